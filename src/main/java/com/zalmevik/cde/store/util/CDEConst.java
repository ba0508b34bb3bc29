/*
 * Keeps the store's shared settings as static fields: broadcast actions, package names, storage
 * paths, byte budgets, thread and retry limits, result codes, intent and preference keys, and log
 * type codes. Most are compile-time constants, but a few are filled at class initialization from
 * system state: a system property, Build.VERSION.SDK and AndroidUtil calls. These run in
 * declaration order. AppKey, AppSecret and the data package path load lazily, and an empty cached
 * value makes the getter fetch and keep it. Byte budgets are long literals; 2147483648 is 2 ×
 * 1024³, one above Integer.MAX_VALUE, and 31457280 is 30 × 1024².
 */
package com.zalmevik.cde.store.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.zalmevik.cde.store.HiAppStore;

/**
 * 常量 配置文件
 */
public class CDEConst {

    /**
    * 构造方法 CDEConst
    */
    public CDEConst() {
    	super();
    }

    /**
     * Must stay declared above DEVICEPREFIX. That initializer reads it through the qualified name
     * CDEConst.INVALID_DEVICEPREFIX, which still compiles as a forward reference but would then
     * read null.
     */
    public static String INVALID_DEVICEPREFIX = "";

    public static String getInvalidDeviceprefix() {
        return INVALID_DEVICEPREFIX;
    }

    /**
     * DEVICEPREFIX copies INVALID_DEVICEPREFIX only once, during class initialization, when the
     * device prefix property is null or empty. Calling this setter afterwards therefore leaves
     * DEVICEPREFIX and DEVICETYPE unchanged.
     */
    public static void setInvalidDeviceprefix(String invalid_DEVICEPREFIX) {
        INVALID_DEVICEPREFIX = invalid_DEVICEPREFIX;
    }

    /** 设备前缀读取值 */
    public static final String DEVICEPREFIX_READ = SystemProperties
            .get("ro.product.hitdeviceprefix");
    /**
     * An empty string marks the key as not yet loaded; getAppKey replaces it with the value from
     * HiAppStore.mApp on first use.
     */
    private static String AppKey = "";
    /**
     * Follows the same lazy scheme as AppKey and is read through getAppSecret.
     */
    private static String AppSecret = "";

    public static String getAppKey() {
        // Re-fetches whenever the cached key is null or empty, so if HiAppStore.mApp also yields
        // an empty key, every call goes back to it. HiAppStore.mApp must already be set when this
        // branch runs.
        if (TextUtils.isEmpty(AppKey)) {
            AppKey = HiAppStore.mApp.getAppKey();
        }
        return AppKey;
    }
    
    /**
     * 设置 AppKey 属性
     * @param appKey 
     */
    public static void setAppKey(String appKey) {
        // Overrides the cached key outright. Passing null or an empty string makes the next
        // getAppKey call load it from HiAppStore.mApp again.
        AppKey = appKey;
    }

    public static String getAppSecret() {
        // Same rule as getAppKey: a null or empty cache triggers a fresh read from
        // HiAppStore.mApp, so that field must be set by then.
        if (TextUtils.isEmpty(AppSecret)) {
            AppSecret = HiAppStore.mApp.getAppSecret();
        }
        return AppSecret;
    }
    
    /**
     * 设置 AppSecret 属性
     * @param appSecret 
     */
    public static void setAppSecret(String appSecret) {
        // Passing null or an empty string makes the next getAppSecret call reload the secret.
        AppSecret = appSecret;
    }

