/*
 * Holds the shared integer codes, layout sizes, page limits and string keys that the rest of the
 * program reads by name, so that each value is edited in one place. The class has no methods and
 * keeps no per-object state, and every member is static. Final primitives and strings here are
 * compile-time constants, so Java copies their values into each class that uses them, and a change
 * takes effect there only after that class is recompiled. Numbers repeat across groups, so an int
 * code carries meaning only together with the group it is compared against.
 */
package com.zalmevik.hiphone.base.common;

public class Constants {

	public static final int GRID_ITEM_WIDTH = 307;
	public static final int GRID_ITEM_HEIGHT = 143;
	public static final int GRID_ITEM_MAX = 8;

	/**
	 * The two name-length limits differ by one, 6 for the portal variant and 7 for the LAND
	 * variant, the same portal-versus-other split that LIST_PAGE_NUMBER and
	 * LIST_PAGE_NUMBER_PORTAL use below.
	 */
	public static final int GRID_ITEM_NAME_PORTAL_LENGTH = 6;
	public static final int GRID_ITEM_NAME_LAND_LENGTH = 7;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int REFRESHUI = 2;

	/**
	 * Counting GFAN_ID, APPMANAGE_ID and SELFSERVICE_ID below, page IDs cover 0 to 9 with no gap
	 * and no repeat, so they can index an array of ten entries; a new page needs a value outside 0
	 * to 9 to stay distinct.
	 */
	public static final int HOMEPAGE_ID = 0;
	public static final int LATELY_ID = 1;
	public static final int RECOMMEND_ID = 2;
	public static final int RANK_ID = 3;
	public static final int CATEGORY_ID = 4;
	public static final int APPDETAIL_ID = 5;
	public static final int SEARCH_ID = 6;

	/**
	 * Declared out of numeric order: SELFSERVICE_ID is 9, while GFAN_ID and APPMANAGE_ID hold 7
	 * and 8.
	 */
	public static final int SELFSERVICE_ID =9;
	public static final int GFAN_ID = 7;
	public static final int APPMANAGE_ID = 8;

	public static final int VIRTUALSIZE = 9999999;

	public static final int GALLERY_ITEM_START = 55555550;
	public static final int GALLERY_ITEM_MAX = 99999990;

	public static final int GALLERY_ITEM_WIDTH = 216;
	public static final int GALLERY_ITEM_HEIGHT = 121;

	public static final int MAX_SUM = 10;
	public static final int INC_SUM = 24;

	public static final int INIT_SUM = 36;

	public static final int LIST_PAGE_NUMBER = 15;// ListView item number //the
													// number for portal version
													// is 30
	public static final int LIST_PAGE_NUMBER_PORTAL = 30;// ListView item number

	public static final int RECOMMEND_GRID_ITEM_MAX = 30;
	public static final int RANK_GRID_ITEM_MAX = 30;
	/**
	 * 20 * 1 is folded to the constant 20 at compile time, so this limit is 20, while the
	 * recommend, rank and category limits are 30.
	 */
	public static final int LATELY_GRID_ITEM_MAX = 20 * 1;
	public static final int ISLOGIN = 101;

	public static final int CATEGORY_GRID_ITEM_MAX = 30;

	public static final int SCREENSHOTS_WIDTH = 349;
	public static final int SCREENSHOTS_GAP = 20;
	public static final int SCREENSHOTS_HEIGHT = 212;
	public static final int SCREEN_SUM = 7;

	/**
	 * Codes from here through OTHERACTIVITY cover every value from 1 to 21; each appears once
	 * except 4, held by both NETWORKSTATEERROR and RESETSPACE, and 6, held by both RESOURCEFREE
	 * and OTHERACTIVITY. A new code above 21 stays distinct within this group.
	 */
	public static final int ERRORDOWNLOADURL = 17;
	public static final int SDCARDERROR = 1;
	public static final int NOLEFTSPACE = 2;
	public static final int FILEWRITEERROR = 18;
	public static final int LOCALFILEERROR = 3;
	public static final int NOSDCARD = 15;
	public static final int NULLDOWNLOADURL = 14;
	public static final int NETWORKSTATEERROR = 4;
	public static final int NETWORKCONNECTERROR = 5;
	public static final int LOWDOWNLOADMEMORY = 16;
	public static final int RESETSPACE = 4;
	public static final int FLASHNOTENOUGHANDNOSDCARD = 19;
	public static final int FLASHANDSDCARDNOTENOUGH = 20;
	public static final int EXISTAPPDOWNLOADPATHERROR = 21;

