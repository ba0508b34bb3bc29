/*
 * Shows the user's claimed gift codes in an expandable list, and falls back to a grid of apps that
 * offer gifts when that list comes back empty. onReload checks connectivity and calls loadGift.
 * The reply listener for loadGift either fills MyGiftAdapter or chains into loadGiftApp, and both
 * listeners switch LoadingManager between its progress, reload, Wi-Fi and notice views. A
 * connectivity receiver, registered between onStart and onStop, reloads the data or shows the
 * Wi-Fi prompt as the network changes. A RESULT_OK return from an app detail screen also reloads,
 * and each gift row keeps its expand state in the adapter by position.
 */
package com.zalmevik.hiphone.base.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileGiftListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.adapter.SearchHotAppAdapter;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.LoadingManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MyGiftActivity extends BaseActivity implements View.OnClickListener,
		LoadingManager.ReloadListener {

	private TextView tvTitle;
	private Context mContext;
	private LoadMoreListView mRefreshListView;
	private MyGiftAdapter mAdapter;

	private GridView mHotAppGridView;
	private SearchHotAppAdapter mHotAppAdapter;
	private TextView mHotAppTitle;
	private View mHotAppView;

	/**
	 * Tags the app detail launch so that onActivityResult reloads only for a RESULT_OK coming from
	 * that screen.
	 */
	private static final int APP_DETAIL_REQUEST_CODE = 1;

	private LoadingManager mLoadingManager;

	/**
	 * A fresh instance is created on every onStart, and onStop unregisters whichever instance is
	 * current.
	 */
	private NetStatusReveiver netStatusReveiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_my_gift);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.persional_my_gift));
		mAdapter = new MyGiftAdapter();
		mHotAppAdapter = new SearchHotAppAdapter(mContext);

		mLoadingManager = new LoadingManager(this, getWindow());
		mLoadingManager.setOnReloadListener(this);
		findViewById(R.id.actionbar_left).setOnClickListener(this);
		mRefreshListView = (LoadMoreListView) findViewById(R.id.refresh_listview);
		mRefreshListView.setPadding(0, 0, 0, 0);
		mRefreshListView.setSelector(R.color.white);
		mRefreshListView.setAdapter(mAdapter);
		mHotAppView = findViewById(R.id.search_hot_app_view);
		mHotAppTitle = (TextView) findViewById(R.id.hot_app_title);
		mHotAppTitle.setText(R.string.gift_hot_app_title);
		mHotAppGridView = (GridView) findViewById(R.id.hot_app_gridview);
		mHotAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				// The tapped cell's app is looked up in the hot-app adapter by grid position, and
				// nothing opens if the adapter returns null for that position.
				MobileAppInfo appInfo = (MobileAppInfo) mHotAppAdapter
						.getItem(position);
				if (appInfo != null) {
					Intent intent = new Intent(mContext, AppDetailActivity.class);
					intent.putExtra("appId", appInfo.getId());
					intent.putExtra("packageName", appInfo.getPackageName());
					intent.putExtra("parent_type", "27");
					intent.putExtra("parent_msg", "" + position);
					startActivityForResult(intent, APP_DETAIL_REQUEST_CODE);
				}
			}
		});
		mHotAppGridView.setAdapter(mHotAppAdapter);
		// Starts the first load through the connectivity check rather than calling loadGift
		// directly.
		onReload();
	}

	@Override
	public void reloadData(View v) {
		loadGift();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the visible gift rows each time the screen returns, which reapplies each row's
		// stored expand state.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 注册网络监听器
	@Override
	protected void onStart() {
		super.onStart();
		registerNetReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 解除网络监听器
		unRegisterNetReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 网络监听器 */
	private class NetStatusReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 联网
			if (UtilTools
					.isNetWorkAvailable(MyGiftActivity.this.getApplicationContext())) {
				reloadNet();
			} else {
				notHaveNet();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == APP_DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {
			onReload();
		}
	}

	private void reloadNet() {
		if (mLoadingManager != null) {
			// Because && binds tighter than ||, a reload happens when the failure view is up, or
			// when the Wi-Fi prompt is up and no gifts are listed. For example, with the prompt up
			// and three gifts shown, the prompt is only hidden and the list stays.
			if (mLoadingManager.isFaildShowing()
					|| mLoadingManager.isWifiSetShowing()
					&& mAdapter.getCount() == 0) {
				onReload();
			} else {
				mLoadingManager.hiddenWifiSet();
			}
		}
	}

	public void notHaveNet() {
		if (mLoadingManager != null) {
			mLoadingManager.showWifiSet();
		}
	}

	private void registerNetReceiver() {
		IntentFilter appManagerFilter = new IntentFilter();
		appManagerFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netStatusReveiver = new NetStatusReveiver();
		registerReceiver(netStatusReveiver, appManagerFilter);
	}

	private void unRegisterNetReceiver() {
		if (netStatusReveiver != null) {
			unregisterReceiver(netStatusReveiver);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_left) {
			// Closes the screen through AppExitManager instead of calling finish directly.
			AppExitManager.getInstance().finishActivity(this);
		}
	}

	private void loadGift() {
		if (null != mLoadingManager) {
			// Hides any earlier Wi-Fi prompt and the hot-app fallback, so only the progress view
			// shows while the gift request is pending; the reply arrives in mMobileGiftListener.
			mLoadingManager.showProgressBar();
			mLoadingManager.hiddenWifiSet();
		}
		mHotAppView.setVisibility(View.GONE);
		AppStoreServiceHandler
				.getInstance(HiAppBaseStore.mApp).getMobileGiftList(
						mMobileGiftListener);
	}

	private DataRetrieveListener mMobileGiftListener = new DataRetrieveListener() {

		@Override
		public void dataRetrieved(int requestId, Object obj) {
			// Replies that arrive after the screen began finishing are dropped, so no view of a
			// closing activity is touched.
			if (isFinishing()) {
				return;
			}
			MobileGiftListReply mReplay = (MobileGiftListReply) obj;
			// An error or a missing list shows the reload view. An empty list is not treated as an
			// error; it chains into the hot-app request and leaves the progress view up until that
			// reply arrives.
			if (mReplay.getErrorData() == null
					&& mReplay.getMobileGiftInfos() != null) {
				List<MobileGiftInfo> mobileAppInfos = mReplay
						.getMobileGiftInfos();
				if (mobileAppInfos.size() == 0) {
					loadGiftApp();
				} else {
					mLoadingManager.hiddenLoading();
					// setGifts appends one collapsed flag per gift to the adapter's expand list.
					mAdapter.setGifts(mobileAppInfos);
				}
			} else {
				mLoadingManager.showReload();
			}
		}
	};

	private void loadGiftApp() {
		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileGiftAppList(
				mMobileGiftAppListener);
	}

	private DataRetrieveListener mMobileGiftAppListener = new DataRetrieveListener() {

		@Override
		public void dataRetrieved(int requestId, Object obj) {
			if (isFinishing()) {
				return;
			}
			MobileAppListReply mReplay = (MobileAppListReply) obj;
			// A non-empty app list hides the loading view and shows the grid, while an error, a
			// null list or zero apps shows the notice view instead.
			if (mReplay.getErrorData() == null
					&& mReplay.getMobileAppInfos() != null
					&& mReplay.getMobileAppInfos().size() != 0) {
				mLoadingManager.hiddenLoading();
				mHotAppView.setVisibility(View.VISIBLE);
				mHotAppAdapter.setData(mReplay.getMobileAppInfos());
			} else {
				// The notice text gets a clickable span from character index 10 to the end, drawn
				// in the green color without underline. Tapping it opens MainPageActivity with
				// ACTION set to action_first_page.
				TextView noticTx = mLoadingManager.showOtherButton();
				noticTx.setOnClickListener(null);
				String tx = getResources().getString(R.string.gift_no_data);
				SpannableString sp = new SpannableString(tx);
				sp.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(getResources().getColor(
								R.color.hisense_green_pressed));
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent();
						intent.setClass(mContext, MainPageActivity.class);
						intent.putExtra("ACTION", "action_first_page");
						startActivity(intent);
					}
				}, 10, tx.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				noticTx.setText(sp);
				// LinkMovementMethod is what routes taps to the ClickableSpan; without it the span
				// is drawn but does not respond.
				noticTx.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	};

	@Override
	public void onReload() {
		// Shared entry for the first load, for retries from LoadingManager and for app detail
		// results. Without a network it shows the Wi-Fi prompt and sends no request.
		if (UtilTools.isNetWorkAvailable(mContext)) {
			loadGift();
		} else {
			if (mLoadingManager != null) {
				mLoadingManager.showWifiSet();
			}
		}
	}

	/**
	 * Adapter for the gift rows, in which gifts and mExpandPositionList are read by the same
	 * position. The flag at index i decides whether row i shows its detail view. getView reuses
	 * row views through a GiftItemHoder kept in the view tag.
	 */
	private static class MyGiftAdapter extends BaseAdapter {

		private List<MobileGiftInfo> gifts;
		private List<Boolean> mExpandPositionList;

		private List<Boolean> getExpandPositionList() {
			return mExpandPositionList;
		}

		private void setExpandPosition(int position) {
			mExpandPositionList.set(position, true);
		}

		private void setRetractPosition(int position) {
			mExpandPositionList.set(position, false);
		}

		MyGiftAdapter() {
			mExpandPositionList = new ArrayList<>();
		}

		/**
		 * Keeps the given list itself and appends one false flag per gift, so every new row starts
		 * collapsed; a null list throws on size().
		 */
		public void setGifts(List<MobileGiftInfo> gifts) {
			this.gifts = gifts;
			for (int i = 0; i < gifts.size(); i++) {
				mExpandPositionList.add(false);
			}
			notifyDataSetChanged();
		}

		/**
		 * Holder for one recycled row. create finds the views and wires the copy and expand
		 * buttons once, and setGift and setContent rebind the holder for each position shown.
		 * vPosition tells the expand button which flag to change.
		 */
		static class GiftItemHoder {
			private ImageView vAppIcon;
			private TextView vAppTitle;
			private TextView vGiftCode;
			private TextView vValidity;
			private View vCopy;
			private TextView vGiftName;
			private TextView vGiftBrief;
			private FrameLayout vExpandContainer;
			private TextView vExpandRetract;
			private Context vContext;
			private MobileGiftInfo vGift;
			private GiftItemExpandHolder vExpandHolder;
			private MyGiftAdapter vAdapter;
			private int vPosition;

			GiftItemHoder(Context context, MobileGiftInfo gift,
					MyGiftAdapter adapter) {
				this.vContext = context;
				this.vGift = gift;
				this.vAdapter = adapter;
			}

			public void setGift(MobileGiftInfo mGift) {
				this.vGift = mGift;
			}

			/**
			 * Fills every field from the current gift and then applies the stored flag for this
			 * position. The validity text joins the start time, a separator string and the end
			 * time before it is placed into R.string.gift_you_xiao_qi.
			 */
			public void setContent(int position) {
				ImageDownloadHandler.getInstance(vContext).downloadAppIcon(
						vGift.getIconUrl(), vAppIcon);
				vAppTitle.setText(vGift.getAppName());
				vGiftCode.setText(vContext.getString(R.string.gift_li_bao_ma,
						vGift.getGiftCode()));
				String time = UtilTools.formatLongTime(vGift.getStartTime())
						+ vContext.getResources().getString(R.string.gift_to)
						+ UtilTools.formatLongTime(vGift.getEndTime());
				vValidity.setText(vContext.getString(R.string.gift_you_xiao_qi,
						time));
				vGiftName.setText(vGift.getGiftName());
				vGiftBrief.setText(vGift.getGiftBrief());
				boolean isExpand = vAdapter.getExpandPositionList().get(position);
				if (isExpand) {
					setExpand();
				} else {
					setRetract();
				}
				// Recorded last, so the expand button on this reused view acts on the row it now
				// shows.
				this.vPosition = position;
			}

			/**
			 * Builds the detail view on first use and refills it from the current gift each time.
			 * Because addView throws if the child already has a parent, a still-attached detail
			 * view is first removed from its old container, and the holder it last belonged to has
			 * its label reset to the expand text. The back-pointer then moves to this holder.
			 */
			private void setExpand() {
				if (vExpandHolder == null) {
					vExpandHolder = GiftItemExpandHolder.create(vContext);
				}
				vExpandHolder.vGiftDesc.setText(vGift.getGiftDesc());
				vExpandHolder.vGiftInstruction.setText(vGift
						.getGiftInstruction());
				if (vExpandContainer.getChildCount() == 0) {
					if (vExpandHolder.rootView.getParent() != null) {
						((ViewGroup) vExpandHolder.rootView.getParent())
								.removeAllViews();
						if (vExpandHolder.vExpandHolder != null) {
							vExpandHolder.vExpandHolder.vExpandRetract
									.setText(R.string.gift_expand);
						}
					}
					vExpandContainer.addView(vExpandHolder.rootView);
				}
				vExpandRetract.setText(R.string.gift_extract);
				vExpandHolder.vExpandHolder = this;
			}

			/**
			 * Detaches the detail view but keeps it in vExpandHolder, so the next expand reuses
			 * it.
			 */
			private void setRetract() {
				if (vExpandContainer.getChildCount() != 0) {
					vExpandContainer.removeAllViews();
				}
				vExpandRetract.setText(R.string.gift_expand);
			}

			public void create(View c) {
				vAppIcon = (ImageView) c.findViewById(R.id.gift_app_icon);
				vAppTitle = (TextView) c.findViewById(R.id.gift_app_title);
				vGiftCode = (TextView) c.findViewById(R.id.gift_code);
				vValidity = (TextView) c.findViewById(R.id.gift_validity);
				vCopy = c.findViewById(R.id.gift_copy);
				vGiftName = (TextView) c.findViewById(R.id.gift_name);
				vGiftBrief = (TextView) c.findViewById(R.id.gift_brief);
				vExpandContainer = (FrameLayout) c
						.findViewById(R.id.gift_child_container);
				vExpandRetract = (TextView) c
						.findViewById(R.id.gift_expand_retract);
				// Copies the current gift's code to the clipboard with an empty label and confirms
				// with a toast. vGift is read at click time, so a recycled row copies the code it
				// now shows.
				vCopy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClipboardManager cmb = (ClipboardManager) vContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setPrimaryClip(ClipData.newPlainText("",
								vGift.getGiftCode()));
						UtilTools.showMyToast(vContext,
								vContext.getString(R.string.gift_copy_notic),
								false, 0);
					}
				});
				vExpandRetract.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The container's child count sets the direction, and an empty container
						// means expand. The new state is stored at vPosition and the adapter is
						// notified, so all visible rows rebind from the stored flags.
						if (vExpandContainer.getChildCount() == 0) {
							setExpand();
							vAdapter.setExpandPosition(vPosition);
							vAdapter.notifyDataSetChanged();
						} else {
							setRetract();
							vAdapter.setRetractPosition(vPosition);
							vAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}

		/**
		 * Detail part of a row: rootView holds the description and instruction texts, and
		 * vExpandHolder points back at the row holder that last attached it.
		 */
		static class GiftItemExpandHolder {
			View rootView;
			TextView vGiftDesc;
			TextView vGiftInstruction;
			GiftItemHoder vExpandHolder;

			@SuppressLint("InflateParams")
			static GiftItemExpandHolder create(Context context) {
				GiftItemExpandHolder h = new GiftItemExpandHolder();
				// Inflated without a parent, so the layout_ attributes on the root of
				// item_my_gift_expand are ignored until addView places the view in a row's
				// container.
				View expandView = LayoutInflater.from(context).inflate(
						R.layout.item_my_gift_expand, null);
				h.vGiftDesc = (TextView) expandView
						.findViewById(R.id.gift_desc);
				h.vGiftInstruction = (TextView) expandView
						.findViewById(R.id.gift_instruction);
				h.rootView = expandView;
				return h;
			}
		}

		@Override
		public int getCount() {
			return gifts == null ? 0 : gifts.size();
		}

		@Override
		public Object getItem(int position) {
			// Only called for positions below getCount, which is zero while no gifts have been
			// set.
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MobileGiftInfo giftInfo = (MobileGiftInfo) getItem(position);
			GiftItemHoder holder;
			// A new row view gets a fresh holder stored in its tag. A recycled view keeps its
			// holder and only swaps the gift, and setContent then rebinds all fields and the
			// expand state for this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_my_gift, parent, false);
				holder = new GiftItemHoder(parent.getContext(), giftInfo, this);
				holder.create(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GiftItemHoder) convertView.getTag();
				holder.setGift(giftInfo);
			}
			holder.setContent(position);
			return convertView;
		}
	}

}