    /** 设备前缀 */
    public static String DEVICEPREFIX = ((DEVICEPREFIX_READ == null) || (DEVICEPREFIX_READ.equals(""))) ? CDEConst.INVALID_DEVICEPREFIX
            : DEVICEPREFIX_READ;
    /** 设备类型 */
    public static final String DEVICETYPE = AndroidUtil
            .getDeviceType(CDEConst.DEVICEPREFIX);
    /** SDK版本 */
    public static final String SDKVERSION_READ = Build.VERSION.SDK;
    /**
     * Maps a null or empty Build.VERSION.SDK reading to an empty string and otherwise copies it,
     * so SDKVERSION starts non-null. It is not final, so other code may replace it after class
     * loading.
     */
    public static String SDKVERSION = ((SDKVERSION_READ == null) || (SDKVERSION_READ
            .equals(""))) ? "" : SDKVERSION_READ;
    /** 本机IP */
    public static final String LocalIpAddress = AndroidUtil.getLocalIpAddress();
    /** 是否为低内存电视 */
    public static boolean IS_LOWMEMORY_TV = false;
    /** 模式 TV */
    public static final int MODE_TV = 1;
    /** 模式 ITV */
    public static final int MODE_ITV = 2;
    /** 接收 TV 的广播 */
    public static final String ACTION_TO_ALBUMS = "com.zalmevik.store.tv.TO_ALBUMS";
    /** 接收 ITV 的广播 */
    public static final String ACTION_TO_ALBUMS_ITV = "com.zalmevik.store.itv.TO_ALBUMS";
    /** 发送 TV 详情的广播 */
    public static final String APPDETAIL_ENTRY_BROADCAST = "com.zalmevik.store.tv.AppDetailEntryBroadcast";
    /** 发送 ITV 详情的广播 */
    public static final String APPDETAIL_ENTRY_BROADCAST_ITV = "com.zalmevik.store.itv.AppDetailEntryBroadcast";
    /**
     * Has no TV or ITV variant. The album, detail, search and manager actions, by contrast, come
     * in pairs under com.zalmevik.store.tv and com.zalmevik.store.itv.
     */
    public static final String CUSTOMER_NAME_CHANGED = "com.zalmevik.store.CUSTOMER_NAME_CHANGED";
    /** 用户头像地址 */
    public static final String CUSTOMER_PIC_URL = "PIC_URL";
    /** 订阅post是否更新用户信息的广播消息 */
    public static final String ACTION_REFRESH_CUSTOMINFO = "com.zalmevik.store.tv.REFRESH_CUSTOMINFO";
    /**
     * Unlike the store actions around them, these two use the com.zalmevik.hitv.hicloud.account
     * prefix. Each string must equal the broadcast action character for character.
     */
    public static final String ACTION_LOGOUT = "com.zalmevik.hitv.hicloud.account.LOGOUT";
    public static final String ACTION_USERINFO_CHANGE = "com.zalmevik.hitv.hicloud.account.UPDATE_PIC";
    /**
     * Uses the com.zalmevik.store.tv prefix with no ITV twin, so receivers must register this
     * exact string.
     */
    public static final String ACTION_QUIT_APP = "com.zalmevik.store.tv.QUIT_APP";
    /** 应用管理 登录 广播 */
    public static final String APPMANAGE_LOGINACTION = "com.zalmevik.store.AppManager.SINGON";

    /** itv 应用管理搜索 */
    public static final String APPSEARCH_ITV = "com.zalmevik.store.itv.AppSearchEntryBroadcast";
    /** tv 应用管理搜索 */
    public static final String APPSEARCH = "com.zalmevik.store.tv.AppSearchEntryBroadcast";
    /** itv 应用管理 */
    public static final String APPMANAGER_ENTRY_BROADCAST_ITV = "com.zalmevik.store.itv.AppManagerEntryBroadcast";
    /** tv 应用管理 */
    public static final String APPMANAGER_ENTRY_BROADCAST = "com.zalmevik.store.tv.AppManagerEntryBroadcast";

    /**
     * Held as the string "1", not an int, so comparisons must use equals.
     */
    public static final String CPD_FROM_WANKA = "1";

    /**
     * Package names of other apps; each must equal the installed package name exactly, and not all
     * of them share the com.zalmevik prefix.
     */
    public static final String APP_CENTER_PACKAGE_NAME = "com.zalmevik.appcenter";
    public static final String JUMEDIA_PACAKGE_NAME = "com.jamdeo.tv.vod";
    public static final String JUPLAY_PACAKGE_NAME = "com.zalmevik.tv.gamecenter";
    public static final String LIVING_PACAKGE_NAME = "com.jamdeo.tv.livetv";
    public static final String APPLICATION_FROM_WEB = "1234567890";

