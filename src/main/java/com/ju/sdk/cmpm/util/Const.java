/*
 * Holds the shared constants of the ad SDK: database and table names, boot-ad file names and
 * paths, error and message codes, show and perform types, intent action strings, service host
 * names, report event codes, storage units, and enumerations for connection, orientation, carrier
 * and ad events. Almost every field is a compile-time constant, so other classes get the value
 * copied in at compile time, and reading such a field does not load or initialize this class. The
 * one runtime value is RESERVED_SPACE. The static initializer computes it from the Android API
 * level and the size of the data partition the first time the class is initialized, for example
 * when RESERVED_SPACE or RETRYERRORS is first read.
 */
package com.ju.sdk.cmpm.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Const
{
    /**
     * Tag used only by the log lines in the static initializer below.
     */
    private static final String TAG = "Const";

    /**
     * 版本信息
     */
    public static final int    DB_VERSION        = 18;
    public static final String DB_NAME           = "ADService.db";
    public static final String SDK_APPKEY        = "YOUR_APP_KEY";
    public static final String SDK_APPSECRET     = "YOUR_APP_SECRET";
    
    public static final String SDK_PACKAGE_NAME = "com.ju.sdk.cmpm";
    
    /**
     * Version code and name are strings, so any numeric comparison of versions has to parse them
     * first.
     */
    public static final String SDK_VERSION_CODE = "30";
    public static final String SDK_VERSION_NAME = "1.0.0.10.5";
    
    //数据库表名
    public static final String TAB_ADCODEINFO    = "ADCodeInfo";
    public static final String TAB_ADPLAYPOLICY  = "ADPlayPolicy";
    public static final String TAB_ADURL         = "ADUrl";
    public static final String TAB_APPADCODEINFO = "AppADCodeInfo";
    public static final String TAB_REPORTAD      = "ReportADInfo";
    
    //开机动画的文件名
    public static final String STR_AD_PIC_NAME   = "third_party_fast_bootanimation.zip";
    /**
     * The boot file names come in pairs: the STR_ names carry "fast" in the name, while the BOOT_
     * names have the same base name without it.
     */
    public static final String BOOT_AD_PIC_NAME   =  "third_party_bootanimation.zip";
    //开机视频文件名
    public static final String STR_AD_VIDEO_NAME = "third_party_fast_bootvideo.mp4";
    public static final String BOOT_AD_VIDEO_NAME = "third_party_bootvideo.mp4";
    //开机广告写入路径
    public static final String PATH_BOOT_AD = "/data/local/misc/";
    
	/**
	 * Keys for extras passed between components; the matching values are the int constants that
	 * follow.
	 */
	public static final String DELAY_CLOSE_ACTIVITY = "DELAY_CLOSE_ACTIVITY";
	public static final String REQUEST_CLOSE_LOGO_ACTIVITY = "REQUEST_CLOSE_LOGO_ACTIVITY";
	public static final String INTERSTITIAL_SHOW_TYPE = "INTERSTITIAL_SHOW_TYPE";
	public static final String INTERSTITIAL_LOGO_ID = "INTERSTITIAL_LOGO_ID";
	/**
	 * 5 * 1000 evaluates to 5000.
	 */
	public static final int DEFAULT_DELAY_CLOSE_ACTIVITY = 5 * 1000;
	/**
	 * Only the values 2 and 3 are defined here for the interstitial show type.
	 */
	public static final int INTERSTITIAL_SHOW_TYPE_FULLSCREEN = 2;
	public static final int INTERSTITIAL_SHOW_TYPE_FULLSCREEN_WITH_LOGO = 3;
	public static final int INTERSTITIAL_AD_START_MODE_FROM_APP = 0;
	public static final int INTERSTITIAL_AD_START_MODE_FROM_SDK = 1;
    /**
     * app场景id
     */
    public static final String INTERSTITIAL_AD_CODE          = "ad_mob_op";
    public static final String PASTETYPE_VOD_FRONT       = "ad_vod_front";         //视频点播贴片前贴片
    public static final String PASTETYPE_VOD_MID         = "ad_vod_mid";           //视频点播贴片中贴片
    public static final String PASTETYPE_VOD_OFF         = "ad_vod_off";           //视频点播贴片后贴片
    public static final String PASTETYPE_VOD_PAUSE       = "ad_vod_pause";         //视频点播贴片暂停贴片
    public static final String PASTETYPE_VOD_CORNER      = "ad_vod_corner";        //视频点播贴片角标贴片
    public static final String PASTETYPE_VOD_CLOCK       = "ad_vod_clock";         //视频点播贴片时钟贴片
    
    
    /**
     * Client-side error codes run without gaps from 0 (unknown) down to -24; a new code would
     * continue at -25.
     */
    public static final int    ERROR_CODE_UNKNOWN                     = 0;
    public static final int    ERROR_CODE_OK_HTTP_FAIL_GET_TOKEN      = -1;
    public static final int    ERROR_CODE_OK_HTTP_FAIL_GET_AD_CONTENT = -2;
    public static final int    ERROR_CODE_GET_TOKEN_FAIL              = -3;
    public static final int    ERROR_CODE_GET_TOKEN_JSON_IS_NULL      = -4;
    public static final int    ERROR_CODE_GET_TOKEN_RESULTCODE_IS_NULL = -5;
    public static final int    ERROR_CODE_GET_TOKEN_ERRORCODE_IS_NULL = -6;
    public static final int    ERROR_CODE_GET_TOKEN_EXCEPTION         = -7;
    public static final int    ERROR_CODE_GET_AD_CONTENT              = -8;
    public static final int    ERROR_CODE_GET_AD_CONTENT_EXCEPTION    = -9;
    public static final int    ERROR_CODE_GET_AD_CONTENT_STATUS_IS_NULL = -10;
    public static final int    ERROR_CODE_GET_AD_CONTENT_ERRORCODE_IS_NULL = -11;
    public static final int    ERROR_CODE_GET_AD_CONTENT_NO_AD_DATA   = -12;
    public static final int    ERROR_CODE_SHOW_BUT_IMAGE_URL_IS_NULL  = -13;
    public static final int    ERROR_CODE_NOT_SHOW_IN_TIME            = -14;
    public static final int    ERROR_CODE_NOT_NEED_GET_AD_CONTENT     = -15;
    public static final int	   ERROR_CODE_OK_HTTP_FAIL_GET_POSITION_INFO = -16;
    public static final int    ERROR_CODE_GET_POSITION_INFO           = -17;
    public static final int    ERROR_CODE_GET_POSITION_INFO_EXCEPTION     = -18;
    public static final int    ERROR_CODE_GET_POSITION_INFO_ADLAYOUT     = -19;
    public static final int    ERROR_CODE_GET_AD_CONTENT_ADLINKTYPE   = -20;
    public static final int    ERROR_CODE_GLIDE_SHOW_EXCEPTION        = -21;
    public static final int    ERROR_CODE_SIGNATURE_SERVER_FAIL       = -22;
    public static final int    ERROR_CODE_APP_IN_BACKGROUND           = -23;
    public static final int    ERROR_CODE_AD_DESTROY                  = -24;
    /**
     * Unlike the other error codes this one is positive, and the same value appears as the string
     * "4" in RETRYERRORS.
     */
    public static final int    ERROR_CODE_INVALID_TOKEN               = 4;//参数值异常，获取token重试的errorCode

    /**
     * Message codes start at 1000, which keeps them apart from the small enum-like values
     * elsewhere in this class.
     */
    public static final int    MSG_UPDATE = 1000;
    public static final int    MSG_MACSCAN = 1001;
    public static final int    MSG_REPORT = 1002;
    /**
     * Show type values are not contiguous: 4, 5, 8, 9, 11 and 20.
     */
    public static final int    SHOWTYPE_VEDIO = 4;
    public static final int    SHOWTYPE_PIC   = 5;
    public static final int    SHOWTYPE_DB    = 9;
    public static final int    SHOWTYPE_TEXT  = 8;
    public static final int    SHOWTYPE_GIF   = 11;
    public static final int    SHOWTYPE_ZIP  =  20;
    
    /**
     * Values overlap across groups: PERFORMTYPE_ROTATION_PIC equals SHOWTYPE_PIC (5), and
     * PERFORMTYPE_NO_CLICK equals OP_FAIL (-1), so a bare int does not tell which group it belongs
     * to.
     */
    public static final int    PERFORMTYPE_PLAY_VIDEO = 14;
    public static final int    PERFORMTYPE_ROTATION_PIC = 5;
    public static final int    PERFORMTYPE_APPSTORE   = 30;
    public static final int    PERFORMTYPE_H5       = 33;
    public static final int    PERFORMTYPE_WEB       = 32;
    public static final int    PERFORMTYPE_NO_CLICK = -1;
    
    public static final int    FROM_AD_SELF = 2;
    
    public static final String AD_CLICK_TYPE = "AD_CLICK_TYPE";
    public static final String AD_TEXT_BACK = "AD_TEXT_BACK";
    public static final String URL_AD_CLICK = "URL_AD_CLICK";
    public static final String URL_AD_IMAGE = "URL_AD_IMAGE";
    /**
     * 0 成功
     */
    public static final int    OP_SUCCESS                             = 0x00;

    /**
     * -1失败
     */
    public static final int    OP_FAIL                                = -1;
    /**
     * 137 is the standard NetBIOS name service port.
     */
    public static final int    NETBIOS_PORT                           = 137;
    

    // 广告默认存储路径,三方应用广告存储路径的
    public static final String DEFAULT_ADFILEPATH    = "/data/data/com.zalmevik.service.ad/files/ad/";

    

    // 默认国家
    public static final String DEFAULT_COUNTRYCODE  = "CHN";
    
    
    /**
     * Intent actions only match when the strings are exactly equal, so any change here has to be
     * made on both the sending and the receiving side.
     */
    public static final String ACTION_AD_END             = "com.jamdeo.screensaver.intent.SCREENSAVER_EXIT";
    public static final String ACTION_NEW_CUSTOMER       = "com.zalmevik.hitv.hicloud.account.NEW_CUSTOMER";
    public static final String ACTION_NEW_LOGOUT         = "com.zalmevik.hitv.hicloud.account.LOGOUT";
    public static final String AD_ON_SKIP                = "sys.advert_skip.time";
    public static final String AD_ON_CLICK               = "sys.advert_jump.time";
    public static final String ACTION_UPDATE_FAILED      = "tv.hitv.android.appupdate.updatefailed";
    
    /**
     * Interface fields are implicitly public static final. The semicolon after the body is an
     * empty declaration the language allows.
     */
    public interface IJsonExtras {

        String AD_ON_JUMP             = "ad_on_jump";
        String CLICK_PKG_NAME         = "click_pkg_name";

    };
    
    /**
     * This is a separate numbering from the ERROR_CODE_ fields. It runs from 0 to 16 with 1
     * unused, and its values clash with theirs, for example CACHE_OVERFLOW and
     * ERROR_CODE_INVALID_TOKEN are both 4.
     */
    public interface IErrorCode {

        int DEV_DEBUG                        = 0;
        int OPEN_FILE_PERMISSION_FAIL        = 2;
        int SPACE_INSUFFICIENT               = 3;
        int CACHE_OVERFLOW                   = 4;
        int GET_TOKEN_FAIL                   = 5;
        int LOAD_NEW_APP_LIST_FAIL           = 6;
        int LOAD_UPGRADE_STRATEGY_FAIL       = 7;
        int LOAD_DIFF_UPGRADE_STRATEGY_FAIL  = 8;
        int DOWNLOAD_APK_FAIL                = 9;
        int DOWNLOAD_DIFF_FAIL               = 10;
        int PATCH_DIFF_FAIL                  = 11;
        int CHECK_APK_FAIL                   = 12;
        int CHECK_DIFF_FAIL                  = 13;
        int INSTALL_FAIL                     = 14;
        int DELETE_FILE_FAIL                 = 15;
        int SYSTEM_TIME_EXCEPTION            = 16;

    };
    
    /**
     * Computed in int arithmetic: 120 * 1024 * 1024 = 125,829,120. Any factor above 2047 in place
     * of 120 would overflow int.
     */
    public static final int    DEFAULT_MAX_STORAGE_SIZE   = 120 * 1024 * 1024;



    /**
     * SP值
     */
    public static final String SHARED           = "adflag";
    /**
     * 设置 日志 上传内容的根节点
     */
    public static final String LOGREPORTURI     = "content://com.zalmevik.hitv.hicloud.log/loginput";
    public static final String LOGREPORTKEYWORD = "LOGVALUE";
    
    /**
     * Owner code compared against ad data as a plain string.
     */
    public static final String ADOWNER_HISENSE  = "hitv";
    /**
     * 广告厂商的编码信息
     */
    public static final String CODE_MIAOZHEN    = "sdkmiaozhen";
    /**
     * Vendor codes sit alongside CODE_MIAOZHEN and share the "sdk" prefix.
     */
    public static final String CODE_AD_MASTER   = "sdkadmaster";
    public static final String CODE_NIELSEN     = "sdknielsen";
    
    /**
     * Token 重试的errorcode
     */
    public static final String RETRYERRORS[]    = {"100026", "100027", "100028", "100030", "4", "108"};

    /**
     * 重试下载RESIGNON时最大的次数
     */
    public static final int    RETRYTIMES_RESIGNON = 3;

    /**
     * Set to 500; no unit is given here.
     */
    public static final int    DEFAULT_TIMEOUT_INTERFACE_RETURE  = 500;
    /**
     * 日志上报运维时，日志上报结果的处理常量
     */
    public static final String REPORT_FLUENTD_RESULT_DATA_LOST = "0";
    /**
     * Result flags are the strings "0" and "1", not ints.
     */
    public static final String REPORT_FLUENTD_RESULT_OK        = "1";
    
    /**
     * IACS&CP定义的accesskey缓存接口版本号
     */
    public static final int accVersion = 2000;

    /**
     * 获取帐号信息的接口域名
     */
    public static final String  domainDefault = "accounts.service.example";
    
    /**
     * 贴片
     */
    public static final String  domainVideo    = "clips.service.example";
    
    /**
     * Each domain comes in a pair: the domainX field for the default service and a thirdDomainX
     * field for the partner host. All are bare host names with no scheme or path.
     */
    public static final String thirdDomainVideo   = "clips-partner.service.example";
    /**
     * 开机广告
     */
    public static final String  domainBoot    = "startup.service.example";
    
    public static final String thirdDomainBoot    = "startup-partner.service.example";
    

    /**
     * 局方测试接口--转换Mac
     */
    public static final String thirdMacTransform = "devices-partner.service.example";
    /**
     * 推送广告
     */
    public static final String  domainRecmd    = "suggest.service.example";
    
    public static final String thirdDomainRecmd    = "suggest-partner.service.example";
    
    
    public static final String  domainTopic    = "themes.service.example";
    
    public static final String thirdDomainTopic    = "themes-partner.service.example";
    
    /**
     * 开机广告
     */
    public static final String  domainLoading = "splash.service.example";
    
    public static final String thirdDomainLoading = "splash-partner.service.example";
    /**
     * 上报时间的状态码
     */
    public static final String EVENTCODE_DISPLAY         = "240000";
    /**
     * Event codes are consecutive strings from 240000 to 240003.
     */
    public static final String EVENTCODE_SEND_RESULT     = "240001";
    public static final String EVENTCODE_EXCEPTION       = "240002";
    public static final String EVENTCODE_TIMESTAMP_SHOW  = "240003";
    
    //存储空间的计算单位
    public static final int KB = 1024;  
    /**
     * MB has the L suffix, so products such as 500 * MB are computed in long: 100 * MB =
     * 104,857,600 and 500 * MB = 524,288,000. KB stays int.
     */
    public static final long MB = 1024L * 1024L;  

    
    //广告事件模板ID
    public static final int RECORDTYPE_HISENSE_SHOW  = 27;
    /**
     * Record type IDs run consecutively from 27 to 30.
     */
    public static final int RECORDTYPE_HISENSE_CLICK = 28;
    public static final int RECORDTYPE_HISENSE_PLAY  = 29;
    public static final int RECORDTYPE_HISENSE_JUMP  = 30;    
    
    /**
     * Not final, so it has no value until the static block runs, and reading it triggers that
     * class initialization.
     */
    public static long RESERVED_SPACE;
    //根据系统版本计算预留存储空间：新版本固定100MB，旧版本取data分区的十分之一，最多500MB
    static {
        // Logged so the chosen branch can be checked in the log.
        int androidVersion = Build.VERSION.SDK_INT;
        ADLog.d(TAG, "androidVersion = " + androidVersion);
        // A value above 20 means API 21 or later, which uses the fixed 100 MB; older systems size
        // the reserve from the data partition.
        if(androidVersion > 20) {
            RESERVED_SPACE = 100 * MB;
        }
        else {
            File data = Environment.getDataDirectory();
            String dataPath = data.getAbsolutePath();
            // StatFs reads the filesystem statistics of the path passed in, here the data
            // directory.
            StatFs dataStatFs = new StatFs(dataPath);
            // Both counts are widened to long before they are multiplied, so a large partition
            // does not overflow int arithmetic.
            long dataBlockSize = dataStatFs.getBlockSize();
            long dataBlockCount = dataStatFs.getBlockCount();
            long dataPartitonSize = dataBlockSize * dataBlockCount;
            ADLog.d(TAG, "dataPartitionSize = " + dataPartitonSize 
                    + " blockSize = " + dataBlockSize + " totalBlocks = " + dataBlockCount);
            long delta = 500 * MB;
            // Worked examples: an 8 GiB partition gives a tenth of about 819 MB, which is capped
            // to 500 MB (524,288,000). A 2 GiB partition gives 214,748,364 bytes, which is under
            // the cap and kept. A partition that reports zero blocks gives 0.
            long reserveSpacePortion = dataPartitonSize / 10;
            RESERVED_SPACE = reserveSpacePortion > delta ? delta : reserveSpacePortion;
        }
        
        // Logs the final value from either branch.
        ADLog.d(TAG, "RESERVED_SPACE = " + RESERVED_SPACE);
    }
    //秒，默认有效期为7天
    public static final int           DEFAULT_VALID_PERIOD  = 7 * 24 * 3600;
    //分钟
    public static final int           DEFAULT_AD_GET_PERIOD = 360; //6 * 60
    
    public static final long UTC_2017 = 1483200000L;
    
    /**
     * 15 * 60 * 1000L = 900,000, computed in long because of the L suffix.
     */
    public static final long           MIAOZHEN_SDK_RETRY_DELAY_DEFAULT     = 15 * 60 * 1000L;
    
    /**
     * Unknown is -1 here, but the CONNECT_TYPE_ and SCREEN_ORIENTATION_ groups below use 0 for
     * unknown.
     */
    public final static int CONNECT_STATE_UNKNOWN = -1;
    public final static int CONNECT_STATE_UNCONNECTED = 0;
    public final static int CONNECT_STATE_CONNECTED = 1;

    /**
     * Connection types run from 0 to 6, with the cellular generations 2G to 5G mapped to the
     * values 2 to 5.
     */
    public final static int CONNECT_TYPE_UNKNOWN = 0;
    public final static int CONNECT_TYPE_WIFI = 1;
    public final static int CONNECT_TYPE_2G = 2;
    public final static int CONNECT_TYPE_3G = 3;
    public final static int CONNECT_TYPE_4G = 4;
    public final static int CONNECT_TYPE_5G = 5;
    public final static int CONNECT_TYPE_ETHERNET = 6;

    public final static int SCREEN_ORIENTATION_UNKNOWN = 0;
    public final static int SCREEN_ORIENTATION_HORIZONTAL = 1;
    public final static int SCREEN_ORIENTATION_VERTICAL = 2;

    /**
     * These event numbers differ from the ACTION_TYPE_ group below: close is 3 here but 4 there.
     */
    public final static int AD_EVENT_TYPE_SHOW = 1;
    public final static int AD_EVENT_TYPE_CLICK = 2;
    public final static int AD_EVENT_TYPE_CLOSE = 3;
    public final static int AD_EVENT_TYPE_PAUSE = 4;
    
    /**
     * Carrier IDs run from 0 (unknown) to 3.
     */
    public final static int        CARRIER_ID_UNKNOWN         = 0;
    public final static int        CARRIER_ID_CHINA_MOBILE    = 1;
    public final static int        CARRIER_ID_CHINA_TELECOM   = 2;
    public final static int        CARRIER_ID_CHINA_UNICOM    = 3;
    
    /**
     * Type values run consecutively from 1 to 6.
     */
    public static final int TYPE_AIDL = 1;
    public static final int TYPE_APP = 2;
    public static final int TYPE_BOOT = 3;
    public static final int TYPE_LOCAL = 4;
    public static final int TYPE_REALTIME = 5;
    public static final int TYPE_VIDEO = 6;

    

    public final static int ACTION_TYPE_SHOW_PIC = 1;
    public final static int ACTION_TYPE_CLICK = 2;
    public final static int ACTION_TYPE_PLAY_VIDEO = 3;
    public final static int ACTION_TYPE_CLOSE = 4;
    /**
     * Intent action string; it only matches when the sender uses exactly the same text.
     */
    public final static String ACTION_CACHE_POLICY = "com.zalmevik.infocontroller.intent.cachepolicy";
}
