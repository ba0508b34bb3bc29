/*
 * Shows a full-screen interstitial ad image given through intent extras, runs a close countdown,
 * and reports show, click, skip and close events to InterstitialAd. onCreate reads the extras and
 * loads the image with Glide. It keeps the image area hidden until the image is ready and reports
 * show timing twice: once at start and once when the image is ready. It then wires the click and
 * skip listeners and starts a chain of once-per-second MSG_UPDATE_TIME messages on mHandler. Each
 * tick lowers miCloseActivityDelayS until it reaches zero or the static mIsClosedOutside flag is
 * set. Then MSG_CLOSE_ACTIVITY finishes the activity. mIsClicked is shared by both listeners and
 * the resume/pause callbacks, so only the first user action takes effect.
 */
package com.ju.sdk.cmpm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bradalor.cloud.sdk.utils.StartAppUtil;
import com.ju.sdk.cmpm.request.HttpRequest;
import com.ju.sdk.cmpm.util.ADLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class InterstitialActivity extends BaseActivity {
	private final static String TAG = "InterstitialActivity";
	private LinearLayout mLayoutImage, mLayoutClickToBack;
	private final int MSG_CLOSE_ACTIVITY = 1004;
	private final int MSG_UPDATE_TIME = 1005;
	/**
	 * Seconds left on the countdown. onCreate overwrites it from the DELAY_CLOSE_ACTIVITY extra
	 * before the first tick.
	 */
	private int miCloseActivityDelayS = 5;
	private TextView mtvTime = null;
	/**
	 * Set by the first click or skip. Later taps are ignored, and onResume closes the ad once this
	 * is true.
	 */
	private boolean mIsClicked = false;
	private Context mContext = null;
	private HttpRequest mHttpRequest = null;
	private RelativeLayout mRelativeLayoutMain = null;
	private long mTimeStampBeforeShowAd = 0;

	/**
	 * Bound to the main looper, so every countdown text update and finish() runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLOSE_ACTIVITY: {
                ADLog.d(TAG, "handle MSG_CLOSE_ACTIVITY.");
                // Both message kinds are cleared so a queued tick or a second close request cannot
                // run after finish().
                mHandler.removeMessages(MSG_UPDATE_TIME);
                mHandler.removeMessages(MSG_CLOSE_ACTIVITY);
                InterstitialAd.adClosed();
                finish();
                overridePendingTransition(0, 0);
                break;
            }
			case MSG_UPDATE_TIME:
				// Removing any pending tick first keeps exactly one tick chain alive, even when
				// onCreate also posts a tick.
				mHandler.removeMessages(MSG_UPDATE_TIME);
				ADLog.d(TAG, "handle MSG_UPDATE_TIME, miCloseActivityDelayS="
						+ miCloseActivityDelayS);
				// Trace with 5 seconds: the ticks show 5, 4, 3, 2 and 1, then the sixth tick,
				// about 5 s after the start, sees 0 and closes. An outside close request is only
				// noticed at the next tick, up to a second later.
				if (mIsClosedOutside || miCloseActivityDelayS <= 0) {
					mHandler.removeMessages(MSG_CLOSE_ACTIVITY);
					mHandler.sendEmptyMessage(MSG_CLOSE_ACTIVITY);
				}else {
					mtvTime.setText(String.valueOf(miCloseActivityDelayS));
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
					--miCloseActivityDelayS;
				}
				break;
			default:
				ADLog.d(TAG, "msg.what is " + msg.what);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insterstitial);
		hookWebView();
		mContext = this;
		ADLog.d(TAG, "onCreate()");
		InterstitialAd.setAdClickedState(false);
		mHttpRequest = HttpRequest.getInstance(mContext);
		mIsClicked = false;
		// The flag is static, so it is reset here. Otherwise a close request made for an earlier
		// instance would close this one at its first tick.
		mIsClosedOutside = false;
		mRelativeLayoutMain = (RelativeLayout) findViewById(R.id.interstitial_main);
		mLayoutImage = (LinearLayout) findViewById(R.id.layout_image);
		mLayoutClickToBack = (LinearLayout) findViewById(R.id.layout_time);
		final ImageView imageView = (ImageView) findViewById(R.id.image_mobile_bg);
		mtvTime = (TextView) findViewById(R.id.text_time);
		final View layoutClickAndView = (View) findViewById(R.id.layout_ok);
		final TextView mtvClickAndView = (TextView) findViewById(R.id.text_click_and_view);
		final Intent intent = getIntent();
		// With no intent, the activity stays open with no countdown and no listeners.
		if (null == intent) {
			return;
		}
		final int iType = intent.getIntExtra(
				"INTERSTITIAL_SHOW_TYPE",
				2);
		final String sUrlImage = intent
				.getStringExtra("URL_AD_IMAGE");
		final String sTextBack = intent
				.getStringExtra("AD_TEXT_BACK");
		final String sUrlClick = intent
				.getStringExtra("URL_AD_CLICK");
		final int iClickType = intent.getIntExtra("AD_CLICK_TYPE",
				-1);
		// Milliseconds, converted to seconds by integer division further down. For example, 2500
		// gives 2, and any value under 1000 gives 0, which closes the ad at the first tick.
		int miCloseActivityDelayMs = intent.getIntExtra("DELAY_CLOSE_ACTIVITY", 5000);
		if (!TextUtils.isEmpty(sUrlImage)) {
			// Kept invisible until onGlideResourceReady shows them, so no empty frame or skip
			// button appears before the image loads.
			mLayoutImage.setVisibility(View.INVISIBLE);
			mLayoutClickToBack.setVisibility(View.INVISIBLE);
			mTimeStampBeforeShowAd = System.currentTimeMillis();
			// An endtime of 0 marks this first report as the start of the show.
			reportShowTime(mTimeStampBeforeShowAd, 0);
			Glide.with(mContext).load(sUrlImage).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					onGlideException(sUrlImage, e.getMessage());
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					onGlideResourceReady(sUrlImage);
					return false;
				}
			}).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

			// Glide loads asynchronously, so this interval covers only issuing the request, not
			// the download.
			long mTimeStampAfterShowAd = System.currentTimeMillis();
			String sLog = mTimeStampAfterShowAd - mTimeStampBeforeShowAd + ": show ad use.\n";
			ADLog.d(TAG, sLog);
			// full-screen type shows the app logo as well
			if (iType == 3) {
				ApplicationInfo appInfo = this.getApplicationInfo();
				String sLogoId = intent.getStringExtra("INTERSTITIAL_LOGO_ID");
				// The logo extra is a drawable resource name resolved in this app's own package.
				int resID = getResources().getIdentifier(sLogoId, "drawable", appInfo.packageName);
				Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), resID);
				ImageView imageViewLogo = (ImageView) findViewById(R.id.image_mobile_logo);
				imageViewLogo.setVisibility(View.VISIBLE);
				bitmap1 = BitmapFactory.decodeResource(getResources(), resID);
				imageViewLogo.setImageBitmap(bitmap1);
			}

			if (!TextUtils.isEmpty(sUrlClick)) {
				ADLog.d(TAG, "sTextBack=" + sTextBack);
				// Null or empty text leaves the layout's default hint, and whitespace-only text
				// hides the hint.
				if (sTextBack != null && sTextBack.length() != 0) {
					if (sTextBack.trim().length() == 0) {
						// blank text: hide the hint
						layoutClickAndView.setVisibility(View.INVISIBLE);
					} else {
						mtvClickAndView.setText(sTextBack);
					}
				}

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ADLog.d(TAG, "imageView clicked! mIsClicked=" + mIsClicked + ", sUrlClick="+sUrlClick + ", iClickType = " + iClickType);
						if (mIsClicked || TextUtils.isEmpty(sUrlClick)) {
							// already handled or nothing to open
						} else {
							mIsClicked = true;
							// 32 and 33 open the link in a web view, 30 starts an application
							if (iClickType == 32 || iClickType == 33) {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								intent.putExtra("url", sUrlClick);
								intent.setClass(mContext, WebActivity.class);
								mContext.startActivity(intent);
								// Only the web-view path sets the clicked state. adClicked below
								// is reported for every first click, including unknown click
								// types.
								InterstitialAd.setAdClickedState(true);
							} else if (iClickType == 30){
								StartAppUtil.startApp(mContext, sUrlClick);
							} else {
								ADLog.w(TAG, "WARNING: UNKNOWN iClickType=" + iClickType);
							}
							InterstitialAd.adClicked();
						}
					}
				});
			} else {
				layoutClickAndView.setVisibility(View.INVISIBLE);
			}

			// Skip and image click share mIsClicked, so whichever happens first wins and the other
			// becomes a no-op.
			mLayoutClickToBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ADLog.d(TAG, "skip() mIsClicked=" + mIsClicked);
					if (mIsClicked) {
						// already handled
					} else {
						mIsClicked = true;
						InterstitialAd.adSkipped();
						finish();
						overridePendingTransition(0, 0);
					}
				}
			});

			// adShowed is reported when the listeners are set up, not when the image finishes
			// loading.
			InterstitialAd.adShowed();
			miCloseActivityDelayS = miCloseActivityDelayMs/1000;
			ADLog.d(TAG, "miCloseActivityDelayS=" + miCloseActivityDelayS);
			mHandler.removeMessages(MSG_UPDATE_TIME);
			// The first tick is sent without delay, so the countdown text appears at once.
			mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
		} else {
			ADLog.e(TAG,"NO URL_AD_IMAGE!");
		}
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // After a click has opened another screen, returning here closes the ad immediately
	    // instead of resuming the countdown.
	    if (mIsClicked) {
	        mHandler.removeMessages(MSG_CLOSE_ACTIVITY);
	        mHandler.sendEmptyMessage(MSG_CLOSE_ACTIVITY);
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mIsClicked) {
			// Before a click, the countdown keeps running while paused. After a click it stops,
			// and onResume does the closing.
			mHandler.removeMessages(MSG_UPDATE_TIME);
		}
	}

	@Override
	protected void onDestroy() {
		ADLog.d(TAG, "onDestroy()");
		// Pending messages are dropped so no tick or close runs against a destroyed activity.
		mHandler.removeMessages(MSG_CLOSE_ACTIVITY);
		mHandler.removeMessages(MSG_UPDATE_TIME);
		InterstitialAd.setAdClickedState(false);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default back handling, so the back key
		// does not dismiss the ad.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static and shared by all instances. closeThisActivity sets it from outside, and the next
	 * MSG_UPDATE_TIME tick acts on it.
	 */
	private static boolean mIsClosedOutside = false;

	public static void closeThisActivity() {
		mIsClosedOutside = true;
	}

	private void reportShowTime(final long lStartTime, final long lEndTime) {
		// The report is sent from a new thread, so the network call stays off the UI thread. The
		// values are read from mHttpRequest's fields when the thread runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("starttime", String.valueOf(lStartTime));
				map.put("endtime", String.valueOf(lEndTime));
				map.put("adCode", "ad_mob_op");
				// Optional keys are added only when non-empty, so the report never carries blank
				// ids.
				if (!TextUtils.isEmpty(mHttpRequest.msAdpolicyId)) {
					map.put("adpolicyId", mHttpRequest.msAdpolicyId);
				}
				if (!TextUtils.isEmpty(mHttpRequest.msAdId)) {
					map.put("adId", mHttpRequest.msAdId);
				}
				map.put("Duration", String.valueOf(mHttpRequest.miDelayCloseActivity));
				if (!TextUtils.isEmpty(mHttpRequest.msUuid)) {
					map.put("uuid", mHttpRequest.msUuid);
				}
				final String sLockId = "240003";
				mHttpRequest.reportFluentd(mContext, sLockId, map);
			}
		}).start();

	}

	private void onGlideException(String sUrlImage, String message) {
		ADLog.d(TAG, "glide onException() sUrlImage=" + sUrlImage);
		final String LOCK_ID = "240002";
		// The error report includes the token and ad-content request timestamps that HttpRequest
		// recorded, alongside the Glide message and image URL.
		mHttpRequest.reportFluentdErrorMsg("ad_mob_op", LOCK_ID, "onGlideException " + message + ", url = " + sUrlImage,
				String.valueOf(-21), String.valueOf(mHttpRequest.mTimeStampBeforeGetToken),
				String.valueOf(mHttpRequest.mTimeStampAfterGetToken),
				String.valueOf(mHttpRequest.mTimeStampBeforeGetAdContent),
				String.valueOf(mHttpRequest.mTimeStampAfterGetAdContent));
	}

	private void onGlideResourceReady(String sUrlImage) {
		// Sets the white background and shows the hidden image and skip areas. It then sends the
		// second timing report with the real end time.
		mRelativeLayoutMain.setBackgroundResource(android.R.color.white);
		mLayoutImage.setVisibility(View.VISIBLE);
		mLayoutClickToBack.setVisibility(View.VISIBLE);
		ADLog.d(TAG, "glide onResourceReady() sUrlImage=" + sUrlImage);
		reportShowTime(mTimeStampBeforeShowAd, System.currentTimeMillis());
	}
	private void hookWebView() {
		// only needed when running as the system uid
		if (android.os.Process.myUid() != 1000) {
			return;
		}
		// The reflection path depends on the platform level: 22 and above are handled, and lower
		// levels return early.
		int sdkInt = Build.VERSION.SDK_INT;
		try {
			Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
			Field field = factoryClass.getDeclaredField("sProviderInstance");
			field.setAccessible(true);
			Object sProviderInstance = field.get(null);
			// If a provider has already been created, there is nothing to install.
			if (sProviderInstance != null) {
				ADLog.e("InterstitialActivity","sProviderInstance isn't null");
				return;
			}

			Method getProviderClassMethod;
			if (sdkInt > 22) {
				getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
			} else if (sdkInt == 22) {
				getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
			} else {
				ADLog.e("InterstitialActivity","Don't need to Hook WebView");
				return;
			}
			getProviderClassMethod.setAccessible(true);
			// The provider-class getter is static, so the receiver passed to invoke is ignored.
			Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
			Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");

			Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
			delegateConstructor.setAccessible(true);
			// Below level 26 the provider is built through a public constructor taking a
			// WebViewDelegate. From 26 on, it comes from a static factory method whose name is
			// read from the factory class, falling back to "create".
			if (sdkInt < 26) {//低于Android O版本
				Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
				if (providerConstructor != null) {
					providerConstructor.setAccessible(true);
					sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
				}
			} else {
				Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
				chromiumMethodName.setAccessible(true);
				String chromiumMethodNameStr = (String)chromiumMethodName.get(null);
				if (chromiumMethodNameStr == null) {
					chromiumMethodNameStr = "create";//default method
				}
				Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
				if (staticFactory != null) {
					sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
				}
			}
			// The new provider is stored into the static sProviderInstance field only if one was
			// actually created.
			if (sProviderInstance != null){
				field.set("sProviderInstance", sProviderInstance);
				ADLog.e("InterstitialActivity","Hook success!");
			} else {
				ADLog.e("InterstitialActivity","Hook failed!");
			}
		} catch (Exception e) {
			ADLog.e("InterstitialActivity","error-->>" + e.getMessage());
		}
	}

}