    /**
     * Device type codes are three-character zero-padded strings, so they must be compared as
     * strings; "001" does not equal "1".
     */
    public static final String DEVICE_DEFAULT = "001";
    public static final String DEVICE_SMARTBOX = "002";
    public static final String DEVICE_SMARTTV = "003";
    public static final String DEVICE_PAD = "006";
    public static final String DEVICE_SMARTPHONE = "007";
    /**
     * Despite the lowercase field name, this is a key, and its value is the same text as the name.
     */
    public static final String isAutoDownload = "isAutoDownload";
    /** 欧鹏 应用安装存放路径 */
    public static final String APPDOWNPATH = "/HitvAppStore/download";
    /** 全屏焦点广告图片存放路径 */
    public static final String ADPICDOWNPATH = "/HitvAppStore/adBgImage";
    /** 首页头条图片存放路径 */
    public static final String PORTALADPICDOWNPATH = "/HitvAppStore/portalImage";
    /** OP层开机动画存放路径 */
    public static final String STARTUPPICDOWNPATH = "/HitvAppStore/startupImage";
    /**
     * Broadcast action for silent installs. The value must stay exactly as written, SCILENT
     * included, or receivers registered for it will not match.
     */
    public static final String APPINSTALLBROADCAST = "com.zalmevik.appstore.SCILENT_INSTALL";
    /** 当前鹏层版本信息 */
    public static final String osVersion = "2.3";
    /** 当前上传log版本 */
    public static final String reportLogVersion = "1.2";
    /** 各个应用包安装路径 */
    public static final String ANDROID_DATA_PATH = "/data/data/";
    /** 图片存放路径 */
    public static final String PICDOWNPATH = "/HitvAppStore/images";

    /**
     * Not final, unlike SEARCH_KEY below, so any class can reassign this key at run time, and
     * later readers see the new value.
     */
    public static String SEARCH_WORDS = "searchWords";
    public static final String SEARCH_KEY = "SEARCH_KEY";
    /** 分隔符 */
    public static final String DELIMITER = "[*]";
    /** 人民币符号 */
    public static final String RMB = "\uffe5";

    /** 应用分类 */
    public static final String ColumnCode_SoftwareGenre = "appgenre";
    /** 游戏分类 */
    public static final String ColumnCode_GameGenre = "gamegenre";
    /** 热门应用 */
    public static final String ColumnCode_HotSoftware = "hotapp";
    /** 热门游戏 */
    public static final String ColumnCode_HotGame = "hotgame";
    /** 最新发布 */
    public static final String ColumnCode_LatestRelease = "topnew";
    /** 应用专题 */
    public static final String ColumnCode_Topic = "topic";
    /** 应用活动 */
    public static final String ColumnCode_Activity = "activity";
    /** 己安装应用管理 */
    public static final String ColumnCode_Management = "management";
    /** 己安装应用管理 */
    public static final String ColumnCode_ManagementLocal = "managementlocal";
    /** 应用库应用推荐 */
    public static final String ColumnCode_HotRecomment = "recommend";
    /** 升级路径 */
    public static final String UPGRADEPATH_SDCARD = "/HitvAppStore/upgrade";
    /** 静默安装执行次数 */
    public static final int SCILENTINSTALLEXECNUM = 1;
    /** SDK返回成功 */
    public static final String SCILENTINSTALLSUCC = "Success";
    /** 包名 */
    public static final String packageName = "packageName";
    /** 应用ID */
    public static final String appId = "appId";
    /** 详情图应用大小 */
    public static final int SRCIMAGE_HEIGHT = 69;
    /** 详情图应用大小 */
    public static final int SRCIMAGE_WIDTH = 69;
    /** 详情水印图高度 */
    public static final int WATERIMAGE_HEGHT = 32;
    /** 详情水印图宽度 */
    public static final int WATERIMAGE_WIDTH = 32;
    /** 并发数 */
    public static final int THREAD_SIZE_SINGLE = 1;
    /** 线程池大小 */
    public static final int THREADPOOLSIZE = 5;
    /** 应用首页 */
    public static final String TO_PORTAL = "portal";
    /** 应用分类and专辑 */
    public static final String TO_ALBUMS = "album";
    /** 应用数据目录路径 */
    private static String STORAGE_DATAPACKAGE_PATH = "";

