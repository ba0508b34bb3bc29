/*
 * Feeds a list of PicInfo to a view, one image per item, loading each URL with Glide and showing
 * it as a rounded bitmap. For GIFs only the first frame is used. A new ViewHolder is made on each
 * getView call only so the Glide callback can reach the item's ImageView.
 */
package com.zalmevik.hitv.hicloud.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.PicInfo;

import java.util.List;

public class HeadAdapter extends BaseAdapter {
	private Context context;

	private List<PicInfo> infos = null;

	public HeadAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		// A list that was never set gives a count of 0, so getView is not reached with a null list
		// in normal use.
		return infos == null ? 0 : infos.size();
	}

	public Object getItem(int index) {
		return infos == null ? null : infos.get(index);
	}

	/**
	 * Only swaps the reference and never calls notifyDataSetChanged, so the caller must refresh
	 * the view afterward.
	 */
	public void setList(List<PicInfo> list) {
		infos = list;
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View convertView, ViewGroup parent) {

		View view = null;
		final ViewHolder holder;

		if (infos == null) {
			return null;
		}
		// A new row is inflated on every call; convertView is not reused.
		view = LayoutInflater.from(context).inflate(R.layout.pic_item,
				parent, false);
		holder = new ViewHolder();
		holder.img = (ImageView) view.findViewById(R.id.head_img);

		final String url = infos.get(index).getPicUrl();
        // An empty or null URL leaves the row with its inflated layout and no load.
        if (!TextUtils.isEmpty(url)) {
            try{
                // The context is cast to Activity; when it is not one, the ClassCastException
                // lands in the outer catch and the row is returned unloaded.
                if (!((Activity) context).isFinishing()) {
					Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略
							.into(new GlideDrawableImageViewTarget(holder.img) {
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {//这里获取glide加载回来的资源

							Bitmap bitmap = null;

							// The GIF check is a case-sensitive match on the last four characters,
							// or a decoded resource that is a GifDrawable.
							if (".gif"
									.equals(url.substring(url.length() - 4,
											url.length()))
									|| resource.getCurrent() instanceof GifDrawable) {
								// For "head.gif" (length 8) substring(4, 8) gives ".gif". If the
								// decoded drawable is not a GifDrawable, the failed cast falls to
								// the catch, which reads it as a plain bitmap drawable instead.
								try {
									GifDrawable gifDrawable = (GifDrawable) resource
											.getCurrent();
									if (gifDrawable != null) {
										bitmap = gifDrawable.getFirstFrame();
									}
								} catch (Exception e) {
									GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) resource
											.getCurrent();
									if (glideBitmapDrawable != null) {
										bitmap = glideBitmapDrawable
												.getBitmap();
									}
								}
							} else {
								GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) resource
										.getCurrent();
								if (glideBitmapDrawable != null) {
									bitmap = glideBitmapDrawable.getBitmap();
								}
							}
							if (bitmap != null) {
								// Rounding is done here on the extracted bitmap, not by Glide.
								bitmap = ViewUtil.toRoundCorner(bitmap);
								holder.img.setImageBitmap(bitmap);// 设置图片
							}

						}

						// A failed load leaves the ImageView as it was.
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
						}
					});
				}

				} catch (Exception e) {

					e.printStackTrace();

				}
    	  }

		return view;
	}




	final static class ViewHolder {
		ImageView img;
	}
}
