/*
 * Shows short toasts in one shared style: white, centered 19sp text on a framed background near
 * the bottom of the screen. Only one toast is kept, and each new show cancels the previous one, so
 * messages replace each other rather than queue.
 */
package com.zalmevik.upgrade.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.upgrade.R;
import com.zalmevik.upgrade.util.SUSLog;

/**
 * 统一的Toast样式
 */
public class HisenseToast {
    private static final String TAG = HisenseToast.class.getSimpleName() + "Tag";
    private static Toast sToast;

    /**
     * 以资源的形式显示Toast信息
     *
     * @param context
     * @param textId  要显示的文本信息资源id
     */
    public static void show(Context context, int textId) {
        SUSLog.d(TAG, "textId = " + textId);
        // Resolves the resource string and hands it to the text overload.
        show(context, context.getResources().getString(textId));
    }

    /**
     * 以文本的形式显示Toast信息
     */
    public static void show(final Context context, final String text) {
        SUSLog.d(TAG, "show(Context context = " + context + ", String text = " + text + ")");
        // A null context shows nothing and is only logged.
        if (context == null) {
            SUSLog.d(TAG, "context is null");
        } else {
            if (sToast != null) {
                sToast.cancel();
            }

            // A fresh toast is built on each call because its custom view is set per call.
            sToast = new Toast(context);

            TextView tv = new TextView(context);
            tv.setBackgroundResource(R.drawable.toast_frame_normal);

            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setText(text);
            tv.setTextSize(19);
            tv.setPadding(20, 20, 20, 20);

            sToast.setDuration(Toast.LENGTH_SHORT);
            sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30);
            sToast.setView(tv);

            sToast.show();
        }
    }

    public static void cancel() {
        SUSLog.d(TAG, "cancel()");
        if (sToast != null) {
            sToast.cancel();
        }
    }
}