    /**
     * On the first call, builds ANDROID_DATA_PATH plus the context's package name (a package p
     * gives "/data/data/p") and caches the result. The context must be non-null then, but later
     * calls ignore it while the cache is non-empty.
     */
    public static String getStoreDatapackagePath(Context context) {
        if (TextUtils.isEmpty(STORAGE_DATAPACKAGE_PATH)) {
            STORAGE_DATAPACKAGE_PATH = ANDROID_DATA_PATH
                    + context.getPackageName();
        }
        return STORAGE_DATAPACKAGE_PATH;
    }
    /** 应用DATA路径 */
	public static void setStoreDatapackagePath(String dataPath) {
	    // Replaces the cached path directly. A null or empty value makes the next
	    // getStoreDatapackagePath call rebuild it from the context it is given.
	    STORAGE_DATAPACKAGE_PATH = dataPath;
	}
    /** 应用管理 */
    public static final String TO_APPMANAGE = "manage";
    /** 软HK应用详情 */
    public static final String TO_DETAIL = "details";
    /** 软HK应用管理页面 */
    public static final String TO_START = "start";
    /** 软HK应用搜索 */
    public static final String TO_SEARCH = "search";
    /** 软HK应用登录 */
    public static final String TO_SIGNON = "signon";
    /** 软HK应用网址搜索 */
    public static final String TO_WEBSITE = "website";
    /** 最大下载空间 */
    public static final long DEFAULT_DOWNLOADSPACE = 2147483648L;
    /** 最大下载空间 */
    public static final long SMARTPHONE_DOWNLOADSPACE = 2147483648L; // 2G
    /** 最大下载空间 */
    public static final long PAD_DOWNLOADSPACE = 2147483648L;
    /** 最大下载空间 */
    public static final long SMARTTV_DOWNLOADSPACE = 2147483648L;
    /** 最大下载空间 */
    public static final long SMARTBOX_DOWNLOADSPACE = 2147483648L;
    /** 信息类、门户类 */
    public static final int TYPE_CATEGORY = 0;
    /** 专辑类 */
    public static final int TYPE_ALBUMS = 1;
    /** 应用首页广告条图片预留空间 */
    public static final long DEFAULT_PICCACHESPACE = 31457280L; // 30M
    /** 应用下载版本升级预留空间 */
    public static final long DEFAULT_LEFT_DOWNLOAD_STORAGESPACE = 31457280L;
    /** 应用首页清理广告图片大小限制 */
    public static final long DEFAULT_CLEAR_PICCACHESPACE = 10485760L;
    /** PAD清理图片缓存大小限制 */
    public static final long PAD_CLEAR_PICCACHESPACE = 15728640L; // 15M
    /** SMARTPHONE应用下载预留出的空间，升级时用 */
    public static final long SMARTPHONE_LEFT_DOWNLOAD_STORAGESPACE = 52428800L; // 50M
    /** PAD应用下载预留出的空间，升级时用 */
    public static final long PAD_LEFT_DOWNLOAD_STORAGESPACE = 52428800L; // 50M
    /** SMARTTV应用下载预留出的空间，升级时用 */
    public static final long SMARTTV_LEFT_DOWNLOAD_STORAGESPACE = 31457280L;
    /** SMARTBOX应用下载预留出的空间，升级时用 */
    public static final long SMARTBOX_LEFT_DOWNLOAD_STORAGESPACE = 5242880L;
    /** SMARTPHONE清理图片缓存大小限制 */
    public static final long SMARTPHONE_CLEAR_PICCACHESPACE = 15728640L;
    /** SMARTTV清理图片缓存大小限制 */
    public static final long SMARTTV_CLEAR_PICCACHESPACE = 8388608L;
    /** SMARTBOX清理图片缓存大小限制 */
    public static final long SMARTBOX_CLEAR_PICCACHESPACE = 2097152L;
    /** 应用首页广告条图片预留空间 */
    public static final long DEFAULT_LEFT_PICCACHESPACE = 10485760L; // 10M
    /** 存储卡 */
    public static final int STORAGEMODE_MNTSDCARD = 1;
    /** data/files备用空间 */
    public static final int STORAGEMODE_DATAFILES = 3;
    /** SP keys */
    public static final String APPSTORE_PREFS = "appstoreprefs";
    /** 是否是首次启动 */
    public static final String FIRST_BOOT_FLAG = "firstBootFlag";
    public static final String PREF_SERVER_ISSAFE = "PREF_SERVER_ISSAFE";
    /** 默认最大同时下载线程 */
    public static final int DOWNLOADTASKNUM = 3;
    /** 下载线程数 多线程 */
    public static final int DOWNLOADTHREADSIZE_MULTI = 3;
    /** 下载线程数 单线程 */
    public static final int DOWNLOADTHREADSIZE_SINGLE = 1;
    /** 下载进度刷新间隔 */
    public static final int DOWNLOADPROGRESSINTERVAL = 600;
    /** 下载重试间隔 */
    public static final int DOWNLOADRETRYINTERVAL = 10000;
    /** 下载重试次数 */
    public static final int DOWNLOADRETRYTIMES = 3;
    public static final int MAX_CAPACITY = 50;
    /**
     * Icon downloads allow a queue of 12 over 6 threads, and recommendation loads allow a queue of
     * 6 over 3 threads, so both give two queued items per thread.
     */
    public static final int MAX_ICONDOWNLOAD_QUEUE = 12;
    public static final int MAX_ICONDOWNLOAD_THREAD = 6;
    public static final int MAX_RECOMMEND_QUEUE = 6;
    public static final int MAX_RECOMMEND_THREAD = 3;
    /** 静默安装返回码 */
    /** 正常运行 */
    public static final int APK_RUN_NORMAL = 0;
    /** 安装失败 */
    public static final int APK_RUN_FAIL = 1;
    /** apk 不存在 */
    public static final int APK_NOTEXISTS = 2;
    /** 安装成功 */
    public static final int INSTALL_SUCCEEDED = 0;
    /** 安装失败 */
    public static final int INSTALL_FAILED = 1;
    /** 登录状态 */
    public static final int LOGIN = 0;
    /**
     * Login states are 0, 1 and 2. These values overlap with the APK_RUN_* and INSTALL_* codes
     * above, so a bare int does not show which set it came from.
     */
    public static final int LOGINFAILED = 1;
    public static final int ANONYMOUS = 2;
    /** 登录状态等待间隔 */
    public static final int LOGINSTATUSWAITINTERVAL = 150;
    /** 对话框样式 */
    public static final int DIALOG_STYLE_SURE = 0;
    /**
     * DIALOG_STYLE_* use 0 to 2 while the default styles use -1 and -2, so the two groups never
     * share a value.
     */
    public static final int DIALOG_STYLE_CANCEL = 1;
    public static final int DIALOG_STYLE_ALL = 2;
    public static final int DIALOG_DEFAULT_STYLE_1 = -1;
    public static final int DIALOG_DEFAULT_STYLE_2 = -2;
    /** 按钮焦点位置 */
    public static final int BUTTON_FOCUS_LEFT = 0;
    /**
     * Focus positions run 0, 1, 2 from left to right, and BUTTON_FOCUS_NONE takes the next value,
     * 3.
     */
    public static final int BUTTON_FOCUS_MIDDLE = 1;
    public static final int BUTTON_FOCUS_RIGHT = 2;
    public static final int BUTTON_FOCUS_NONE = 3;
    /** 敏感词标志 */
    public static final String SENSITIVEWORDSFLAG_FORBIDDEN = "0";
    /**
     * Sensitive-word flags are the single-digit strings "0" to "4", so they must be compared with
     * equals, not as numbers.
     */
    public static final String SENSITIVEWORDSFLAG_FILTED = "1";
    public static final String SENSITIVEWORDSFLAG_VERIFYING = "2";
    public static final String SENSITIVEWORDSFLAG_PASSED = "3";
    public static final String SENSITIVEWORDSFLAG_EMPTY = "4";
    /** CDE HTTP请求错误码 */
    public static final int HITVAPPSTORE_ERROR_0 = 0;
    /** CDE ,应用商店错误码 1 */
    public static final int HITVAPPSTORE_ERROR_1 = 1;
    /** CDE ,应用商店错误码 2 */
    public static final int HITVAPPSTORE_ERROR_2 = 2;
    /** CDE ，应用错误码 seesionID失效，需要重新登陆 */
    public static final String AppStore_SessionErrorCode = "4";
    /** CDE ，登陆token无效 */
    public static final String AppStore_InvalidTokenErrorCode = "100026";
    /** CDE ，登陆token解析错误 */
    public static final String AppStore_TokenParseErrorCode = "100027";
    /** CDE ，登陆token校验错误 */
    public static final String AppStore_TokenVerifyErrorCode = "100028";
    /** 服务端vsp未知错误 */
    public static final int AppStore_DefaultErrorCode = -4;
    /** 服务端vsp接口最大尝试次数 */
    public static final int AppStore_MaxRetryTimes = 3;
    /** 网络异常errorCode */
    public static final int AppStore_NetworkErrorCode = -999;
    /** 异常退出程序时发送的广播 */
    public static final String ACTION = "android.intent.action.EXIT_PROCESS";
    /** 欧鹏 应用ID */
    public static final String APPMANAGER = "AppManager";
    /**
     * Allows five concurrent tasks, against three in DOWNLOADTASKNUM.
     */
    public static final int TINYDOWNLOADTASKNUM = 5;
    /** tip提示按键ID */
    public static final int KEYCODE_TIPS = 82;
    /** 更新应用详情 */
    public static final int UPDATE_APPDETAIL = 3;