	public static final int OTHERERROR = 9;
	public static final int NULLPACKAGENAME = 11;
	public static final int NULLAPPNAME = 10;
	public static final int NULLAPPVERSION = 12;
	public static final int ERRORAPPSIZE = 13;
	public static final int DATABASEERROR = 7;
	public static final int PACKNAMEAPPVERSIONCONFLICT = 8;
	public static final int RESOURCEFREE = 6;
	public static final int OTHERACTIVITY = 6;

	/**
	 * REACHTASKLIMIT at -1 and EXECSUCC at 0 lie outside the 1 to 21 range above, so success, the
	 * task-limit case and those error codes never share a value.
	 */
	public static final int REACHTASKLIMIT = -1;
	public static final int EXECSUCC = 0;
	public static final int DEGREE_ONE = 1;
	public static final int DEGREE_TWO = 2;
	public static final int DEGREE_THREE = 3;
	public static final int ADDBIGIMAGE = 10;
	public static final int APPICONIMAGE = 1000;
	public static final int RELATEDAPPIMAGE = 1001;
	public static final int APPSCREENSHOT = 1002;
	public static final int ADDCOMMENTFLAG = 4;
	public static final int ONLYALBUM = 4;
	public static final int RELATEDCOUNT = 4;
	public static final int RELAREDAPP = 3;
	public static final int UPDATESCAN = 7;
	public static final int UPDATEICON = 6;
	public static final int UPDATE_APPDETAIL = 3;
	/**
	 * TYPEREMOTER through TYPEMOUSEREMOTER use 1 to 4, the same numbers as the matching
	 * ControlModeFilterConst members, which add ControlModeFilterAll at 0.
	 */
	public static final int TYPEREMOTER = 1;
	public static final int TYPEMOUSE = 2;
	public static final int TYPEPHONE = 3;
	public static final int TYPEMOUSEREMOTER = 4;
	/**
	 * In this run of TYPE codes, 2 is TYPECOMMENT, declared further down beside TYPEMANAGEPRO,
	 * which pairs with TYPEDETAILPRO at 1.
	 */
	public static final int TYPEDOWNLOAD = 1;
	public static final int TYPEREPORT = 3;
	public static final int TYPEGRADE = 4;
	public static final int TYPESHARE = 5;
	public static final int TYPEDETAILPRO = 1;
	public static final int APPDOWNLOADPROGRESS = 8;
	public static final int DOWNLOADFAILED = 5;
	public static final int BIGIMAGE = 9;
	public static final int SHOWSEARCH = 7;
	public static final int SHOWBANNER = 200;
	public static final int ADDALBUM = 22;
	/**
	 * DOWNLOADFINISHED is negative like REACHTASKLIMIT, and no other int here is -2.
	 */
	public static final int DOWNLOADFINISHED = -2;
	public static final int KEYCODE_TIPS = 82;
	public static final int MULTICLICKEVENT = 2;
	public static final int CATEGORY = 3;
	public static final int LOGINCUSTOM = 0;
	public static final int ANONYMOUS = 2;
	/**
	 * Android matches an intent action by exact string, so a sender and a receiver pair up only if
	 * both use the same text; editing one of these values also separates it from any component
	 * that still uses the old text.
	 */
	public static final String ACTION_ADD_ACTIVITY = "android.intent.action.ADD_ACTIVITY";

	public static final String ACTION = "android.intent.action.EXIT_PROCESS.AppStore3_TV";
	public static final String ACTION_TO_ACTIVITY = "com.zalmevik.store.tv.ActivityEntryBroadcast";
	public static final String ACTION_TO_ALBUMS = "com.zalmevik.store.tv.TO_ALBUMS";
	public static final String APPDETAIL_ENTRY_BROADCAST = "com.zalmevik.store.tv.AppDetailEntryBroadcast";
	public static final String APPMANAGER_ENTRY_BROADCAST = "com.zalmevik.store.tv.AppManagerEntryBroadcast";
	public static final String APPSEARCH = "com.zalmevik.store.tv.AppSearchEntryBroadcast";
	public static final String TO_DETAIL = "AppdetaiActivity";
	/**
	 * These flags are Strings such as "1" and "0", not ints, so they are compared with equals; the
	 * sensitive-word result flags below follow the same rule with "0" to "4".
	 */
	public static final String PASSWORDFLAG_YES = "1";
	public static final String PASSWORDFLAG_NO = "0";
	public static final String KEY_IS_CATEGORY = "isCategory";
	public static final String KEY_NAVIGATION_SELECTION = "selection";

