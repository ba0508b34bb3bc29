/*
 * Shows the signed-in customer's profile, with nickname, gender, birthday and head picture fetched
 * from the account service, and lets the user change each of them. The activity puts
 * AccountInfoFragment into its container. That fragment keeps its views, the fetched CustomerInfo
 * and the pending values in static fields, which its dialogs and HeadSelectFragment also read and
 * write. An editor stores the new value in one of those fields and then calls saveInfo with a type
 * code. saveInfo and init run the network calls on worker threads and report back through the
 * static mHandler, which updates the views on the main thread. A successful save calls init again
 * to refetch the profile, and a failed one clears the pending strings so the server's values come
 * back.
 */
package com.zalmevik.hitv.hicloud.account.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.activity.BaseFragment;
import com.zalmevik.hitv.hicloud.account.activity.CommonActivity;
import com.zalmevik.hitv.hicloud.account.adapter.HeadAdapter;
import com.zalmevik.hitv.hicloud.account.global.ErrorcodeMap;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.logout.LogoutDialog;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.account.util.ViewUtil;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.PicInfo;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;
import com.zhy.autolayout.AutoLayoutActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class SelfServiceAccount extends AutoLayoutActivity {

	private static final String TAG = "SelfServiceAccount";
	/**
	 * Set in onCreate. Every nested class and worker thread uses it as the Context for strings,
	 * toasts, network checks and dialogs.
	 */
	private static Activity mActivity;
	/**
	 * Counts MENU presses, but only while customer info is loaded. It goes back to 0 after the
	 * third press shows the toast.
	 */
	private int pressMenuTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment);
		mActivity = this;
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Fragment fm = new AccountInfoFragment();
		// This fragment is not put on the back stack, so it stays the base page that
		// HeadSelectFragment pops back to.
		getFragmentManager().beginTransaction().replace(R.id.container, fm).commit();

	}

	/**
	 * MENU is consumed only when Global has customer info. For example, three presses show the
	 * login name once and the count starts again. Other keys, and MENU with no info, go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// Pressing MENU three times shows the login name
				if (Global.getCustomerInfo() != null){
					pressMenuTime++;
					if (pressMenuTime >= 3) {
						ViewUtil.showToast(this, Global.getCustomerInfo().getLoginName());
						pressMenuTime = 0;
					}
					ret = true;
				}
			}
		}

		return (ret ? true : super.onKeyDown(keyCode, event));
	}

	/**
	 * Views and values are static so that the static saveInfo, init, updateView and mHandler can
	 * reach them without an instance.
	 */
	public static class AccountInfoFragment extends BaseFragment {

		private View v;

		private RelativeLayout mNickNameArea, mGenderArea, mBirthArea, mRestetPwArea;
		private Button mLogout;
		private static ImageView mHead, mBack;
		private static TextView mNickNameText, mGenderText, mBirthText;
		private static ProgressBar progressBar;
		private Bitmap headPic;

		/**
		 * The what codes of mHandler's messages. Worker threads post them, and handleMessage
		 * branches on them on the main thread.
		 */
		private final static int MESSAGE_UPDATE = 0, MESSAGE_ERROR = 1, MESSAGE_SUCCESS = 2, MESSAGE_DISMISS = 3, MESSAGE_UPDATE_PIC = 7, MESSAGE_ERROR_INFO = 13, MSG_HANDLER_RESULT = 14;

		/**
		 * The last reply from getCustomerInfo. updateView reads it, and BirthSelectDialog uses it
		 * to preset the date picker.
		 */
		private static CustomerInfo mCustomerInfo;

		/**
		 * The display strings mNickNameStr, mGenderStr and mBirthStr win over fetched data while
		 * they are non-empty. mGenderNum, mBirthDate (seconds, as text) and headTag (a picture id)
		 * are the values sent by saveInfo. mHeadurl is the URL of the head picture.
		 */
		private static String mGenderStr, mGenderNum, mNickNameStr, mBirthStr, mBirthDate, mHeadurl, headTag;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			v = inflater.inflate(R.layout.selfaccount_fragment, container, false);
			// The back arrow is the same imageView1 that is passed here for coloring and then
			// given a click listener below.
			ViewUtil.setActionBarColor(mActivity, v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.selfaccount_title));
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			mNickNameText = (TextView) v.findViewById(R.id.nickname_text);
			mGenderText = (TextView) v.findViewById(R.id.gender_text);
			mBirthText = (TextView) v.findViewById(R.id.birth_text);
			mNickNameArea = (RelativeLayout) v.findViewById(R.id.nickname);
			mGenderArea = (RelativeLayout) v.findViewById(R.id.gender);
			mBirthArea = (RelativeLayout) v.findViewById(R.id.birth);
			mRestetPwArea = (RelativeLayout) v.findViewById(R.id.resetpw);
			mLogout = (Button) v.findViewById(R.id.btn_logout);
			mHead = (ImageView) v.findViewById(R.id.head_view);
			mBack = (ImageView) v.findViewById(R.id.imageView1);
			// The back arrow finishes the whole activity rather than popping a fragment.
			mBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
			mHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Leaving for HeadSelectFragment destroys this view, and coming back runs
					// onCreateView and init again. Saving the shown texts first lets updateView
					// keep them instead of refilling from the server.
					mNickNameStr = mNickNameText.getText().toString().trim();
					mGenderStr = mGenderText.getText().toString().trim();
					mBirthStr = mBirthText.getText().toString().trim();

					Fragment fm = new HeadSelectFragment();
					// addToBackStack lets HeadSelectFragment pop back to this fragment.
					getFragmentManager().beginTransaction().replace(R.id.container, fm).addToBackStack(null).commit();

				}
			});
			mRestetPwArea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, CommonActivity.class);
					// CommonActivity reads the "Page" extra to decide what it shows.
					intent.putExtra("Page", 4);
					mActivity.startActivity(intent);
				}
			});
			mNickNameArea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// NickSetDialog is a non-static inner class, so it is created through this
					// fragment instance.
					Dialog dialog = new NickSetDialog(mActivity);
					dialog.show();
				}
			});

			mGenderArea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog dialog = new GenderSelectDialog(mActivity);
					dialog.show();
				}
			});

			mBirthArea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog dialog = new BirthSelectDialog(mActivity);
					dialog.show();
				}
			});
			mLogout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog dialog = new LogoutDialog(mActivity);
					dialog.show();
					MyLog.i(TAG, "Logout");
				}
			});

			// Runs on every view creation, including the return from HeadSelectFragment, so the
			// profile is fetched each time.
			init();

			return v;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (headPic != null) {
				// Frees the bitmap's pixel memory when the fragment is destroyed. Nulling the
				// field stops a recycled bitmap from being reused.
				headPic.recycle();
				headPic = null;
			}
		}

		/**
		 * The type code picks the one field sent with the token and idType: 0 is the picture id, 1
		 * the nickname, 2 the gender and 3 the birthday. The caller must set the matching static
		 * field first, because the worker thread reads it. A type outside 0 to 3 sends no field.
		 */
		private static void saveInfo(final int type) {
			// The spinner is shown on the calling thread before the worker starts. MESSAGE_DISMISS
			// or MESSAGE_ERROR_INFO hides it.
			showLoading();
			new Thread(new Runnable() {

				@Override
				public void run() {
					ReplyInfo result = null;
					// If the network is unavailable, result stays null and is reported like a
					// timeout.
					if (NetworkUtil.isNetWorkAvailable(mActivity)) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("accessToken", Global.getToken());
						params.put("idType", "1"); 
						
						switch (type) {
						case 0:
							params.put("customerPicId", headTag);
							break;
						case 1:
							params.put("nickName", mNickNameStr);
							break;
						case 2:
							params.put("sex", mGenderNum);
							break;
						case 3:
							params.put("birthday", mBirthDate);
							break;
						}

						result = AccountApplication.mApp.mAccountService.updateCustomerInfo(params);
					}
					Message msg = mHandler.obtainMessage();
					// A null result means either no network or no reply. Both show the socket
					// timeout text through MESSAGE_ERROR_INFO, which also drops the pending edits.
					if (result == null) {
						msg.what = MESSAGE_ERROR_INFO;
						msg.obj = mActivity.getString(R.string.sockettimeout);
					} else {
						if (result.getReply() != 0) {
							msg.what = MESSAGE_ERROR_INFO;
							// ErrorcodeMap turns the server's error code into a string resource id
							// for the toast.
							String error = mActivity.getString(ErrorcodeMap.getErrorcode(result.getError().getErrorCode()));
							msg.obj = error;
							MyLog.e(TAG, ">>更新用户信息错误:" + result.getError().getErrorCode());
						} else {
							msg.obj = mActivity.getString(R.string.account_succ);
							msg.what = MESSAGE_SUCCESS;
						}
					}
					mHandler.sendMessage(msg);
				}
			}).start();

		}

		/**
		 * When offline, the error is posted at once with no thread. Otherwise a worker fetches the
		 * profile and posts MESSAGE_UPDATE and then MESSAGE_UPDATE_PIC, so the texts are filled
		 * before the picture loads.
		 */
		private static void init() {
			if (!NetworkUtil.isNetWorkAvailable(mActivity)) {
				Message msg = mHandler.obtainMessage(MESSAGE_ERROR);
				msg.obj = mActivity.getString(R.string.sockettimeout);
				mHandler.sendMessage(msg);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// If the network drops between the two checks, mCustomerInfo keeps the
						// previous fetch. On a first run it stays null and leads to the timeout
						// message.
						if (NetworkUtil.isNetWorkAvailable(mActivity)) {
							mCustomerInfo = AccountApplication.mApp.mAccountService.getCustomerInfo(Global.getToken());
						}

						if (mCustomerInfo == null || mCustomerInfo.getReply() != 0) {
							Message msg = mHandler.obtainMessage(MESSAGE_ERROR);
							if (mCustomerInfo == null) {
								msg.obj = mActivity.getString(R.string.sockettimeout);
							} else {
								msg.obj = mActivity.getString(ErrorcodeMap.getErrorcode(mCustomerInfo.getError().getErrorCode()));
								MyLog.e(TAG, "获取用户信息失败>>>" + mCustomerInfo.getError().getErrorCode() + ":" + mCustomerInfo.getError().getErrorName());
							}
							mHandler.sendMessage(msg);
						} else {
							// Storing it in Global lets the MENU handler in the activity show the
							// login name.
							Global.setCustomerInfo(mCustomerInfo);
							mHandler.sendEmptyMessage(MESSAGE_UPDATE);
							// An empty mHeadurl means no picture was chosen locally, so the
							// server's pic id and URL are adopted. A non-empty one is a choice
							// from HeadSelectFragment that is still being saved. It is shown
							// instead of the server URL until the save's reply clears it.
							if (SDKUtil.isEmpty(mHeadurl)) {
								headTag = mCustomerInfo.getPicId();
								mHeadurl = mCustomerInfo.getPicUrl();
								if (!SDKUtil.isEmpty(mCustomerInfo.getPicUrl())) {
									String url = mCustomerInfo.getPicUrl();
									Message msg = mHandler.obtainMessage(MESSAGE_UPDATE_PIC);
									msg.obj = url;
									mHandler.sendMessage(msg);
								}
							} else {
								Message msg = mHandler.obtainMessage(MESSAGE_UPDATE_PIC);
								msg.obj = mHeadurl;
								mHandler.sendMessage(msg);
							}
						}
					}
				}).start();

			}

		}

		/**
		 * Runs on the main thread from MESSAGE_UPDATE, which init posts only after a successful
		 * fetch, so mCustomerInfo is non-null here.
		 */
		private static void updateView() {

			// Each field is taken from the server only while its string is empty. Values set by
			// the dialogs therefore win over fetched data until a save of them is rejected.
			if (SDKUtil.isEmpty(mNickNameStr)) {
				// A null nickname from the server shows the no_set text.
				mNickNameStr = mCustomerInfo.getNickName() == null ? mActivity.getString(R.string.no_set) : mCustomerInfo.getNickName();
			}
			mNickNameText.setText(mNickNameStr);
			if (SDKUtil.isEmpty(mGenderStr)) {
				// The int gender becomes text, for example 1 becomes "1". GenderSelectDialog
				// parses it back to preselect a row.
				mGenderNum = mCustomerInfo.getGender() + "";
				Log.d("test", "gender is " + mGenderNum);
				// 0, 1 and 2 map to the gender_female, gender_male and gender_sec strings. Any
				// other value shows no_set.
				switch (mCustomerInfo.getGender()) {
				case 0:
					mGenderStr = mActivity.getString(R.string.gender_female);
					break;
				case 1:
					mGenderStr = mActivity.getString(R.string.gender_male);
					break;
				case 2:
					mGenderStr = mActivity.getString(R.string.gender_sec);
					break;
				default:
					mGenderStr = mActivity.getString(R.string.no_set);
					;
				}
			}
			mGenderText.setText(mGenderStr);

			if (SDKUtil.isEmpty(mBirthStr)) {
				mBirthStr = mActivity.getString(R.string.no_set);
				// getBirth is in seconds, where 0 means unset. It is multiplied by 1000 because
				// Date takes milliseconds.
				if (mCustomerInfo.getBirth() != 0) {
					Date date = new Date(mCustomerInfo.getBirth() * 1000);
					// yyyy-MM-dd zero-pads the month and day, unlike the unpadded string that
					// BirthSelectDialog builds.
					SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					mBirthStr = ss.format(date);
				}
			}
			mBirthText.setText(mBirthStr);
		}

		/**
		 * The handler is built during class initialization, which runs on the main thread when the
		 * activity creates the first AccountInfoFragment. The no-argument constructor therefore
		 * binds it to the main looper, where views may be touched.
		 */
		@SuppressLint("HandlerLeak")
		private static Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MESSAGE_ERROR:
					// MESSAGE_ERROR comes only from init. It hides the spinner and shows the toast
					// but keeps the pending strings.
					progressBar.setVisibility(View.INVISIBLE);
					ViewUtil.showToast(mActivity, String.valueOf(msg.obj));
					break;
				case MESSAGE_SUCCESS:
					successLoading(String.valueOf(msg.obj));
					// Clearing mHeadurl makes the next init adopt the server's picture id and URL.
					// The broadcast carries the signed-in name so that other components can
					// refresh the head picture.
					mHeadurl = null;
					Intent i = new Intent("com.zalmevik.hitv.hicloud.account.UPDATE_PIC");
					i.putExtra("Name", Global.getSignonInfo().getName());
					mActivity.sendBroadcast(i);
					// Refetches the profile so that the view reflects what the server stored.
					init();
					// The 200 ms delay leaves the success state from successLoading visible
					// briefly before the loading view goes away.
					mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS, 200);
					break;
				case MESSAGE_UPDATE:
					progressBar.setVisibility(View.INVISIBLE);
					updateView();
					break;
				case MESSAGE_UPDATE_PIC:
					final String url = (String) msg.obj;
					// Skips the load when the activity is gone or finishing, because Glide.with
					// ties the request to that activity's lifecycle.
					if (!TextUtils.isEmpty(url) &&  mActivity!=null && !mActivity.isFinishing()) {
						try {
							// DiskCacheStrategy.ALL caches both the downloaded source and the
							// transformed result.
							Glide.with((Activity)mActivity).load(url).
									diskCacheStrategy(DiskCacheStrategy.ALL).into(new GlideDrawableImageViewTarget(mHead) {
								@Override
								public void onResourceReady(
										GlideDrawable resource,
										GlideAnimation<? super GlideDrawable> animation) {
									// The spinner is hidden in both the ready and the failed
									// callback.
									progressBar.setVisibility(View.INVISIBLE);
									Bitmap imagebitmap = null;
									// Picks the drawable type from the URL's last four characters
									// or the decoded type. A GifDrawable's first frame is used as
									// the still head image. If that cast fails, the catch treats
									// the result as a plain bitmap drawable instead.
									if (".gif".equals(url.substring(url.length() - 4, url.length()))
											|| resource.getCurrent() instanceof GifDrawable) {
										try {
											GifDrawable bitmapDrawable = (GifDrawable)resource.getCurrent();
											if (bitmapDrawable != null) {
												imagebitmap = bitmapDrawable.getFirstFrame();
											}
										} catch (Exception e) {
											GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) resource.getCurrent();
											if (bitmapDrawable != null)
											imagebitmap = bitmapDrawable.getBitmap();
										}
									} else {
										GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) resource.getCurrent();
										if (bitmapDrawable != null)
											imagebitmap = bitmapDrawable.getBitmap();
									}

									// This override does not call super, so Glide does not set the
									// drawable itself. Only this rounded bitmap reaches mHead, and
									// nothing changes if no bitmap was obtained.
									if (imagebitmap != null) {
										imagebitmap = ViewUtil.toRoundCorner(imagebitmap);
										mHead.setImageBitmap(imagebitmap);
									}
								}

								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {
									progressBar.setVisibility(View.INVISIBLE);
								}
							});
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					break;
				case MESSAGE_DISMISS:
					dismissLoading();
					break;
				case MESSAGE_ERROR_INFO:
					// Clearing all pending strings drops the rejected edit. The next init and
					// updateView then take every value, including the picture, from the server
					// again.
					dismissLoading();
					ViewUtil.showToast(mActivity, String.valueOf(msg.obj));
					mHeadurl = null;
					mNickNameStr = null;
					mGenderStr = null;
					mBirthStr = null;
					init();
					break;
				}
			};
		};

		@SuppressLint("NewApi")
		public static class HeadSelectFragment extends BaseFragment implements OnItemClickListener {

			private GridView gv;
			private HeadAdapter hd;
			private PicList picList;
			private ImageView mBack;
			private static final int MESSAGE_ADD_PIC = 8;

			@SuppressLint("HandlerLeak")
			private Handler mHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case MESSAGE_ADD_PIC:
						hd.setList(picList.getPicInfoList());
						hd.notifyDataSetChanged();
						break;
					}
				};
			};

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				View v = inflater.inflate(R.layout.head_select_view, container, false);
				ViewUtil.setActionBarColor(mActivity, v.findViewById(R.id.actionbar_layout), (ImageView) v.findViewById(R.id.imageView1), (TextView) v.findViewById(R.id.title));
				gv = (GridView) v.findViewById(R.id.pics_grid);
				mBack = (ImageView) v.findViewById(R.id.imageView1);
				mBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pops back to AccountInfoFragment without saving anything.
						getFragmentManager().popBackStackImmediate();
					}
				});
				hd = new HeadAdapter(mActivity);
				gv.setAdapter(hd);
				gv.setOnItemClickListener(this);
				// When offline, nothing is fetched and the grid stays empty.
				new Thread() {
					@Override
					public void run() {
						if (NetworkUtil.isNetWorkAvailable(mActivity)) {
							getPicList();
						}
					}
				}.start();
				return v;
			}

			/**
			 * Runs on the worker thread. picList is assigned there and later read by onItemClick,
			 * and the grid is filled only when the reply is 0.
			 */
			private void getPicList() {
				picList = AccountApplication.mApp.mAccountService.getCustomerPicList(Global.getToken());
				if (picList != null && picList.getReply() == 0) {
					mHandler.sendEmptyMessage(MESSAGE_ADD_PIC);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (picList != null && picList.getReply() == 0) {
					headTag = ((PicInfo) picList.getPicInfoList().get(position)).getPicId();
					mHeadurl = ((PicInfo) picList.getPicInfoList().get(position)).getPicUrl();
					saveInfo(0);
					getFragmentManager().popBackStackImmediate();
				}

			}

		}

		/**
		 * Edits the nickname. On OK it stores the trimmed text in mNickNameStr and saves it with
		 * type 1.
		 */
		class NickSetDialog extends Dialog implements OnClickListener {

			private Button ok, cancel;
			private EditText mEditText;

			public NickSetDialog(Context context) {
				super(context, R.style.mydialog);
				mContext = context;
			}

			private Context mContext;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.nickname_set_view);
				// FILL_PARENT in both directions makes the dialog window cover the screen.
				getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

				mEditText = (EditText) findViewById(R.id.nickname_edit);
				// Prefilled with the nickname currently shown.
				mEditText.setText(mNickNameStr);
				ok = (Button) findViewById(R.id.btn_confirm);
				cancel = (Button) findViewById(R.id.btn_cancel);
				ok.setOnClickListener(this);
				cancel.setOnClickListener(this);

			}

			@Override
			public void onClick(View v) {
				if (v.equals(ok)) {
					// A blank entry after trimming shows a toast and leaves the dialog open.
					if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
						ViewUtil.showToast(mContext, mActivity.getString(R.string.loginnameBlank));
						return;
					}
					// The trimmed length must be between 4 and 25 inclusive. For example, "abc"
					// (3) is rejected and "abcd" (4) is accepted.
					if (mEditText.getText().toString().trim().length() < 4 || mEditText.getText().toString().trim().length() > 25) {
						ViewUtil.showToast(mContext, mActivity.getString(R.string.loginnameVal));
						return;
					}
					mNickNameStr = mEditText.getText().toString().trim();
					saveInfo(1);
					dismiss();
				} else if (v.equals(cancel)) {
					dismiss();
				}
			}

		}

		/**
		 * Offers three gender rows, of which one is highlighted at a time. On OK it stores the
		 * choice in mGenderNum and mGenderStr and saves it with type 2.
		 */
		class GenderSelectDialog extends Dialog implements OnClickListener {

			private Button ok, cancel;
			private LinearLayout female, male, sec;
			private ImageView imageView1, imageView2, imageView3;
			private TextView textView1, textView2, textView3;
			/**
			 * selectGender holds the code sent to the server ("0", "1" or "2"), and selectString
			 * holds the matching display text.
			 */
			private String selectGender, selectString;

			public GenderSelectDialog(Context context) {
				super(context, R.style.mydialog);
			}

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.gender_select_view);
				getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				ok = (Button) findViewById(R.id.btn_confirm);
				cancel = (Button) findViewById(R.id.btn_cancel);
				female = (LinearLayout) findViewById(R.id.gender_female);
				male = (LinearLayout) findViewById(R.id.gender_male);
				// The third row ("sec") is looked up by the id gender_text.
				sec = (LinearLayout) findViewById(R.id.gender_text);

				imageView1 = (ImageView) findViewById(R.id.imageView1);
				imageView2 = (ImageView) findViewById(R.id.imageView2);
				imageView3 = (ImageView) findViewById(R.id.imageView3);
				textView1 = (TextView) findViewById(R.id.textView1);
				textView2 = (TextView) findViewById(R.id.textView2);
				textView3 = (TextView) findViewById(R.id.textView3);

				// A null or non-numeric mGenderNum makes Integer.valueOf throw
				// NumberFormatException, so the default 0 preselects female.
				int gender = 0;
				try {
					gender = Integer.valueOf(mGenderNum);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// The selected row gets a visible check image and the highlight color, and the
				// others get the plain color. A value such as 5 matches no case, so nothing is
				// highlighted and selectGender stays null.
				switch (gender) {
				case 0:
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					imageView3.setVisibility(View.INVISIBLE);
					textView1.setTextColor(Color.parseColor("#3ea8f9"));
					textView2.setTextColor(Color.parseColor("#343434"));
					textView3.setTextColor(Color.parseColor("#343434"));
					selectGender = "0";
					selectString = mActivity.getString(R.string.gender_female);
					break;
				case 1:
					imageView1.setVisibility(View.INVISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.INVISIBLE);
					textView1.setTextColor(Color.parseColor("#343434"));
					textView2.setTextColor(Color.parseColor("#3ea8f9"));
					textView3.setTextColor(Color.parseColor("#343434"));
					selectGender = "1";
					selectString = mActivity.getString(R.string.gender_male);
					break;
				case 2:
					imageView1.setVisibility(View.INVISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					imageView3.setVisibility(View.VISIBLE);
					textView1.setTextColor(Color.parseColor("#343434"));
					textView2.setTextColor(Color.parseColor("#343434"));
					textView3.setTextColor(Color.parseColor("#3ea8f9"));
					selectGender = "2";
					selectString = mActivity.getString(R.string.gender_sec);
					break;
				}

				ok.setOnClickListener(this);
				cancel.setOnClickListener(this);
				female.setOnClickListener(this);
				male.setOnClickListener(this);
				sec.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (v.equals(female)) {
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					imageView3.setVisibility(View.INVISIBLE);
					textView1.setTextColor(Color.parseColor("#3ea8f9"));
					textView2.setTextColor(Color.parseColor("#343434"));
					textView3.setTextColor(Color.parseColor("#343434"));
					selectGender = "0";
					selectString = mActivity.getString(R.string.gender_female);
				} else if (v.equals(male)) {
					imageView1.setVisibility(View.INVISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.INVISIBLE);
					textView1.setTextColor(Color.parseColor("#343434"));
					textView2.setTextColor(Color.parseColor("#3ea8f9"));
					textView3.setTextColor(Color.parseColor("#343434"));
					selectGender = "1";
					selectString = mActivity.getString(R.string.gender_male);
				} else if (v.equals(sec)) {
					imageView1.setVisibility(View.INVISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					imageView3.setVisibility(View.VISIBLE);
					textView1.setTextColor(Color.parseColor("#343434"));
					textView2.setTextColor(Color.parseColor("#343434"));
					textView3.setTextColor(Color.parseColor("#3ea8f9"));
					selectGender = "2";
					selectString = mActivity.getString(R.string.gender_sec);
				} else if (v.equals(ok)) {
					// Null only when the preset matched no case and the user picked no row. OK
					// then closes without saving.
					if (selectGender == null) {
						dismiss();
						return;
					}
					mGenderNum = selectGender;
					mGenderStr = selectString;
					saveInfo(2);
					dismiss();
				} else if (v.equals(cancel)) {
					dismiss();
				}
			}

		}

		/**
		 * Lets the user pick a birthday with a DatePicker. On OK it stores the display string and
		 * the seconds value and saves them with type 3.
		 */
		class BirthSelectDialog extends Dialog implements OnClickListener {

			private Button ok, cancel;
			private DatePicker dp;

			public BirthSelectDialog(Context context) {
				super(context, R.style.dialog);
			}

			private String mBirth;

			private long birth;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// requestFeature must come before setContentView, or the framework throws.
				this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.birth_select_view);
				getWindow().setLayout(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				dp = (DatePicker) findViewById(R.id.datePicker1);
				ok = (Button) findViewById(R.id.btn_confirm);
				cancel = (Button) findViewById(R.id.btn_cancel);
				Calendar calendar = Calendar.getInstance();
				// Presets the picker from the stored birthday, or from the current date when none
				// is set.
				if (mCustomerInfo != null && mCustomerInfo.getBirth() != 0) {
					Date date = new Date(mCustomerInfo.getBirth() * 1000);
					calendar.setTime(date);
				}

				int year = calendar.get(Calendar.YEAR);
				int monthOfYear = calendar.get(Calendar.MONTH);
				int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				// monthOfYear is zero-based, hence the +1. For example, month index 2 and day 7
				// give "-3-7" with no zero padding.
				mBirth = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				// If the picker is never changed, this value keeps the time of day of the preset
				// Calendar.
				birth = calendar.getTimeInMillis() / 1000;

				dp.init(year, monthOfYear, dayOfMonth, new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The date is parsed at midnight in the default time zone, and the
						// unpadded month and day still parse. If parsing fails, date stays at the
						// current time.
						SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
						Date date = new Date();
						try {
							date = sf1.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						mBirth = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						birth = date.getTime() / 1000;
					}
				});
				ok.setOnClickListener(this);
				cancel.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (v.equals(ok)) {
					// saveInfo(3) sends mBirthDate, the seconds value as text. mBirthStr is what
					// updateView shows next time.
					mBirthStr = mBirth;
					mBirthDate = birth + "";
					saveInfo(3);
					dismiss();
				} else if (v.equals(cancel)) {
					dismiss();
				}
			}
		}
	}

}