    public static final int DEVICEPREFIXLENGTH = 24;
    /** 应用ID */
    public static final String KEY_APPID = "appId";
    /** 应用分类ID */
    public static final String KEY_CATEGORY_ID = "categoryId";
    /**
     * KEY_CATEGORY_ID ("categoryId") and KEY_CATEGORYID ("category_id") are different keys, so a
     * value put under one is not found under the other. KEY_APPID and appId, by contrast, are both
     * "appId" and interchangeable.
     */
    public static final String KEY_IS_CATEGORY = "isCategory";
    public static final String KEY_NAVIGATION = "navigation";
    /** 页面名称 */
    public static final String KEY_PAGE_NAME = "pagename";
    /** 应用专题ID */
    public static final String KEY_STORE_ID = "storeId";
    /** 表示从何处启动应用 */
    public static final String KEY_FROM = "from";
    /** 游戏平台从欧鹏启动 */
    public static final String KEY_VSP_NAME = "vspName";
    /** 应用分类ID */
    public static final String KEY_CATEGORYID = "category_id";
    /** 应用日志相关log */
    /** 应用积分类型的记录 */
    public static final long LOG_ACTIVITY_CREDITS = -8001001L;
    /** 应用积分类型的展示 */
    public static final long LOG_ACTIVITY_DISPLAY = -8001002L;
    /** 搜索 */
    public static final long LOG_SEARCH = -1L;
    /** 门户 */
    public static final long LOG_PORTAL = -2L;
    /** 专辑 */
    public static final long LOG_ALBUM = -3L;
    /** 应用积分类型 */
    public static final long LOG_ACTIVITY = -8L;
    /** 排行 */
    public static final long LOG_RANK = -4L;
    /** 应用积分点赞类型 */
    public static final long LOG_RANK_PRAISE = -4001001L;
    /** 应用积分下载类型 */
    public static final long LOG_RANK_DOWNLOAD = -4001002L;
    /** 应用积分更新时间类型 */
    public static final long LOG_RANK_RELEASE = -4001003L;
    /** 综合排名 */
    public static final long LOG_RANK_COMPREHENSIVE = -4001004L;
    /** 相关*/
    public static final long LOG_RELATED = -5L;
    /** 为你推荐*/
    public static final long LOG_RECOMMENDED = -6L;
    /** 应用管理 */
    public static final long LOG_MANAGE = -7L;
    /** 日志 intent key */
    public static final String LOG_KEY_INTENT = "upJson";
    /** 日志 */
    public static final String LOG_TYPE_APPINSTALL = "6";
    /**
     * MAP_DOMAIN_* values are camel-case strings such as "domainApi". The KEY_DOMAIN_* values
     * below are upper case and equal their own field names, so the two groups never collide as
     * keys.
     */
    public static final String MAP_DOMAIN_PAY = "domainAppStorePay";
    public static final String MAP_DOMAIN_API = "domainApi";
    public static final String MAP_DOMAIN_LOG = "domainLog";
    public static final String MAP_DOMAIN_SCORE = "domainScore";
    public static final String MAP_DOMAIN_USER = "domainUser";
    public static final String MAP_DOMAIN_JSON = "domainJson";
    public static final String MAP_DOMAIN_UPDATE = "domainUpdate";
    public static final String MAP_DOMAIN_ACTIVITY = "domainActivity";
    /**
     * "domainApiPreview" begins with "domainApi", so only exact matching keeps this key apart from
     * MAP_DOMAIN_API.
     */
    public static final String MAP_DOMAIN_API_PREVIEW = "domainApiPreview";
    public static final String MAP_DOMAIN_3RDLOG = "domain3rdLog";
    /**
     * The value "domainChatAssistant" does not follow the field name, so lookups must use the
     * value, not a string built from the name.
     */
    public static final String MAP_DOMAIN_WECHAT_ASSISTANT = "domainChatAssistant";
    /**
     * Each KEY_DOMAIN_* value equals its field name character for character.
     */
    public static final String KEY_DOMAIN_HTTPS = "KEY_DOMAIN_HTTPS";
    public static final String KEY_DOMAIN_SCORE = "KEY_DOMAIN_SCORE";
    public static final String KEY_DOMAIN_USER = "KEY_DOMAIN_USER";
    public static final String KEY_DOMAIN_UPDATE = "KEY_DOMAIN_UPDATE";
    public static final String KEY_DOMAIN_JSON = "KEY_DOMAIN_JSON";
    public static final String KEY_DOMAIN_LOG = "KEY_DOMAIN_LOG";
    public static final String KEY_DOMAIN_ACTIVITY = "KEY_DOMAIN_ACTIVITY";
    public static final String KEY_DOMAIN_API = "KEY_DOMAIN_API";
    public static final String KEY_DOMAIN_API_PREVIEW = "KEY_DOMAIN_API_PREVIEW";
    public static final String KEY_DOMAIN_3RDLOG = "KEY_DOMAIN_3RDLOG";
    /**
     * KEY_DOMAIN_ASSISTANT and the key that follows it are separate strings, so each one addresses
     * its own entry.
     */
    public static final String KEY_DOMAIN_ASSISTANT = "KEY_DOMAIN_ASSISTANT";
    public static final String KEY_DOMAIN_WECHAT_ASSISTANT = "KEY_DOMAIN_WECHAT_ASSISTANT";
    public static final String KEY_DEFAULT_PARAMS = "KEY_DEFAULT_PARAMS";
    /*详情页的调转学习入口了*/
    public final static String THIRD_ENTRY_KEY_ISTHIRD = "ISTHIRDPARTNERENTRY";
    /**调转学习时，返回目的地消息是否返回首页*/
    public final static String THIRD_ENTRY_KEY_BACKTOMAIN = "backToMain";
    /**第三方包名key*/
    public final static String THIRD_ENTRY_KEY_THIRDPACKAGE = "THIRDPARTNER_PACKAGENAME";
    /**SDK传入的第三方包名key*/
    public final static String THIRD_ENTRY_KEY_THIRDPACKAGE_SDK = "thirdPackageName";
    /**调转学习时，如果目的页是一个详情对象，只是打开可以，不是下载*/
    public final static String THIRD_ENTRY_KEY_ISINSIDE = "ISINSIDE";
    /**
     * Image kind codes are 1000, 1001 and 1002, declared out of numeric order; APPICONIMAGE is the
     * lowest.
     */
    public static final int RELATEDAPPIMAGE = 1001;
    public static final int APPICONIMAGE = 1000;
    public static final int APPSCREENSHOT = 1002;