	public static final int IMAGE_CACHE = 45;

	public static final String KEY_CATEGORY_ID = "categoryId";
	
	public static final String KEY_PAGE_NAME = "pagename";

	public static final int MAX_APP_SUM = 100;

	public static final int MAX_RECOMMEND_THREAD = 3;
	public static final int MAX_RECOMMEND_QUEUE = 6;

	/* for spinerlistpopwindow */
	public static final int SPINER_ITEM_WIDTH = 300;
	public static final int TYPECOMMENT = 2;
	public static final int TYPEMANAGEPRO = 2;

	public static final String ACCOUNTACTION = "com.zalmevik.hitv.hicloud.account.SIGNON.LIB";

	public static final String CUSTOMERREFRESHBROADCAST = "com.zalmevik.appstore.service.SIGNON_BROADCAST";

	public static final String LOGIN_OR_CHANGE_BROADCAST = "com.zalmevik.hitv.hicloud.account.NEW_CUSTOMER";
	
	 public static final String ACTION_USERINFO_CHANGE="com.zalmevik.hitv.hicloud.account.UPDATE_PIC";

	public static final String APPINSTALLSUCCBROADCAST = "com.zalmevik.appstore.installsucc";

	public static final String APPUNINSTALLSUCCBROADCAST = "com.zalmevik.appstore.uninstallsucc";

	public static final String ACTION_REFRESH_CUSTOMINFO="com.zalmevik.store.tv.REFRESH_CUSTOMINFO";

	
	/**
	 * SEARCH_WORDS is public static but not final, so any code may reassign it and later readers
	 * see the new value; it is read at run time instead of being copied in at compile time.
	 * ignoreErrorCode below works the same way.
	 */
	public static String SEARCH_WORDS = "searchWords";

	 public static final String ACTION_LOGOUT="com.zalmevik.hitv.hicloud.account.LOGOUT";

	public static final String APPDETAILCUSTOMERREFRESHBROADCAST = "com.zalmevik.hitv.hicloud.account.appdetail.SIGNON";
	public static final int TYPELISTHEAD = 0;

	public static final int TYPELISTBODY = 1;

	public static final int DOWNLOADTHREADSIZE_MULTI = 3;

	public static final int DOWNLOADTHREADSIZE_SINGLE = 1;

	/**
	 * TEXT_SIZE, PROTEXT_SIZE and LINE_SPACE are mutable floats shared by the whole process;
	 * neither volatile nor synchronization guards them, so setting one changes it for every later
	 * reader.
	 */
	public static float TEXT_SIZE = 20;

	public static float PROTEXT_SIZE = 16;

	public static float LINE_SPACE = 12;
	
	/**
	 * Held as a float, so dividing a byte count by it is floating-point division and keeps the
	 * fraction: 1536 / FILE_SIZE gives 1.5.
	 */
	public static final float FILE_SIZE = 1024;

	/**
	 * Equals 1024 * 1024, that is 2 to the 20th; as an int divisor it truncates, so 3000000 / M
	 * gives 2.
	 */
	public static final int M = 1048576;
	
	public static final String RMB = "￥";

	public static final String PAY_SUCCESS = "success";
	
	public static final String NOTIFI_ID_FILE="NotificationId";
	
	public static final String PHONE_SHOWTIME_ADPICTURE="showtimeprefs";
	
	public static final String KEY_STORE_ID="storeId";
	
	public static final String KEY_RECOMMEND_BIT_CODE="recommend_bit_code";
	public static final int SELFSERVICE_YM_ITEM_WIDTH = 350;

   public static final int SELFSERVICE_ACCOUNTPERIODDETAIL = 2;
	
   public static final int SELFSERVICE_ACCOUNTPERIODS = 1;
	
