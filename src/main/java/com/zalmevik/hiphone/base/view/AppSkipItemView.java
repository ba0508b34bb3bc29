/*
 * Update-list row showing an app's icon, name, "installed-new" version pair, date and size line,
 * and release notes. The notes go into two text views: the first is the collapsed form, the second
 * the expanded form. showDetails switches between them and swaps the arrow icon, while hideDetails
 * only collapses. initView resets the row to collapsed, so a reused row never keeps the previous
 * item's expansion.
 */
package com.zalmevik.hiphone.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能—"更新列表中应用的展开"
 */
public class AppSkipItemView extends LinearLayout {
	
	private static final int APP_DETAIL_INIT_LINES = 1;
	
	private ImageView appIconIv;
	private TextView appNameTv;
	private TextView appVersionTv;

	private TextView appSizeTv;
	private TextView appDetailIv_0;
	private TextView appDetailIv_1;
	private ImageView showDetailIv;
	public boolean needInflate;
	private boolean hasMesure;
	
	private int maxLines;
	private View convertView;
	
	/**
	 * Records which notes view is showing and selects the branch in showDetails and hideDetails.
	 */
	private boolean hasExpanded = false;

	public AppSkipItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_app_skip, this);
		appIconIv = (ImageView) findViewById(R.id.iv_app_icon);
		appNameTv = (TextView) findViewById(R.id.tv_app_name);
		appVersionTv = (TextView) findViewById(R.id.tv_app_version);
		appSizeTv = (TextView) findViewById(R.id.tv_app_size);
		appDetailIv_0 = (TextView) findViewById(R.id.tv_app_detail_0);
		appDetailIv_1 = (TextView) findViewById(R.id.tv_app_detail_1);
		showDetailIv = (ImageView) findViewById(R.id.iv_show_detail);
	}

	/**
	 * Must be called on each bind; the date line formats lastUpdateTime as epoch milliseconds with
	 * pattern yyyy-MM-dd.
	 */
	public void initView(View convertView, MobileAppInfoUpgrade mobileAppInfoLocal) {
		this.convertView = convertView;
		
		appIconIv.setImageDrawable(mobileAppInfoLocal.getAppIcon());
		appNameTv.setText(UtilTools.stringCovert(mobileAppInfoLocal.getName()));
		appVersionTv.setText(mobileAppInfoLocal.getLocalVersionName() + "-" + mobileAppInfoLocal.getMobileAppInfo().getVersionName());
		appSizeTv.setText(getResources().getString(R.string.manage_update_item_detail, 
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(mobileAppInfoLocal.getMobileAppInfo().getLastUpdateTime())), 
				UtilTools.appSizeToString(mobileAppInfoLocal.getMobileAppInfo().getPackageSize())));
		
		// Both views get the same notes. Empty notes hide the collapsed view entirely, so the row
		// shows no notes line at all.
		appDetailIv_0.setText(UtilTools.stringCovert(mobileAppInfoLocal.getMobileAppInfo().getReleaseNotes()));
		appDetailIv_1.setText(UtilTools.stringCovert(mobileAppInfoLocal.getMobileAppInfo().getReleaseNotes()));
		if (TextUtils.isEmpty(appDetailIv_0.getText())) {
			appDetailIv_0.setVisibility(View.GONE);
		} else {
			appDetailIv_0.setVisibility(View.VISIBLE);
		}
		appDetailIv_1.setVisibility(View.GONE);
		showDetailIv.setImageResource(R.drawable.arrow_open);
		hasExpanded = false;
	}
	
	/**
	 * Visibility is set from the current state before the flag flips. Expanding hides view 0 and
	 * shows view 1 unless it is empty; collapsing does the reverse. The arrow shows arrow_close
	 * while expanded.
	 */
	public void showDetails() {
		if (hasExpanded) {
			if (TextUtils.isEmpty(appDetailIv_0.getText())) {
	            appDetailIv_0.setVisibility(View.GONE);
	        } else {
	            appDetailIv_0.setVisibility(View.VISIBLE);
	        }
	        appDetailIv_1.setVisibility(View.GONE);
		} else {
			appDetailIv_0.setVisibility(View.GONE);
	        if (TextUtils.isEmpty(appDetailIv_1.getText())) {
	            appDetailIv_1.setVisibility(View.GONE);
	        } else {
	            appDetailIv_1.setVisibility(View.VISIBLE);
	        }
		}
        
        if (hasExpanded) {
            hasExpanded = false;
            showDetailIv.setImageResource(R.drawable.arrow_open);
        } else {
            hasExpanded = true;
            showDetailIv.setImageResource(R.drawable.arrow_close);
        }
	}
	
    /**
     * Does nothing when already collapsed, so repeated calls have no further effect.
     */
    public void hideDetails() {
        if (hasExpanded) {
            if (TextUtils.isEmpty(appDetailIv_0.getText())) {
                appDetailIv_0.setVisibility(View.GONE);
            } else {
                appDetailIv_0.setVisibility(View.VISIBLE);
            }
            appDetailIv_1.setVisibility(View.GONE);
        }
        if (hasExpanded) {
             hasExpanded = false;
            showDetailIv.setImageResource(R.drawable.arrow_open);
         }
    }
}
