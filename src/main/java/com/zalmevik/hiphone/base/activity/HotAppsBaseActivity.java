/*
 * Shows a grid of hot apps, all selected at first, from which the user can deselect entries and
 * install the rest in one click. newIntent wraps the list in a serializable MobileAppInfoList
 * extra. onCreate reads that list from the saved state or from the intent, builds HotAppsAdapter
 * and hooks up its select-count callback, which switches the button between finish and one-click
 * install. When the button is pressed, each selected app that is not already installing, installed
 * or openable becomes a download task. Depending on the Wi-Fi flag and the stored flow type, those
 * tasks are started, subscribed or offered in OrderDownloadDialog. Subclasses supply only the two
 * title strings.
 */
package com.zalmevik.hiphone.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.bean.MobileAppInfoList;
import com.zalmevik.hiphone.base.bean.MobileAppInfoSelect;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AutoInstallConfirmDialog;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;

public abstract class HotAppsBaseActivity extends BaseActivity {
	/**
	 * The same key is used for the intent extra and the saved-instance bundle, so
	 * initExtraToAdapter reads either source the same way.
	 */
	private static final String EXTRA_MOBILE_APP_LIST = "extra_mobile_app_list";

	// Activity specific view
	private ImageView mCloseIv;
	private GridView mGridView;
	private Button mInstallButton;
	private TextView mNoticTitle;
	private TextView mNoticMessage;
	private TextView mSelectTx;
	private HotAppsAdapter mAdapter;
	/**
	 * True while at least one app is selected. Only the adapter's count callback sets it, and the
	 * install click reads it to decide between installing and just closing.
	 */
	private boolean isOneClickInstall = false;

	/**
	 * Only this raw list is written in onSaveInstanceState, so after recreation a new adapter
	 * starts with every app selected again.
	 */
	private List<MobileAppInfo> hotAppsList;

