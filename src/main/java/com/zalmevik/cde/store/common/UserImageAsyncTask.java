/*
 * Updates the shared user image holder and broadcasts a refresh. In the background it sets
 * HiAppStore.userImage to null when the image address is empty and returns the current image. On
 * the UI thread it sends a refresh action with that image, or null, as the "headIcon" extra.
 */
package com.zalmevik.cde.store.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevik.cde.store.HiAppStore;

public class UserImageAsyncTask extends AsyncTask {

    private Context ctx;

    /**
     * Only tested for emptiness. A non-empty address leaves the existing image unchanged.
     */
    private String url;

    public UserImageAsyncTask(Context context, String image_url) {
        this.ctx = context;
        this.url = image_url;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // 无头像地址则将头像对象赋为null
        if (TextUtils.isEmpty(url)) {
            HiAppStore.userImage = null;
        }

        return HiAppStore.userImage;
    }

    @Override
    protected void onPostExecute(Object result) {
        // 广播通知刷新用户头像
        Intent refresh_intent = new Intent();
        refresh_intent.setAction("com.zalmevik.store.REFRESH_CUSTOMINFO");
        // A null result is passed as a null extra, so receivers must handle a missing head icon.
        refresh_intent.putExtra("headIcon", (Parcelable) result);
        ctx.sendBroadcast(refresh_intent);
        super.onPostExecute(result);
    }
}