	/**
	 * 申请审核结果: 禁止发布
	 */
	public static final String SENSITIVEWORDSFLAG_FORBIDDEN = "0";
	/**
	 * 申请审核结果: 过滤发布
	 */
	public static final String SENSITIVEWORDSFLAG_FILTED = "1";
	/**
	 * 申请审核结果: 人工审核发布
	 */
	public static final String SENSITIVEWORDSFLAG_VERIFYING = "2";
	/**
	 * 申请审核结果: 直接通过,无敏感词
	 */
	public static final String SENSITIVEWORDSFLAG_PASSED = "3";
	/**
	 * 申请审核结果: 直接通过,空评论内容
	 */
	public static final String SENSITIVEWORDSFLAG_EMPTY = "4";
	
    /**
     * 最多列出多少个二级以下的列表
     */
    public static final int PAGE_MAX_SUM=108;
    
    /**
     *设置多点按键信息
     */
    public static final int SETMULTIBUTTONCONTENT = 1;
    
    /**
     * SHOW and MODE codes overlap: MODE_CATEGORY and SHOWRELATED are both 5, MODE_ALBUMS and
     * SHOWRANK both 6, MODE_REGION and SHOWLIKE both 11, so a value alone does not show which set
     * it came from.
     */
    public static final int SHOWCOMMENCES = 8;
    /**
     * MODE values are 0, 1, 2, 4, 5, 6, 9, 10 and 11; 3, 7 and 8 are not assigned.
     */
    public static final int MODE_SEARCH = 0;
    public static final int MODE_RECOMMEND = 1;
    public static final int MODE_RANK = 2;
    public static final int MODE_RELATE = 4;
    public static final int SHOWRELATED = 5;
    public static final int SHOWRANK = 6;
    public static final int MODE_CATEGORY = 5;
    public static final int MODE_ALBUMS = 6;
    public static final int MODE_COMMENCES = 9;
    public static final int SHOWLIKE = 11;
    public static final int MODE_RECOM = 10;
    public static final int MODE_REGION = 11;
    /**
     * TYPE_CATEGORY and TYPE_ALBUMS are 0 and 1, while MODE_CATEGORY and MODE_ALBUMS are 5 and 6,
     * so the two pairs are not interchangeable.
     */
    public static final int TYPE_CATEGORY=0;
    public static final int TYPE_ALBUMS=1;
    public static final int CONTENT_LIMITED = 150;
    /**
     * The AD_ keys are plain strings, so any map or preference lookup through them is
     * case-sensitive and matches only the exact text.
     */
    public  static  final String AD_MOB_OP = "ad_mob_op";
    public static  final String AD_VERSIONNAME = "versionName";
    public static  final String AD_LOGOID = "logoId";
    public static  final String AD_SHOWTYPE ="showType";
    public static  final String AD_ADCODELIST = "adCodeList";
    public static  final String AD_APPKEY = "appKey";
    public static  final String AD_APPSECRET = "appSecret";
    public static  final String AD_PACKAGENAME = "packageName";
    public static  final String AD_VERSIONCODE = "versionCode";
    public static  final String  APPMANAGER="AppManager";
    public static String ignoreErrorCode = "css_2_20004";
    //支持的控制图标
    public interface ControlModeFilterConst {
        /**
         * Members of a nested interface are implicitly public, static and final. Though written in
         * hex, the values run 0 to 4 in sequence rather than as separate bits, so OR-ing does not
         * combine modes: 0x01 | 0x02 gives 0x03, which is ControlModeFilterPhone.
         */
        int ControlModeFilterAll = 0x00;
        int ControlModeFilterRemoter = 0x01;
        int ControlModeFilterMouse = 0x02;
        int ControlModeFilterPhone = 0x03;
        int ControlModeFilterMouseRemoter = 0x04;
     }
    
     /**
      * App status values run from 0 to 7 with no gap and no repeat, one value per status, so they
      * fit a switch or an array of eight.
      */
     public static final int AppStatusInstalled = 0;
     public static final int AppStatusDownloading = 1;
     public static final int AppStatusDownloadPause = 2;
     public static final int AppStatusDownloadComplete = 3;
     public static final int AppStatusDownloadDelete = 4;
     public static final int AppStatusInstallComplete = 5;
     public static final int AppStatusUninstallComplete = 6;
     public static final int AppStatusInstallFailed = 7;
     public static final int DELAY_TIME = 2000;
     public static final int MESSAGE_SUCCESS = 9;
     public static final int MESSAGE_OK_DELAY = 12;
     //default server port
    public static final int DEFAULT_SERVER_PORT = 22345;
    public static final String PREF_SERVER_PORT = "prefServerPort";
     