	// Static
	public static void newIntent(Activity context, List<MobileAppInfo> hotAppsList) {
		Intent intent = new Intent();
		// This class is abstract, so the concrete activity class is looked up at runtime from the
		// application object.
		intent.setClass(context, HiAppBaseStore.getApplication().getHotAppsActivityClass());
		intent.putExtra(EXTRA_MOBILE_APP_LIST, new MobileAppInfoList(hotAppsList));
		// The same enter/exit animation pair is used again in animationFinish, so the page opens
		// and closes the same way.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.dialog_enter,
				R.anim.dialog_exit);
		ActivityCompat.startActivity(context, intent, options.toBundle());
	}

	// Life cycle ( onCreate..etc)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_apps);
		initWidget();
		// After recreation, the saved bundle holds the list written by onSaveInstanceState;
		// otherwise the launching intent's extras are used. Either one must hold the extra,
		// because initExtraToAdapter casts it and dereferences it directly.
		if (savedInstanceState != null) {
			initExtraToAdapter(savedInstanceState);
		} else {
			initExtraToAdapter(getIntent().getExtras());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_MOBILE_APP_LIST, new MobileAppInfoList(hotAppsList));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed; the page is closed through its own buttons
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Basic methods
	private void initWidget() {
		mNoticTitle = (TextView) findViewById(R.id.hot_apps_notic_title);
		mNoticMessage = (TextView) findViewById(R.id.hot_apps_notic_message);
		mInstallButton = (Button) findViewById(R.id.hot_apps_download);
		mInstallButton.setOnClickListener(mInstallButtonClick);
		mCloseIv = (ImageView) findViewById(R.id.hot_apps_close);
		mSelectTx = (TextView) findViewById(R.id.hot_apps_select_count);
		mGridView = (GridView) findViewById(R.id.hot_apps_gridview);
		mNoticTitle.setText(getTitleString());
		mNoticMessage.setText(getTitle2String());
		mCloseIv.setOnClickListener(mCloseListener);
	}

	private void initExtraToAdapter(Bundle bundle) {
		MobileAppInfoList list = (MobileAppInfoList) bundle.getSerializable(EXTRA_MOBILE_APP_LIST);
		hotAppsList = list.getAppInfoList();
		mAdapter = new HotAppsAdapter(getApplicationContext(), hotAppsList);
		// Setting the listener fires it at once with the adapter's starting count, which is the
		// full list size. The label and isOneClickInstall are therefore right before any tap, and
		// an empty list shows finish.
		mAdapter.setOnChangeListener(new HotAppsAdapter.OnSelectCountChangeListener() {

			@Override
			public void onChange(int count) {
				if (0 == count) {
					mSelectTx.setText("");
					mInstallButton.setText(R.string.hot_apps_finish);
					isOneClickInstall = false;
				} else {
					mSelectTx.setText(getString(R.string.hot_apps_select_apps, count));
					mInstallButton.setText(R.string.hot_apps_one_click_install);
					isOneClickInstall = true;
				}
			}
		});
		mGridView.setAdapter(mAdapter);
	}

	protected abstract String getTitleString();

	protected abstract String getTitle2String();

	private View.OnClickListener mCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			animationFinish();
		}
	};

	private View.OnClickListener mInstallButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter's list holds every app with its flag, and the loop below skips
			// deselected entries. When nothing is selected, the whole block is skipped and the
			// page just closes.
			final List<MobileAppInfoSelect> hotAppsSelectList = mAdapter.getHotAppsSelectList();
			if (isOneClickInstall && null != hotAppsSelectList) {
				final List<DownloadTask> taskList = new ArrayList<DownloadTask>();
				MobileAppInfoSelect mobileAppSelectInfo;
				MobileAppInfo mobileAppInfo;
				Const.AppStatusDis status;
				for (int i = 0; i < hotAppsSelectList.size(); i++) {
					mobileAppSelectInfo = hotAppsSelectList.get(i);
					mobileAppInfo = mobileAppSelectInfo.getMobileAppInfo();
					if (mobileAppSelectInfo.isSelect() && null != mobileAppInfo) {
						status = UtilTools.checkAppStatusDis(mobileAppInfo);
						// Apps that are already installing, installed or openable are skipped.
						// Example: three selected apps, one of them Open, give two tasks.
						if (Const.AppStatusDis.AppStatusDis_Installing.equals(status)
								|| Const.AppStatusDis.AppStatusDis_Install.equals(status)
								|| Const.AppStatusDis.AppStatusDis_Open.equals(status)) {
							continue;
						}
						// A task that already exists for the same package name and version code is
						// reused, so no second task is built for that app.
						DownloadTask task = HiCommonService.getInstance().getDownloadContext()
								.getDownloadTaskByPackageNameAndVersionCode(mobileAppInfo.getPackageName(),
										mobileAppInfo.getVersionCode());
						if(task == null){
							task = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo,0,"26","",HiAppBaseStore.PERMISSION,false,-1,false,false,"",-1);
						}
						taskList.add(task);
					}
				}
				// The tasks start at once when the Wi-Fi flag is set. An empty task list also
				// enters this branch, where the loop does nothing, so zero tasks never bring up
				// the dialog.
				if(HiAppBaseStore.WIFI_STATUS || taskList.size() <= 0){
					for(DownloadTask task:taskList){
						task.setStoreType(0);
						UtilTools.doDowbloadTaskNew(task,null,-1);
					}
				}else{

					// Otherwise the stored flow type decides. With 0 the user is asked through
					// OrderDownloadDialog. With 2 the downloads start now. With 1 each task gets
					// its subscribe type set to true and is not started. Any other value leaves
					// the tasks untouched.
					if(SettingUtils.getFlowType(getApplicationContext()) == 0){
						// The first listener subscribes the tasks and the second downloads them;
						// both close the page. Neither reads the remember argument.
						OrderDownloadDialog dialog = new OrderDownloadDialog(HotAppsBaseActivity.this, new OrderDownloadDialog.OnOrderClickListener() {

							@Override
							public void onClick(View v, boolean remember) {
								for(DownloadTask task:taskList){
									UtilTools.updateDownloadTaskSubscribeType(task,true);
								}
								animationFinish();
							}

						}, new OrderDownloadDialog.OnOrderClickListener() {

							@Override
							public void onClick(View v, boolean remember) {
								for(DownloadTask task:taskList){
									task.setStoreType(0);
									UtilTools.doDowbloadTaskNew(task,null,-1);
								}
								animationFinish();
							}

						},  taskList);
						dialog.show();
						// Returning keeps the page open while the dialog is up, and only the
						// dialog's buttons close it.
						return;
					}else if(SettingUtils.getFlowType(getApplicationContext()) == 2){
						for(DownloadTask task:taskList){
							task.setStoreType(0);
							UtilTools.doDowbloadTaskNew(task,null,-1);
						}
					}else if(SettingUtils.getFlowType(getApplicationContext()) == 1){
						for(DownloadTask task:taskList){
							UtilTools.updateDownloadTaskSubscribeType(task,true);
						}
					}
				}
			}
			animationFinish();
		}
	};

	/**
	 * Wraps each app in a MobileAppInfoSelect flagged true, keeps selectCount equal to the number
	 * of true flags as rows are tapped, and reports each new count to the listener.
	 */
	private static class HotAppsAdapter extends BaseAdapter {
		interface OnSelectCountChangeListener {
			void onChange(int count);
		}

		private LayoutInflater inflater;
		private Context context;
		private List<MobileAppInfoSelect> hotAppsSelectList;
		private int selectCount;
		private OnSelectCountChangeListener onChangeListener;

		public void setOnChangeListener(OnSelectCountChangeListener onChangeListener) {
			this.onChangeListener = onChangeListener;
			if (null != this.onChangeListener) {
				this.onChangeListener.onChange(selectCount);
			}
		}

		public List<MobileAppInfoSelect> getHotAppsSelectList() {
			return hotAppsSelectList;
		}

		public HotAppsAdapter(Context context, List<MobileAppInfo> hotAppsList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			hotAppsSelectList = new ArrayList<MobileAppInfoSelect>();
			for (MobileAppInfo info : hotAppsList) {
				hotAppsSelectList.add(new MobileAppInfoSelect(info, true));
			}
			// Every item starts selected, so the count starts at the list size.
			selectCount = hotAppsSelectList.size();
		}

		@Override
		public int getCount() {
			return null == hotAppsSelectList ? 0 : hotAppsSelectList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotAppsSelectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final MobileAppInfoSelect itemInfo = (MobileAppInfoSelect) getItem(position);

			ViewHolder holder;
			// 有可能是null 所以要判断一下。
			if (convertView == null) {
				// false表示不把找到的layout添加到父类视图上
				convertView = inflater.inflate(R.layout.item_hot_apps, parent, false);
				holder = new ViewHolder();
				holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
				holder.appName = (TextView) convertView.findViewById(R.id.tx_app_name);
				holder.selectPic = (ImageView) convertView.findViewById(R.id.iv_app_select);
				holder.mobileInfoSelect = itemInfo;
				convertView.setTag(holder);
				// The listener is attached only when a row is first inflated. It reads the holder
				// from the view's tag at click time, and recycled rows re-point
				// holder.mobileInfoSelect below, so a tap always toggles the item now shown. Each
				// toggle moves selectCount by one in the matching direction.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						if (holder != null && null != holder.mobileInfoSelect) {
							boolean isSelect = !holder.mobileInfoSelect.isSelect();
							holder.mobileInfoSelect.setSelect(isSelect);
							if (isSelect) {
								selectCount++;
								holder.selectPic.setImageResource(R.drawable.btn_check_buttonless_on);
							} else {
								selectCount--;
								holder.selectPic.setImageResource(R.drawable.btn_check_buttonless_off);
							}
							if (null != onChangeListener) {
								onChangeListener.onChange(selectCount);
							}
						}
					}
				});
			} else {
				// 减少findViewById的次数
				holder = (ViewHolder) convertView.getTag();
				holder.mobileInfoSelect = itemInfo;
			}
			ImageDownloadHandler.getInstance(context.getApplicationContext()).downloadAppIcon(
					itemInfo.getMobileAppInfo().getIconUrl(), holder.appIcon);
			holder.appName.setText(itemInfo.getMobileAppInfo().getName());
			// The check mark is redrawn from the model on every bind, because a recycled row may
			// still show the previous item's state.
			if (itemInfo.isSelect()) {
				holder.selectPic.setImageResource(R.drawable.btn_check_buttonless_on);
			} else {
				holder.selectPic.setImageResource(R.drawable.btn_check_buttonless_off);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView appIcon;
			TextView appName;
			ImageView selectPic;
			MobileAppInfoSelect mobileInfoSelect;
		}
	}

	private void animationFinish() {
		// The auto-install prompt appears only when the store flag is on and the stored
		// auto-install setting is -1. It is built on the activity returned by the application, not
		// on this one, which finishes right after.
		if(HiAppBaseStore.IS_SHOW_PERMISION){
			if(SettingUtils.getAutoInstallApk(HotAppsBaseActivity.this)==-1
					){
				AutoInstallConfirmDialog dialog = new AutoInstallConfirmDialog(HiAppBaseStore.getApplication().getActivity());
				dialog.show();
			}
		}

		AppExitManager.getInstance().finishActivity(this);
		// Gives the same animation pair as the opening in newIntent.
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}
}
