/*
 * Holds the app's shared constants: string keys and action names, numeric status, type and log
 * codes, host names, and a lazily built pause-task action string derived from the package name.
 * Most members are static final primitives or strings, which the compiler inlines into the classes
 * that use them, so a changed value reaches those classes only when they are recompiled. Several
 * groups reuse the same numbers or strings, so a bare value does not show which group it came
 * from.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;

public class Const {

	public static final String ORDINARY = "ordinary";
	public static final String APPMANAGE_LOGINACTION = "com.zalmevik.store.tv.view.AppManagePreview.LOGIN";
	public static final String PHONE_PREFS = "phone_prefs";
	//Interaction
	public static final String INTERACTION_PACKAGENAME = "packageName";
	/**
	 * Values here are camelCase strings such as "versionCode"; "screenshot" and "packagenameList"
	 * (lowercase n, unlike "packageName") break that pattern, and since string comparison is
	 * case-sensitive, each must be used exactly as written.
	 */
	public static final String INTERACTION_VERSION_CODE = "versionCode";
	public static final String INTERACTION_APPNAME = "appName";
	public static final String INTERACTION_SIGNATURE_INFO = "signatureInfo";
	public static final String INTERACTION_CAN_UNINSTALL = "canUninstall";
	public static final String INTERACTION_APP_ICON = "appIcon";
	public static final String INTERACTION_APPICON_URL = "appIconUrl";
	public static final String INTERACTION_APPID = "appId";
	public static final String INTERACTION_APPINFO_LIST = "appInfoList";
	public static final String INTERACTION_APPRATING = "appRating";
	public static final String INTERACTION_APPSIZE = "appSize";
	public static final String INTERACTION_APPSTATUS = "appStatus";
	public static final String INTERACTION_APPVERSION = "appVersion";
	public static final String INTERACTION_DESCRIPTION = "description";
	public static final String INTERACTION_DEVELOPER = "developer";

	public static final String INTERACTION_CMD = "cmd";
	public static final String INTERACTION_DEVICE_IP = "deviceIp";
	public static final String INTERACTION_DEVICE_PORT = "devicePort";
	public static final String INTERACTION_DEVICE_ID = "deviceId";
	public static final String INTERACTION_DOWNLOAD_COUNT="downloadCount";


	public static final String INTERACTION_DOWNLOAD_APPS="downloadApps";

	public static final String INTERACTION_DOWNLOAD_TYPE="downloadType";

	public static final String INTERACTION_PACKAGENAME_LIST = "packagenameList";

	public static final String INTERACTION_IS_INSTALLED = "isInstalled";


	public static final String INTERACTION_APP_DOWNLOAD_URL = "appDownloadUrl";

	public static final String INTERACTION_MODEL = "model";



	public static final String INTERACTION_INSTALLEDINFO = "installedInfo";
	public static final String INTERACTION_UPDATEINFO = "updateInfo";
	public static final String INTERACTION_GENREINFO = "genreInfo";
	public static final String INTERACTION_APPLIST = "appList";

	public static final String INTERACTION_SCREEN_SHOT = "screenshot";




	/**
	 * event COLUMN_INDEX_RECOMMEND ,COLUMN_ID_RECOMMEND
	 */

	public static final String COLUMN_INDEX_RECOMMEND = "0";
	/**
	 * Each column has a string index and a string id, and within a pair the id is the index plus
	 * 10: recommend "0"/"10", category "1"/"11", rank "2"/"12", manage "3"/"13". They are declared
	 * out of numeric order, and as strings they compare with equals, not ==.
	 */
	public static final String COLUMN_INDEX_RANK = "2";
	public static final String COLUMN_INDEX_CATEGORY = "1";
	public static final String COLUMN_INDEX_MANAGE = "3";
	
	public static final String COLUMN_ID_MANAGE = "13";
	public static final String COLUMN_ID_RECOMMEND = "10";
	public static final String COLUMN_ID_RANK = "12";
	public static final String COLUMN_ID_CATEGORY = "11";

	/**
	 * These ints hold 11 and 12, the same numbers as COLUMN_ID_CATEGORY and COLUMN_ID_RANK, but as
	 * ints they are not interchangeable with those strings.
	 */
	public static final int APPOINTMENT_TYPE = 11;
	public static final int FORUM_TYPE = 12;

	public static final String ANIMATION_SWITCH= "animationSwitch";

	public static final String WebView_MobileAppInfo= "mobileappinfo";



	public static final int MAX_CAPACITY=50;

	public static final int THREAD_SINGLE = 1;

	/**
	 * Inner classes like this are not static, yet members such as Const.DownloadFrom.FROM are
	 * reachable without an instance because they are compile-time constants; a static field that
	 * is not a constant would not compile here before Java 16.
	 */
	public  class DownloadFrom{
		public  static final int DOWNLOAD_FROM_NO = -1;

		public  static final int DOWNLOAD_FROM_RELATE_RECOMMEND = 1;
		public  static final int DOWNLOAD_FROM_SEARCH = 2;
		public  static final int DOWNLOAD_FROM_WANKA = 3;
		/**
		 * DOWNLOAD_FROM_WASH is 0 and DOWNLOAD_FROM_NO is -1, so 0 is a real source here, not the
		 * "none" value.
		 */
		public static final int DOWNLOAD_FROM_WASH = 0;

		public static final String FROM = "from";
	}


	public static final int LIMITSTASTTIME=3000;
	
	
	
	public static final String APPUPDATE_BUTTON_ALL = "appupdate.button.all";
	
	
	

	/**
	 * Check types run consecutively from 1 to 9 with no repeats, so a new type needs a value not
	 * yet taken.
	 */
	public static final int CHECKTYPE_DAY=1;
	public static final int CHECKTYPE_EVERY_TIME=2;
	public static final int CHECKTYPE_CLICK_MANAGER=3;
	public static final int CHECKTYPE_RANDOM_HALF=4;
	public static final int CHECKTYPE_NET=5;
	public static final int CHECKTYPE_IGNORE=6;
	public static final int CHECKTYPE_NOTIFICATION=7;
	public static final int CHECKTYPE_EXTERNAL=8;
	public static final int CHECKTYPE_OTHER=9;
	
	
	/**
	 * 1、首页start
	 * 2、wings
	 * 3、排行rank
	 * 4、分类category
	 * 5、专题topic
	 * 6、搜索search
	 * 7、热门游戏（应用）排行
	 * 8、抢先排行榜
	 * 9、下载排行
	 * 10、最新排行
	 * 11、应用标签
	 * 12、第三方推荐(云播/投屏/咪咕)
	 * 13、热门开发者
	 * 14、升级应用
	 * 15、卸载
	 * 16、下载安装
	 * 17、升级取消
	 * 18、个人中心
	 * 19、应用详情
	 * 20、应用管理
	 * 21、推荐信息点击
	 * 22、搜索页推荐信息点击
	 * 23、推送
	 * 24、收藏
	 * 25、评论
	 * 26、游戏中心-必备应用
	 * 27、游戏中心-我的礼包、推荐
	 * 28、游戏中心-排行-单机-精品
	 * 29、游戏中心-排行-单机-排行榜
	 * 30、游戏中心-排行-网游-精品
	 * 31、游戏中心-排行-网游-排行榜
	 * 32、搜索下拉联想
	 * 33、搜索页推荐信息点击l轮播图推荐策略点击
	 * 34、推荐信息点击l翅膀推荐策略点击
	 * 35、推荐信息点击l标签推荐策略点击
	 * 36、推荐信息点击l普通推荐策略点击
	 * 37、推荐信息点击l网址
	 * 38、预约推送
	 * 39、预约
	 * 40、游戏中心插件
	 */
	public static final String PHONE_LOG_START = "1";
	/**
	 * Each code is the string form of its entry number in the list above, e.g. PHONE_LOG_CATEGORY
	 * is "4" for entry 4 and PHONE_LOG_GAME_PLUGIN is "40" for entry 40.
	 */
	public static final String PHONE_LOG_WINGS = "2";
	public static final String PHONE_LOG_CATEGORY = "4";
	public static final String PHONE_LOG_TOPIC = "5";
	public static final String PHONE_LOG_SEARCH = "6";
	public static final String PHONE_LOG_RANK_HOT = "7";
	public static final String PHONE_LOG_RANK_QUICK = "8";
	/**
	 * PHONE_LOG_RANK_DOWANLOAD ("9") and PHONE_LOG_DOWANLOAD ("16") are separate codes despite
	 * their similar names.
	 */
	public static final String PHONE_LOG_RANK_DOWANLOAD = "9";
	public static final String PHONE_LOG_RANK_NEW = "10";
	public static final String PHONE_LOG_LABEL = "11";
	public static final String PHONE_LOG_THIRD = "12";
	public static final String PHONE_LOG_DEVELOPER = "13";
	public static final String PHONE_LOG_UPDATE = "14";
	public static final String PHONE_LOG_UNINSTALL = "15";
	public static final String PHONE_LOG_DOWANLOAD = "16";
	public static final String PHONE_LOG_UPDATE_CANCEL= "17";
	public static final String PHONE_LOG_PERSONNAL="18";
	public static final String PHONE_LOG_DETAIL="19";
	public static final String PHONE_LOG_MANAGE="20";
	public static final String PHONE_LOG_DETAIL_RECOMMEND="21";
	public static final String PHONE_LOG_SEARCH_RECOMMEND="22";
	public static final String PHONE_LOG_PUSH="23";
	public static final String PHONE_LOG_FAVORITE="24";
	public static final String PHONE_LOG_COMMENT="25";
	public static final String PHONE_LOG_NECESSARYAPPS = "26";
	public static final String PHONE_LOG_MY_GIFT_RECOMMEND="27";
	public static final String PHONE_LOG_GAME_RANK_STAND_NICE="28";
	public static final String PHONE_LOG_GAME_RANK_STAND_LIST="29";
	public static final String PHONE_LOG_GAME_RANK_ONLINE_NICE="30";
	public static final String PHONE_LOG_GAME_RANK_ONLINE_LIST="31";
	public static final String PHONE_LOG_ASSOCIATIVE_SEARCH = "32";

	public static final String PHONE_LOG_RECOMMEND_BANNER="33";
	public static final String PHONE_LOG_RECOMMEND_WINGS="34";
	public static final String PHONE_LOG_RECOMMEND_TAGS="35";
	public static final String PHONE_LOG_RECOMMEND_COMMON="36";
	public static final String PHONE_LOG_URL = "37";

	public static final String PHONE_LOG_APPOINTMENT_PUSH="38";
	public static final String PHONE_LOG_APPOINTMENT_LIST="39";

	public static final String PHONE_LOG_GAME_PLUGIN="40";

	/**
	 * These hold "1" and "2", the same strings as PHONE_LOG_START and PHONE_LOG_WINGS, so a
	 * received value cannot tell which of the two constants was meant.
	 */
	public static final String PHONE_LOG_FRIST = "1";
	public static final String PHONE_LOG_SECOND = "2";

	/**设置参数
	 */

	public static final String IS_WASH = "isWash";
	//安全访问域名/
	public static final String DOMAIN_APPSTORE_API = "api.catalog.vendor.example";

	/**
	 * Host names carry no scheme, and some include a path segment; DOMAIN_APPSTORE_MOBILE_STORE,
	 * for example, ends in "/mobilestore", so a URL built from it needs a scheme in front and any
	 * further path after that segment.
	 */
	public static final String DOMAIN_APPSTORE_MOBILE_STORE = "app.phone.vendor.example/mobilestore";

	public static final String DOMAIN_APPSTORE_MOBILE_GAME= "game.phone.vendor.example/mobilegame";

	//用户中心
	public static final String DOMAIN_APPSTORE_USER = "bas.phone.vendor.example";

	//升级域名
	public static final String DOMAIN_APPSTORE_UPGRADE = "upgrade.phone.vendor.example";

	//日志域名
	public static final String DOMAIN_APPSTORE_LOG = "log.catalog.vendor.example";

	//日志域名-3方充值
	public static final String DOMAIN_APPSTORE_3RDLOG = "3rdlog.catalog.vendor.example";

	//评分
	public static final String DOMAIN_APPSTORE_SCORE = "api.score.vendor.example";

	public static final String DOMAIN_APPSTORE_WECHAT_ASSISTANT = "api.comment.vendor.example";

	public static final String DOMAIN_APPSTORE_ACTIVITY = "activity.catalog.vendor.example/activityportal";

	/**
	 * RESULT_OK is 0 here, while Android's Activity.RESULT_OK is -1, so the two must not be mixed
	 * when checking results.
	 */
	public static final int RESULT_OK = 0;


	public static final String ACTION_APPUPGRADEREPLY = "com.zalmevik.hicloud.update.appUpgradeReply";//升级页面

	public static final String ACTIVITY_URL = "url";

	public static final int NUMBER_ZERO = 0;

	/**
	 * Keys in this group are all lowercase; IsWash ("iswash") differs from IS_WASH ("isWash") only
	 * by case, so they are distinct keys.
	 */
	public static final String IsAppFeeLogSwitch = "isappfeelogswitch";
	public static final String IsCheckCPD = "ischeckcpd";
	public static final String IsOpenWashBag = "isopenwashbag";
	public static final String IsFromAppointment = "isfromappointment";
	public static final String IsWash = "iswash";
	public static final String IsAppointment = "isappointment";
	public static final String IsReplace = "isreplace";


	/**
	 * intent/bundle--wash
	 *
	 */

	public static final String ShowTime = "showtime";
	public static final String BAIDUCPD = "baiducpd";
	public static final String WANKACPD = "wankacpd";
	public static final String AttachData = "attachdata";
	public static final String BannerTime = "bannertime";
	public static final String AppointmentCount = "appointmentcount";
   
	 /**
	  * The flag is carried as an int, 1 for yes and 0 for no.
	  */
	 public static final int ISBAIDUCPD = 1;
	 public static final int ISNOTBAIDUCPD = 0;

	public static final String SYSTEM_PRELOAD_PATH = "/system/preload";

	public static final String KeyOwner = "owner";
	public static final String KeyAppUrl = "appurl";
	public static final String KeyAppUrlName = "app_url_name";

	public static final String EXCHANGE_KEY_COSTCREDITS = "costCredits";
	public static final String EXCHANGE_KEY_LEFTNUM = "leftNum";
	public static final String EXCHANGE_KEY_PRIZEID = "prizeId";
	public static final String EXCHANGE_KEY_PRIZENAME = "prizeName";
	public static final String EXCHANGE_KEY_JURISDICTION = "jurisdiction";
	public static final String EXCHANGE_KEY_PRIZEPIC = "prizePic";

	public static final String WASH = "wash";
	//down animation
	public static final String DownloadStartAction = "download_start_action";

	/**
	 * 应用状态
	 * 
	 */
	
	public static final int APP_STATUS_NONE = 0;
	/**
	 * App status codes run from 0 to 3; UPDATE further down is also 2, equal to APP_STATUS_UPDATE.
	 */
	public static final int APP_STATUS_INSTALL = 1;
	public static final int APP_STATUS_UPDATE = 2;
	public static final int APP_STATUS_PATCH_UPDATE = 3;
	
	
	/**
	 * 下载状态
	 */
	public static final int DOWNLOADING = 0;
	/**
	 * Download states share numbers with the app status codes (INSTALLED 1 equals
	 * APP_STATUS_INSTALL, DOWNLOADED 3 equals APP_STATUS_PATCH_UPDATE), so an int alone does not
	 * say which set it belongs to.
	 */
	public static final int INSTALLED = 1;
	public static final int DOWNLOADED = 3;
	
	
	/**
	 * Declaration order fixes each value's ordinal, from 0 for AppStatusDis_Installing to 12 for
	 * AppStatusDis_Waiting; inserting or reordering values changes the ordinals and any comparison
	 * or sort that uses them.
	 */
	public enum AppStatusDis {
		AppStatusDis_Installing, AppStatusDis_Install, AppStatusDis_Open,AppStatusDis_Download, 
		AppStatusDis_Update,  AppStatusDis_Continue,AppStatusDis_Pause,AppStatusDis_Retry,
		AppStatusDis_Patch_Update,AppStatusDis_Patching,AppStatusDis_Appointment,AppStatusDis_Appointmented,AppStatusDis_Waiting
	};
	
	/**
	 * This is an int, not a member of the enum above, so it cannot be held in an AppStatusDis
	 * variable; 99 lies outside the enum's ordinals 0 to 12.
	 */
	public static final int AppStatusDis_Cancel = 99;
	
	

	/**
	 * 是否需要升级状态
	 * 
	 */
	public static final int UPDATE = 2;

	/**
	 * 热词接口
	 */
	public static final String SEARCH_HOTWORDS = "hotwords";

	public static final String PACKAGE_NAME_CLUB = "com.zalmevik.fans.club";
	public static final String PACKAGE_NAME_SHOPPING = "com.zalmevik.hiphone.shopping";
	
	/**
	 * These values ("log_parent", "log_parent_msg") differ from KeyParentType and KeyParentMsg
	 * ("parent_type", "parent_msg") further down, so the two pairs are not interchangeable.
	 */
	public static final String TAG_PHONE_LOG_PARENT = "log_parent";
	public static  final  String TAG_PHONE_LOG_PARENT_MSG = "log_parent_msg";

	/**
	 * Recommend type codes are not consecutive: 30, 33, 40, 41 and 42.
	 */
	public static final int RECOMMEND_TYPE_APP = 30;   //应用
	public static final int RECOMMEND_TYPE_ALBUM = 33; //专辑
	public static final int RECOMMEND_TYPE_CATEGORY = 40; //分类
	public static final int RECOMMEND_TYPE_VSP = 41;
	public static final int RECOMMEND_TYPE_THIRDAPP = 42;//第三方应用

	/**
	 * Cached result of getPauseTaskAction; null until the first call.
	 */
	private static String ACTION_APPSTORE_PAUSETASK;

	/**
	 * Builds the action from the package name of the first context passed in, so a package named p
	 * gives "p.pausetask", and returns that cached string on every later call whatever context is
	 * given.
	 */
	public static String getPauseTaskAction(Context context){
		if(ACTION_APPSTORE_PAUSETASK == null){
			ACTION_APPSTORE_PAUSETASK = context.getPackageName()+".pausetask";
		}
		return ACTION_APPSTORE_PAUSETASK;
	}

	public static final String KEY_APPSTORE_PAUSETASK_NUMS = "KEY_APPSTORE_PAUSETASK_NUMS";
	/************
	 * datareport interface relative parameters
	 */
	public static final String KeyPackagename = "packageName";
	/**
	 * KeyPackagename and KeyAppId hold the same strings as INTERACTION_PACKAGENAME and
	 * INTERACTION_APPID, "packageName" and "appId".
	 */
	public static final String KeyAppId = "appId";
	public static final String KeyParentType ="parent_type";
	public static final String KeyParentMsg= "parent_msg";


	/**
	 * dirver 和apk签名不同是否可以卸载
	 */
	public static final int UNINSTALL_CAN_NOT = 0;
	/**
	 * UNINSTALL_CAN_NOT is 0, so a zero value means uninstalling is not allowed.
	 */
	public static final int UNINSTALL_CAN = 1;
	public static final int UNINSTALL_CAN_THE_UPDATE = 2;


	/**
	 *  报流量信令相关
	 *
	 */

	public static final long OwnerNo = -1;
	/**
	 * OwnerNo just above is a long (-1), unlike the int constants around it, so assigning it to an
	 * int needs a cast; the report times here start at 0 with FIRST.
	 */
	public  class ReportTime{
		public static  final  int FIRST = 0;
		public static  final  int DIALOG = 1;
		public static  final  int SETTINGS = 2;
	}





	//流量信令的动作
	public static final String REPORT_CHARGE_DOWNLOAD = "0";
	/**
	 * Charge report actions are strings "0" to "2", not ints, so they compare with equals.
	 */
	public static final String REPORT_CHARGE_DOWNLOADED = "1";
	public static final String REPORT_CHARGE_INSTALLED = "2";


	/**
	 * The info_ sizes and the MARK_ sizes below use the same values 0, 1 and 2 in the same big,
	 * middle, small order.
	 */
	public static final int info_BIG = 0;
	public static final int info_MIDDLE = 1;
	public static final int info_SMALL = 2;

	//手机标注
	public static final int MARK_BIG = 0;
	public static final int MARK_MIDDLE = 1;
	public static final int MARK_SMALL = 2;

	//JUMPTYPE

	public static final int JUMPMIAN = 0;
	public static final int JUMPTIME = 1;



	public static final int WHEEL = 100;
	public static final int WHEEL_WAIT = 101;

	/**
	 * Each status value is its constant name in lowercase, e.g. APPOINTMENT_SENDED is
	 * "appointment_sended".
	 */
	public  class AppointmentStatus{
		//预约发送之前
		public static final  String APPOINTMENT_SENDBEFORE = "appointment_sendbefore";
		//预约点击的时候
		public static final  String APPOINTMENT_SENDING = "appointment_sending";
		//预约发送之后
		public static final  String APPOINTMENT_SENDED = "appointment_sended";
	}

	public  class  UpdateNotificationUtil{
		public static  final String APPOINTMENTRECEIVER = "appointmentreceiver";
	}

	public class ServiceProvider{


		public static final  String SERVICEPROVIDER_TENCENT = "tencent";
	}

}
