/*
 * Lists the permissions an app requests, each with a readable label and an optional description.
 * The names arrive as a '|'-separated string. They come from the intent's "jurisdiction" extra,
 * or, when that is empty, from an extension-info request to AppStoreServiceHandler keyed by the
 * "appId" and "packageName" extras. initdata removes duplicates, resolves each name through
 * PackageManager and refills the list the adapter already holds; an absent or empty result shows
 * the no-data view instead.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppExtInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.Jurisdiction;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.AppExitManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class JurisdictionActivity extends BaseActivity {
	private ListView jurisdictionListview;
	private JurisdictionAdater jurisdictionAdater;
	private String jurisdictionString = null;
	private String[] jurisdictionArray;
	private TextView tvTitle, mNodata;
	private ProgressBar mProgressBar;
	/**
	 * The adapter holds this list by reference, so initdata refills this exact list and never
	 * replaces it.
	 */
	private ArrayList<Jurisdiction> jurisdictionList = new ArrayList<Jurisdiction>();
	private ArrayList<String> jurisdictionStringList = new ArrayList<String>();
	/**
	 * Removes duplicate names; as a HashSet it does not keep the input order.
	 */
	private Set<String> setjurisdictionString = new HashSet<>();
	/**
	 * Holds names that PackageManager could not resolve, so they can be appended after the
	 * resolved ones.
	 */
	private ArrayList<Jurisdiction> jurisdictionListLast = new ArrayList<Jurisdiction>();
	private long mAppId;
	private String mPackagename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jurisdiction_activity);
		jurisdictionListview = (ListView) findViewById(R.id.jurisdiction_listview);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mNodata = (TextView) findViewById(R.id.jurisdiction_nodata);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
		tvTitle.setText(getResources().getString(R.string.app_detail_jurisdiction));
		jurisdictionAdater = new JurisdictionAdater(this,jurisdictionList);
		jurisdictionListview.setAdapter(jurisdictionAdater);

		Intent intent = getIntent();
		// Is -1 when the extra is missing; both values are used only by the request in reloadData.
		mAppId = intent.getLongExtra("appId",-1);
		mPackagename = intent.getStringExtra("packageName");
		jurisdictionString = intent.getStringExtra("jurisdiction");
		// A non-empty extra is parsed directly with no service call; otherwise reloadData fetches
		// the data.
		if(!TextUtils.isEmpty(jurisdictionString)) {
			initdata(jurisdictionString);
		}else{
			reloadData(null);
		}
	}

	/**重新加载数据*/
	@Override
	public void reloadData(View v) {
		// Hides the no-data view and shows progress until mAppExtDataRetrieveListener answers. The
		// View argument is not read, which is why onCreate can pass null.
		mNodata.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileExtInfo(mAppId, mPackagename,
				"0", mAppExtDataRetrieveListener);
	}

	private void initdata(String jurisdictionString) {
		Log.d("hxyyzx", "jurisdictionString="+jurisdictionString);
		mProgressBar.setVisibility(View.GONE);
		// All three collections are cleared first, so a repeat call, such as one after reloadData,
		// does not add to old entries.
		jurisdictionList.clear();
		setjurisdictionString.clear();
		jurisdictionListLast.clear();
		// Splits on a literal '|', escaped because split takes a regex. Example: "A|B||A" gives
		// ["A","B","","A"]; the empty piece is skipped and the duplicate collapses, leaving {A,B}.
		jurisdictionArray = jurisdictionString == null ? null : jurisdictionString.split("\\|");
		if (null != jurisdictionArray && jurisdictionArray.length != 0){
			for (int i = 0; i < jurisdictionArray.length; i++) {
				if(!TextUtils.isEmpty(jurisdictionArray[i])) {
					setjurisdictionString.add(jurisdictionArray[i]);
				}
			}

			if (null != setjurisdictionString && setjurisdictionString.size() != 0) {
				jurisdictionListview.setVisibility(View.VISIBLE);
				PackageManager pm = getPackageManager();
				setjurisdictionString.iterator();
				for (String permString : setjurisdictionString) {
					Jurisdiction jurisdiction = new Jurisdiction();
					try {
						// An unknown permission name makes getPermissionInfo throw. The catch
						// still keeps the entry, labelled with the raw name and with no
						// description, in the trailing list. A null description becomes "".
						PermissionInfo pgit = pm.getPermissionInfo(permString,PackageManager.GET_META_DATA);
						CharSequence description = pgit.loadDescription(pm);
						jurisdiction.setDescription(description == null ? "" : description.toString());
						jurisdiction.setLabel(pgit.loadLabel(pm).toString());
						jurisdictionList.add(jurisdiction);
					} catch (Exception e) {
						jurisdiction.setDescription("");
						jurisdiction.setLabel(permString);
						jurisdictionListLast.add(jurisdiction);
						e.printStackTrace();
					}
				}
				if(jurisdictionListLast!=null&&jurisdictionListLast.size()>0){
					// Resolved permissions come first and unresolved ones last.
					jurisdictionList.addAll(jurisdictionListLast);
				}
				jurisdictionAdater.notifyDataSetChanged();
			}else{
				// Reached when the input holds only separators or empty pieces.
				mNodata.setVisibility(View.VISIBLE);
				jurisdictionListview.setVisibility(View.GONE);
			}
		}else{
			mNodata.setVisibility(View.VISIBLE);
			jurisdictionListview.setVisibility(View.GONE);
		}
	}

	private class JurisdictionAdater extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<Jurisdiction> jurisdictionListData = new ArrayList<Jurisdiction>();

		public JurisdictionAdater(Context context, ArrayList<Jurisdiction> jurisdictionL) {
			jurisdictionListData = jurisdictionL;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return jurisdictionListData.size();
		}

		@Override
		public Object getItem(int position) {
			return jurisdictionListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JurisdictionHolder jurisdictionHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_jurisdiction, parent, false);
				jurisdictionHolder = new JurisdictionHolder();
				jurisdictionHolder.labelTv = (TextView) convertView.findViewById(R.id.tv_jurisdiction_label);
				jurisdictionHolder.description = (TextView) convertView.findViewById(R.id.tv_jurisdiction_description);
				convertView.setTag(jurisdictionHolder);
			} else {
				jurisdictionHolder = (JurisdictionHolder)convertView.getTag();
			}
			Jurisdiction jurisdiction = jurisdictionListData.get(position);

			// The description row is hidden when it is empty, which covers every unresolved
			// permission.
			if (!TextUtils.isEmpty(jurisdiction.getDescription())){
				jurisdictionHolder.description.setVisibility(View.VISIBLE);
				jurisdictionHolder.description.setText(jurisdiction.getDescription());
			}else{
				jurisdictionHolder.description.setVisibility(View.GONE);
			}
			jurisdictionHolder.labelTv.setText(jurisdiction.getLabel());
			return convertView;
		}
	}


	public class JurisdictionHolder {
		TextView labelTv;
		TextView description;
	}

	/**
	 * Closes through AppExitManager, as HotAppsBaseActivity does.
	 */
	public void goBack(View view) {
		AppExitManager.getInstance().finishActivity(this);
	}

	/**扩展信息回调*/
	private DataRetrieveListener mAppExtDataRetrieveListener = new DataRetrieveListener() {
		@Override
		public void dataRetrieved(int requestId, Object obj) {
			mProgressBar.setVisibility(View.GONE);
			MobileAppExtInfoReply mobileAppExtInfoReply = (MobileAppExtInfoReply) obj;
			String permissionData = null;
			// The permissions string is used only when the reply has no error data and its ext
			// type is "0". Any other reply passes null, which makes initdata show the no-data view
			// and hide the progress bar.
			if (mobileAppExtInfoReply.getErrorData() == null && ("0").equals(mobileAppExtInfoReply.getAppExtType())) {
				permissionData = mobileAppExtInfoReply.getPermissions();
			}
			initdata(permissionData);
		}
	};
}
