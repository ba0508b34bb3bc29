/*
 * Wraps one lazily configured Universal Image Loader to show network images in ImageViews, with a
 * placeholder drawable chosen per kind of image. getInstance creates the single shared handler
 * from the application context and reads the no-picture setting into a static flag. Most download
 * methods go through downloadImage, which initialises the loader on first use and, when the flag
 * is set, shows the options' failure drawable instead of fetching. The start-icon path calls the
 * loader directly and reports success or failure to a DownloadImageListener. downloadIconImageSync
 * blocks the caller and returns a bitmap sized to a fixed dimension.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.view.roundimageview.FlexibleRoundedBitmapDisplayer;
import com.zalmevik.hitv.logging.HiLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageDownloadHandler {

	private static final String TAG = ImageDownloadHandler.class.getSimpleName();
	/**
	 * Guards initImageLoader so ImageLoader.init runs once per handler; the constructor is
	 * private, so getInstance is the only place a handler is made.
	 */
	private boolean isInit = false;
	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed handler.
	 */
	private static volatile ImageDownloadHandler mImageDownLoader;
	private Context mContext;
	/**
	 * Static no-picture-mode flag, read at construction and refreshed only by resetNotLoadImage;
	 * when true, downloadImage and downloadIconImageSync skip network loading.
	 */
	private static boolean mNotLoadImage;
	/**
	 * Sets an ImageView's bitmap directly when the target wraps one, and uses the ImageAware
	 * setter for any other target.
	 */
	private static class ScaleTypeBitmapDisplayer implements BitmapDisplayer {
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware,
                            LoadedFrom loadedFrom) {
			if (imageAware instanceof ImageViewAware) {
				setImageViewBitmap((ImageViewAware) imageAware, bitmap);
			} else {
				imageAware.setImageBitmap(bitmap);
			}
		}

		/**
		 * Returns true only when running on the main looper and the wrapped view is still
		 * available; otherwise it leaves the view untouched and returns false, and display does
		 * not look at that result.
		 */
		private boolean setImageViewBitmap(ImageViewAware imageAware,
                                           Bitmap bitmap) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				View view = imageAware.getWrappedView();
				if (view != null) {
					ImageView displayIv = (ImageView) view;

					displayIv.setImageBitmap(bitmap);

					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Rebuilt by every downloadStartIcon call, so it holds only the options of the latest
	 * start-icon request.
	 */
	DisplayImageOptions startDisplayOptions;
	/**
	 * Keeps the application context when there is one, so the long-lived singleton does not hold
	 * on to the caller's context.
	 */
	private ImageDownloadHandler(Context context, String cacheDir) {
		mNotLoadImage = SettingUtils.isNoPictureMode(context, false);
		if (context.getApplicationContext() != null) {
			this.mContext = context.getApplicationContext();
		} else {
			this.mContext = context;
		}
	}

	/**
	 * Only the context from the first call is used; later calls return the same handler whatever
	 * context they pass.
	 */
	public static ImageDownloadHandler getInstance(Context context) {
		if (mImageDownLoader == null) {
			synchronized (ImageDownloadHandler.class) {
				if (mImageDownLoader == null) {
					mImageDownLoader = new ImageDownloadHandler(context,
							AndroidUtil.getPicCachePath(context));
				}
			}
		}
		return mImageDownLoader;
	}

	/**
	 * Call after the no-picture setting changes; only later downloadImage and sync calls see the
	 * new value, and loads already started are not affected.
	 */
	public void resetNotLoadImage() {
		mNotLoadImage = SettingUtils.isNoPictureMode(mContext, false);
	}

	/**
	 * Builds the global loader configuration: a 5 * 1024 * 1024 = 5,242,880-byte LRU memory cache,
	 * decoded bitmaps capped at 1080x1920 for memory caching, three FIFO worker threads, one
	 * cached size per image, and an unlimited disk cache in the picture cache path with files
	 * named by the MD5 of the URI. defaultDisplayOptions is already built at this point, because
	 * field initialisers run in the constructor before any method can be called.
	 */
	public void initImageLoader() {
		if (!isInit) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).memoryCache(new LruMemoryCache(5 * 1024 * 1024)).memoryCacheSizePercentage(10)
					.memoryCacheExtraOptions(1080, 1920) // max width, max height
					.threadPoolSize(3).threadPriority(3)
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.denyCacheImageMultipleSizesInMemory()
					.diskCache(new UnlimitedDiskCache(new File(AndroidUtil.getPicCachePath(mContext))))
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.defaultDisplayImageOptions(defaultDisplayOptions).build();

			ImageLoader.getInstance().init(config);
			isInit = true;
		}
	}

	/**
	 * RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888 in defaultDisplayOptions, which
	 * halves bitmap memory but drops alpha.
	 */
	DisplayImageOptions optionsTwoGrass = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.two_grass)
			.showImageForEmptyUri(R.drawable.two_grass)
			.showImageOnLoading(R.drawable.two_grass)
			.resetViewBeforeLoading(false).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler(Looper.getMainLooper())).build();

	/**
	 * The listener forces FIT_XY in every callback and sets the placeholder itself on start,
	 * failure and cancel. In no-picture mode the listener is never called and only the failure
	 * drawable is set.
	 */
	public void downloadTwoGrassIcon(String picUrl,final ImageView imageView){
		downloadImage(picUrl,imageView,optionsTwoGrass, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.two_grass);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.two_grass);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.two_grass);
			}
		});
	}

	/**
	 * Serves as the loader-wide default in initImageLoader and is cloned by the app, user and gift
	 * options below. Those are declared after it because field initialisers run in textual order
	 * and cloneFrom needs this value already built.
	 */
	public DisplayImageOptions defaultDisplayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_topic_default)
			.showImageForEmptyUri(R.drawable.icon_topic_default)
			.showImageOnFail(R.drawable.icon_topic_default)
			.resetViewBeforeLoading(false).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler(Looper.getMainLooper())).build();

	/**
	 * Same caching and decoding as the defaults, but with the app placeholder and rounded corners
	 * from FlexibleRoundedBitmapDisplayer(20,15); downloadIconImageSync reuses these options.
	 */
	DisplayImageOptions appDisplayOptions = new DisplayImageOptions.Builder()
			.cloneFrom(defaultDisplayOptions)
			.showImageOnLoading(R.drawable.icon_app_default)
			.showImageForEmptyUri(R.drawable.icon_app_default)
			.showImageOnFail(R.drawable.icon_app_default)
			.displayer(new FlexibleRoundedBitmapDisplayer(20,15)).build();

	DisplayImageOptions userIconDisplayOptions = new DisplayImageOptions.Builder()
			.cloneFrom(defaultDisplayOptions)
			.showImageOnLoading(R.drawable.icon_contact_us)
			.showImageForEmptyUri(R.drawable.icon_contact_us)
			.showImageOnFail(R.drawable.icon_contact_us).build();

	DisplayImageOptions userIconMainDisplayOptions = new DisplayImageOptions.Builder()
			.cloneFrom(defaultDisplayOptions)
			.showImageOnLoading(R.drawable.ic_main_photo)
			.showImageForEmptyUri(R.drawable.ic_main_photo)
			.showImageOnFail(R.drawable.ic_main_photo).build();

	DisplayImageOptions giftIconDisplayOptions = new DisplayImageOptions.Builder()
			.cloneFrom(defaultDisplayOptions)
			.showImageOnLoading(R.drawable.gift_icon)
			.showImageForEmptyUri(R.drawable.gift_icon)
			.showImageOnFail(R.drawable.gift_icon).build();
	public void downloadGiftIcon(String picUrl, ImageView imageView) {
		downloadImage(picUrl, imageView, giftIconDisplayOptions, null);

	}

	/**
	 * Empty options set no drawable for loading, empty URI or failure, so the view keeps whatever
	 * it shows until a bitmap arrives.
	 */
	public void downloadStartIcon(String picUrl, final ImageView imageView,final int startType,final DownloadImageListener downloadImageListener) {
		startDisplayOptions = new DisplayImageOptions.Builder()
				.build();
		downloadImageStart(picUrl, imageView, startDisplayOptions,startType,downloadImageListener);
	}

	/**
	 * rootViewBackground is a drawable resource id shown when the URL is empty or the load fails;
	 * nothing is shown while loading.
	 */
	public void downloadStartIcon(String picUrl, final ImageView imageView,final int rootViewBackground, final int startType,final DownloadImageListener downloadImageListener) {
		startDisplayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(rootViewBackground)
				.showImageOnFail(rootViewBackground)
				.build();
		downloadImageStart(picUrl, imageView, startDisplayOptions,startType,downloadImageListener);

	}

	/**
	 * Unlike downloadImage, this neither initialises the loader nor checks the no-picture flag, so
	 * initImageLoader must already have run through another call. Start and cancel are not
	 * reported, so a cancelled load never reaches downloadImageRefresh.
	 */
	private void downloadImageStart(String picUrl,  final ImageView imageView,DisplayImageOptions startDisplayOptions,final int startType,final DownloadImageListener downloadImageListener) {

		HiLog.d(TAG, "picUrl  " + picUrl);
		ImageLoader.getInstance().displayImage(picUrl, imageView,startDisplayOptions,new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

				// Only the cause is logged, and only when a reason is supplied.
				if(failReason != null)
					HiLog.d(TAG, "onLoadingFailed  " + failReason.getCause());
				if (downloadImageListener != null) {
					downloadImageListener.downloadImageRefresh(startType, false);
				}
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				HiLog.d(TAG, "onLoadingComplete  ");
				if (downloadImageListener != null) {
					downloadImageListener.downloadImageRefresh(startType, true);
				}

			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}

	public void downloadAppIcon(String picUrl, ImageView appIcon) {
		downloadImage(picUrl, appIcon, appDisplayOptions, null);

	}

	/**
	 * Placeholders use FIT_XY while the loaded bitmap switches to CENTER_CROP, so the default icon
	 * stretches to the view but a loaded topic image fills it without distortion.
	 */
	public void downloadTopicIcon(String picUrl, final ImageView imageView) {
		downloadImage(picUrl, imageView, defaultDisplayOptions, new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String s, View view) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.icon_topic_default);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.icon_topic_default);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.icon_topic_default);
			}
		});
	}

	public void downloadUserCircleIcon(String picUrl, ImageView icon) {
		downloadImage(picUrl, icon, userIconDisplayOptions, null);

	}

	public void downloadUserMainCircleIcon(String picUrl, ImageView icon) {
		downloadImage(picUrl, icon, userIconMainDisplayOptions, null);

	}

	/**
	 * Common path for the icon methods. It initialises the loader lazily, then either starts an
	 * asynchronous load or, in no-picture mode, sets the options' failure drawable at once without
	 * calling the listener.
	 */
	public void downloadImage(String picUrl, ImageView appIcon, DisplayImageOptions imageOptions, ImageLoadingListener imageLoadingListener) {
		if (!isInit) {
			initImageLoader();
		}

		if (mNotLoadImage == false) {
			ImageLoader.getInstance().displayImage(picUrl, appIcon, imageOptions ,imageLoadingListener);
		} else {
			appIcon.setImageDrawable(imageOptions.getImageOnFail(mContext.getResources()));
		}
	}

	/**
	 * call it in thread,return null if it failed.
	 */
	public Bitmap downloadIconSync(String picUrl) {
		return downloadIconImageSync(picUrl);
	}

	/**
	 * Checks the no-picture flag before initialising, so in that mode nothing is set up and null
	 * is returned. The target is a square whose side is the demen_45 dimension in pixels. Any
	 * exception is printed and also yields null.
	 */
	public Bitmap downloadIconImageSync(String picUrl) {
		try {
			if (mNotLoadImage == false) {
				if (!isInit) {
					initImageLoader();
				}
				int width = mContext.getResources().getDimensionPixelOffset(R.dimen.demen_45);
				return ImageLoader.getInstance().loadImageSync(picUrl, new ImageSize(width,width) ,appDisplayOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}



	/**
	 * startType is the caller's own value passed straight back; isDownLoadImage is true after a
	 * completed load and false after a failure.
	 */
	public interface DownloadImageListener {
		void downloadImageRefresh( int startType, boolean isDownLoadImage);

	}

}
