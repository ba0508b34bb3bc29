/*
 * Configures the game-center build of the app store base. setConst sets its resource ids and store
 * flag. The class supplies the app key and secret, and getAppStoreSetting returns the service
 * domains and device parameters. It also names the game-center start page and hot-apps activities.
 * Several other overrides only call the base class.
 */
package com.zalmevik.hiphone.gamecenter;

import android.os.Build;

import com.zalmevik.cde.store.bean.SignOnInfo;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.DeviceUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.gamecenter.activity.HotAppsActivity;
import com.zalmevik.hiphone.gamecenter.activity.StartPageActivity;

import java.util.HashMap;

public class HiAppGameBaseStore extends HiAppBaseStore {
	public static final String PACKAGE_NAME = "com.zalmevik.hiphone.gamecenter";
	public static final String APPKEY = "YOUR_APP_KEY";
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void setConst() {
		AppNameRes = R.string.app_assitant_name;
		AppIconRes = R.drawable.launcher_icon;
		DisclaimerRes = R.string.disclaimer_content;
		AppNotifyIconRes = R.drawable.notification_icon_game;
		setStore(false);
	}

	@Override
	public String getAppKey() {
		return APPKEY;
	}

	@Override
	public String getAppSecret() {
		return "YOUR_APP_SECRET";
	}
	
	/**
	 * Does nothing in this build.
	 */
	@Override
	public void refreshDominName()
	{
		
	}

	@Override
	public HashMap<String, String> getAppStoreSetting() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("KEY_DOMAIN_API",
				"api.market.example");// the api domain
		params.put("KEY_DOMAIN_LOG",
				"log.market.example");// the log domain
		params.put("KEY_DOMAIN_UPDATE",
				"upgrade.phone.example");// the update domain
		params.put("KEY_DOMAIN_USER",
				"bas.phone.example");// the user domain
		params.put("KEY_DOMAIN_ACTIVITY",
				"activity.market.example/activityportal");// the activity domain
		params.put("KEY_DOMAIN_WECHAT_ASSISTANT",
				"api.comment.example");// the wechat assistant domain
		params.put("KEY_DOMAIN_JSON", "game.phone.example/mobilegame");//可选， 游戏中心必选

		
		// Each field starts empty and keeps that value if its lookup is not reached.
		String imei = "";// 设备标识
		String model = "";//设备型号 从设备中获取
		String imsi = "";// 用户标识
		String mac = "";// mac地址
		String androidID = "";// androidID
		String manufacture = "";// 制造商信息
		// A failure in the outer block stops collection there and leaves the later fields empty.
		// The IMSI lookup has its own catch, so its failure does not skip the MAC, manufacturer
		// and Android ID.
		try {
			imei = DeviceUtil.getPhoneDeviceId(context);
			model = Build.MODEL;
			// Spaces are removed, so a model of "AB 12" is sent as "AB12".
			model = model.replaceAll(" ", "").trim();

			try {
				imsi = DeviceUtil.getPhoneSubcriberId(context);
				imsi = imsi.replaceAll(" ", "").trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mac = DeviceUtil.getMacAddress(context);
			manufacture = Build.MANUFACTURER;
			manufacture = manufacture.replace(" ", "").trim();
			androidID = DeviceUtil.getPhoneAndroidId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starts with "&" so it can be appended to an existing query, for example
		// "&channel=c&androidID=a&imei=i&imsi=s&macAddress=m&manufacture=f&model=AB12".
		String param = "&channel=" + AndroidUtil.getChannelFromApk(context)
				+ "&androidID=" + androidID + "&imei=" + imei + "&imsi=" + imsi
				+ "&macAddress=" + mac + "&manufacture=" + manufacture
				+ "&model=" + model;
		params.put("KEY_DEFAULT_PARAMS", param);
		return params;
	}
	
	@Override
	public SignOnInfo getSignOnInfo(int pid) {
		return super.getSignOnInfo(pid);
	}

	@Override
	public String getDeviceId_2() {
		return super.getDeviceId_2();
	}

	@Override
	public void logout() {
		super.logout();
	}

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void exitApplication()
	{
		// Leaves the app through UtilTools.exit instead of calling the base class's
		// exitApplication.
		UtilTools.exit(context);
	}
	
	/**
	 * Supplies the game-center StartPageActivity as the start page class.
	 */
	@Override
	protected Class<?> getStartPageClass() {
		return StartPageActivity.class;
	}
	@Override
	public Class<?> getHotAppsActivityClass()
	{
		return HotAppsActivity.class;
	}
}