    /**分别是APPlist的两种展示方式，on是有图片的展示方式，two是没有图片的展示方式*/
    public static final int APP_LIST_WITH_PIC = 1;
    public static final int APP_LIST_NO_PIC = 0;
    //跳转静默安装明确返回值
    public static final int LOWDOWNLOADMEMORY = 16;
    public static final int NOSDCARD = 15;
    public static final int NULLDOWNLOADURL = 14;
    public static final int ERRORAPPSIZE = 13;
    public static final int NULLAPPVERSION = 12;
    public static final int NULLPACKAGENAME = 11;
    public static final int NULLAPPNAME = 10;
    public static final int OTHERERROR = 9;
    public static final int PACKNAMEAPPVERSIONCONFLICT = 8;
    public static final int DATABASEERROR = 7;
    public static final int RESOURCEFREE = 6;
    public static final int NETWORKCONNECTERROR = 5;
    public static final int NETWORKSTATEERROR = 4;
    public static final int LOCALFILEERROR = 3;
    public static final int NOLEFTSPACE = 2;
    public static final int SDCARDERROR = 1;
    /**
     * EXECSUCC = 0 is the only success value, and the failure codes run from 1 to 21.
     * ERRORDOWNLOADURL and the codes after it are declared below EXECSUCC even though they are
     * larger.
     */
    public static final int EXECSUCC = 0;
    public static final int ERRORDOWNLOADURL = 17;
    public static final int FILEWRITEERROR = 18;
    public static final int FLASHNOTENOUGHANDNOSDCARD = 19;
    public static final int FLASHANDSDCARDNOTENOUGH = 20;
    public static final int EXISTAPPDOWNLOADPATHERROR = 21;
    /**
     * DOWNLOADFINISHED (-2) and REACHTASKLIMIT (-1) are the only negative results, so a sign test
     * separates them from EXECSUCC and the positive codes.
     */
    public static final int DOWNLOADFINISHED = -2;
    public static final int REACHTASKLIMIT = -1;
    /**
     * The object type values 30 and 33 lie above the 0 to 21 result range.
     */
    public static final int OBJECTTYPE_APP = 30;
    public static final int OBJECTTYPE_ALBUM = 33;
    /**应用log类型*/
    /**普通应用跳转日志*/
    public static final String NEWUI_LOG_TYPE_APP = "1000";			
    /**专辑应用跳转日志*/
    public static final String NEWUI_LOG_TYPE_ALBUM = "1001";		
    /**合作伙伴跳转日志*/							
    public static final String NEWUI_LOG_TYPE_PARTNER = "1002";
    /**VSP列表批量跳转日志*/
    public static final String NEWUI_LOG_TYPE_VSP = "1003";
    /**点击VSP跳转日志*/
    public static final String NEWUI_LOG_TYPE_GOTHIRD = "1004";
    /**求知日志类型*/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_QUIZ = "1005";
    /**狂欢日志类型*/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_PIC = "1006";  
    /**应用日志类型*/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_APP = "1007";
    /**抽奖*/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_LUCKDRAW = "1008";
    /**按分类显示*/
    public static final String NEWUI_LOG_TYPE_CATEGORY = "1009";		
    /**个人中心*/		 	
    public static final String NEWUI_LOG_TYPE_PERSONALCENTER = "1010";  
    /**应用近期推荐位红包*/
    public static final String NEWUI_LOG_TYPE_ENVELOPE = "1011";	
    /**搜索*/																	
    public static final String NEWUI_LOG_TYPE_SEARCH = "1012";
    /**专栏 通过应用其他位置进入专栏时发送此日志*/
    public static final String NEWUI_LOG_TYPE_COLUMN = "1013";
    
