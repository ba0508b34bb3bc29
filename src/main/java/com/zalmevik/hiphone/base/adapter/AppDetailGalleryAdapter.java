package com.zalmevik.hiphone.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmevik.hiphone.base.util.ImageDownloadHandler;

import java.util.List;

/**
 * 应用详情页的截图: one image per screenshot URL, for MyGallery. Each image is width x height pixels;
 * when either is not above 0 the image wraps its picture's size.
 */
public class AppDetailGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mUrlList;
	private int mWidth;
	private int mHeight;

	public AppDetailGalleryAdapter(Context context, List<String> urlList,
			int width, int height) {
		mContext = context;
		mUrlList = urlList;
		mWidth = width;
		mHeight = height;
	}

	public int getCount() {
		int size = 0;
		if (mUrlList != null)
			size = mUrlList.size();
		return size;
	}

	public Object getItem(int position) {
		if (mUrlList != null && position >= 0 && position < mUrlList.size()) {
			return mUrlList.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// MyGallery adds each view with wrap_content params of its own, so the image sits in a
		// frame that wraps it and keeps the image's fixed size.
		FrameLayout frame;
		ImageView imageView;
		if (convertView instanceof FrameLayout) {
			frame = (FrameLayout) convertView;
			imageView = (ImageView) frame.getChildAt(0);
		} else {
			frame = new FrameLayout(mContext);
			imageView = new ImageView(mContext);
			FrameLayout.LayoutParams lp;
			if (mWidth > 0 && mHeight > 0) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				lp = new FrameLayout.LayoutParams(mWidth, mHeight);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setAdjustViewBounds(true);
				lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			frame.addView(imageView, lp);
		}
		ImageDownloadHandler handler = ImageDownloadHandler.getInstance(mContext);
		handler.downloadImage(mUrlList.get(position), imageView,
				handler.defaultDisplayOptions, null);
		return frame;
	}
}
