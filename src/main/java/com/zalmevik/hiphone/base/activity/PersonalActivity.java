package com.zalmevik.hiphone.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.util.AppExitManager;

/**
 * 个人中心 (opened by the main page's head icon): the user's head row, which leads to the account screen
 * (or to the login when nobody is signed in), and one entry for each of the user's pages.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		findViewById(R.id.personal_head).setOnClickListener(this);
		findViewById(R.id.personal_favorite).setOnClickListener(this);
		findViewById(R.id.personal_my_comments).setOnClickListener(this);
		findViewById(R.id.personal_my_gift).setOnClickListener(this);
		findViewById(R.id.personal_appointment).setOnClickListener(this);
		findViewById(R.id.personal_feedback).setOnClickListener(this);
		findViewById(R.id.personal_down_prefs).setOnClickListener(this);
		findViewById(R.id.personal_about).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageView head = (ImageView) findViewById(R.id.personal_head_icon);
		TextView name = (TextView) findViewById(R.id.personal_head_name);
		if (HiAppBaseStore.userImage != null) {
			head.setImageBitmap(HiAppBaseStore.userImage);
		} else {
			head.setImageResource(R.drawable.ic_main_photo);
		}
		if (HiAppBaseStore.mApp.getLoginStatus() == 0) {
			String nickName = HiAppBaseStore.mApp.getNickName();
			name.setText(TextUtils.isEmpty(nickName) ? HiAppBaseStore.mApp.getLoginName() : nickName);
		} else {
			name.setText(R.string.personal_login);
		}
	}

	@Override
	public void reloadData(View v) {
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		int id = v.getId();
		if (id == R.id.personal_head) {
			LoginUtils.getInstance().startLogin();
		} else if (id == R.id.personal_favorite) {
			target = AppFavoriteActivity.class;
		} else if (id == R.id.personal_my_comments) {
			target = MyCommentsActivity.class;
		} else if (id == R.id.personal_my_gift) {
			target = MyGiftActivity.class;
		} else if (id == R.id.personal_appointment) {
			target = AppointmentActivity.class;
		} else if (id == R.id.personal_feedback) {
			target = FeedbackActivity.class;
		} else if (id == R.id.personal_down_prefs) {
			target = OrderDownPrefsActivity.class;
		} else if (id == R.id.personal_about) {
			target = AboutActivity.class;
		}
		if (target != null) {
			startActivity(new Intent(this, target));
		}
	}

	/**
	 * 后退
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		AppExitManager.getInstance().finishActivity(this);
	}
}