    /**第三方 */
    public static final String NEWUI_LOG_TYPE_FROMTHIRD = "1014";
    /**管理已安装 */
    public static final String NEWUI_LOG_TYPE_INSTALLED = "1015";
    /**相关推荐*/
    public static final String NEWUI_LOG_TYPE_RELATED = "1016";
    /**兑换应用*/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_EXCHANGE = "1017";
    /**猜你喜欢*/
    public static final String NEWUI_LOG_TYPE_GUESSYOULIKE = "1018";
    /**小助手*/
    public static final String NEWUI_LOG_TYPE_HELPER = "1019";
    /**管理已安装列表操作日志*/
    public static final String NEWUI_LOG_TYPE_MANAGE = "1020";
    /**安装渠道*/
    public static final String NEWUI_LOG_TYPE_SILENT = "1021";
    /**详情页专辑跳转日志**/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_ALBUM = "1022";
    /**专栏频道入专辑*/
    public static final String NEWUI_LOG_TYPE_CATEGORY_COLUMN = "1023";
    /**离第三方应用跳转*/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_THIRD = "1024";
    /**分类筛选*/
    public static final String NEWUI_LOG_TYPE_CATEGORY_FILTER= "1025";
    /**来源标签(分类标签)*/
    public static final String NEWUI_LOG_TYPE_LABEL= "1026";
    /**广告位-开机*/
    public static final String NEWUI_LOG_TYPE_AD_START= "1027";
    /**广告位-弹屏*/
    public static final String NEWUI_LOG_TYPE_AD_POP= "1028";
    /**贺岁片场视频日志*/
    public static final String NEWUI_LOG_TYPE_ACTIVITY_VIDEO = "1029"; 
    /**售卖推广投放*/
    public static final String NEWUI_LOG_TYPE_GOODS_PROMOTE= "1030";
    /**售卖跑马投放*/
    public static final String NEWUI_LOG_TYPE_GOODS_RUN= "1031";
    /**全部应用跳转*/
    public static final String NEWUI_LOG_TYPE_ALLAPPS = "1032"; 
    
	/**
	 * The trailing colon is part of the prefix, so startsWith or substring checks must include it;
	 * the prefix is 22 characters long, so any following text starts at index 22. The
	 * NEWUI_LOG_TYPE_* codes above are the strings "1000" to "1032".
	 */
	public static final String NEWUI_LOG_PREFIX = "NEWUI_LOG_JSON_PREFIX:";
    
    /**
     * The value is the same text as the field name, unlike the numeric NEWUI_LOG_TYPE_* strings.
     */
    public static final String NEWUI_LOG_KEY_DETAIL = "NEWUI_LOG_KEY_DETAIL";
    
    /**
     * Like NEWUI_LOG_KEY_DETAIL, the value repeats the field name exactly.
     */
    public static final String NEWUI_LOG_KEY_SRC = "NEWUI_LOG_KEY_SRC";

}