     /**
      * DOWNLOAD_STATE codes run 1 to 5 and TASK_STATE codes 1 to 3; neither group uses 0, so an
      * int field left at Java's default of 0 matches no state.
      */
     public static final int DOWNLOAD_STATE_PROGRESS = 1;
     public static final int DOWNLOAD_STATE_FAIL = 2;
     public static final int DOWNLOAD_STATE_FINISH = 3;
     public static final int DOWNLOAD_STATE_SUSPEND = 4;
     public static final int DOWNLOAD_STATE_PIC = 5;
     /**
      * Several MESSAGE codes share values: MESSAGE_PIC_DOWNLOAD and MESSAGE_UPDATE_SHOT are both
      * 4, and MESSAGE_ERROR and MESSAGE_UPDATE_MAIN are both 5.
      */
     public static final int MESSAGE_INIT = 1;
     public static final int MESSAGE_PIC_DOWNLOAD = 4;
     public static final int MESSAGE_ERROR = 5;
     public static final int MESSAGE_PIC_ADD = 6;
     public static final int MESSAGE_HIDE_BUTTON = 7;
     public static final int MESSAGE_RESULT = 8;
     public static final int MESSAGE_SEARCH = 10;
     public static final int MESSAGE_UPDATE_ICON = 3;
     public static final int MESSAGE_QUIT = 11;
     public static final int MESSAGE_UPDATE_MAIN = 5;
     public static final int MESSAGE_UPDATE_SHOT = 4;
     public static final int MESSAGE_SHOWPIC = 33;
     public static final int MESSAGE_SHOWALBUM = 34;
     public static final int TASK_STATE_STOP = 1;
     public static final int TASK_STATE_DOWNLOADING = 2;
     public static final int TASK_STATE_FAIL = 3;
     public static final int INTERNAL = 40;
     /**
      * The icon download queue holds 12 for 6 threads, twice the thread count, the same 2 to 1
      * ratio as the recommend queue of 6 for 3 threads above.
      */
     public static final int MAX_ICONDOWNLOAD_QUEUE = 12;
     public static final int MAX_ICONDOWNLOAD_THREAD = 6;
     /**
      * These codes run from 100 to 118 in four blocks: HEADICON 100 to 104, HEADMAIN 105 to 109,
      * ICONBODY 111 to 114 and MAINBODY 115 to 118, leaving 110 unassigned. Within each block the
      * suffixes ONE, TWO, TRD, FOUR and FIVE rise with the value, though the lines are not
      * declared in that order.
      */
     public static final int MSG_HEADICONFIVE = 104;
     public static final int MSG_HEADICONFOUR = 103;
     public static final int MSG_HEADICONONE = 100;
     public static final int MSG_HEADICONTRD = 102;
     public static final int MSG_HEADICONTWO = 101;
     public static final int MSG_HEADMAINFIVE = 109;
     public static final int MSG_HEADMAINFOUR = 108;
     public static final int MSG_HEADMAINONE = 105;
     public static final int MSG_HEADMAINTRD = 107;
     public static final int MSG_HEADMAINTWO = 106;
     public static final int MSG_ICONBODYFOUR = 114;
     public static final int MSG_ICONBODYONE = 111;
     public static final int MSG_ICONBODYTRD = 113;
     public static final int MSG_ICONBODYTWO = 112;
     public static final int MSG_MAINBODYFOUR = 118;
     public static final int MSG_MAINBODYONE = 115;
     public static final int MSG_MAINBODYTRD = 117;
     public static final int MSG_MAINBODYTWO = 116;
     public static final int OBJECTTYPE_APP = 30;
     public static final int OBJECTTYPE_ALBUM = 33;
     public static final int CATEGORY_ITEM_NUM = 12;
     public static final int SHOT_PER_PAGE = 2;
     public static final int SPEECH_RECHARGE_RESULT = 1;
     /**
      * The SELFSERVICE_RECHARGE codes take 1 to 4, and SPEECH_RECHARGE_RESULT also uses 1.
      */
     public static final int SELFSERVICE_RECHARGE_SUCCESS = 1;
     public static final int SELFSERVICE_RECHARGE_FAIL = 2;
     public static final int SELFSERVICE_RECHARGE_PROCESSING = 3;
     public static final int SELFSERVICE_RECHARGE_REQUEST = 4;
}
