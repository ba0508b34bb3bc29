package com.zalmevik.hitv.hicommonconst;

/**
 * Title: Class
 * Description: This class defines the constants and attributes that are commonly used
 */
public class HiCommonConst {
	/**
	 * This constant defines the authentication fail
	 */
	public static final int AUTHENTICATIONFAIL = 401;
    /**
     * This constant defines the request file not exist
     */
    public static final int REQUESTFILENOTEXIST = 404;
    /**
     * This constant defines the request file is oversize
     */
    public static final int FILEOVERSIZE = 416;
    /**
     * This constant defines the service internal error
     */
    public static final int SERVICEINTERNALERROR = 500;
    /**
     * This constant defines the service temporaily can not use
     */
    public static final int SERVICETEMPORAILYNOUSE = 503;
    /**
     * This constant defines the thread pool size
     */
    public static final int THREADPOOLSIZE = 5;
    /**
     * This constant defines the login status wait interval
     */
    public static final int LOGINSTATUSWAITINTERVAL = 15;
    /**
     * This constant defines the connecttimeout when download
     */
    public static final int DOWNLOADCONNECTTIMEOUT = 6000;
    /**
     * This constant defines the readdatatimeout when download
     */
    public static final int DOWNLOADREADDATATIMEOUT = 8000;
    /**
     * This constant defines the progress interval when download
     */
    public static final int DOWNLOADPROGRESSINTERVAL = 600;
    /**
     * This constant defines the retry interval when occur network error when download
     */
    public static final int DOWNLOADNETWORKERRORRETRYINTERVAL = 10000;
    /**
    * This constant defines the retry times when occur network error when download
    */
    public static final int DOWNLOADNETWORKERRORRETRYTIMES = 5;
    /**
     * This constant defines the retry interval when occur other error when download
     */
    public static final int DOWNLOADOTHERERRORRETRYINTERVAL = 8000;
    /**
    * This constant defines the retry times when occur other error when download
    */
    public static final int DOWNLOADOTHERERRORRETRYTIMES = 3;
    /**
     * This constant defines the thread pool used for download file delete in a time
     */
    public static final int FILEDELETETASKNUM = 5;
    /**
     * This constant defines the successfully connect status
     */
    public static final int SUCCESSCONNECT = 200;
    /**
     * This constant defines the successfully continue download file status
     */
    public static final int SUCCESSCONTINUE = 206;
    /**
     * This constant defines the path about download apk
     */
    public static final String APPDOWNPATH = "/HitvAppStore/download";
    /**
     * This constant defines the path about download picture
     */
    public static final String PICDOWNPATH = "/HitvAppStore/images";
    /**
     * This constant defines the path about upgrade
     */
    public static final String UPGRADEPATH = "/HitvAppStore/upgrade";
    /**
     * This constant defines the path about download video
     */
    public static final String VIDEODOWNPATH = "/HitvAppStore/tsdownload";
    /**
     * This constant defines the tiny task thread pool used for download file
     */
    public static final int TINYDOWNLOADTASKNUM = 5;
    /**
     * This constant defines the path about download resource on the android sdcard
     */
    public static final String ANDROIDSDCARDPATH = "/mnt";
    /**
     * This constant defines the path about download resource on the android data because the sdcard unmounted or sdcard is not exist
     */
    public static final String ANDROIDDATAPATH = "/data/data/";
    /**
     * This constant defines the data that can use in android sdcard path
     */
    public static final int DOWNLOAD_MODE_SDCARD = 1;
    /**
     * This constant defines the data that can use in android data path
     */
    public static final int DOWNLOAD_MODE_DATA = 0;
    /**
     * This constant defines the data that not can use which download path select
     */
    public static final int DOWNLOAD_MODE_ERROR = -1;
    /**
     * This constant defines the download path description attr for download video resource
     */
    public static final String DOWNLOAD_KEY_VIDEO = "DOWNLOAD_KEY_VIDEO";
    /**
     * This constant defines the AppStore DB Name
     */
    public static final String APPSTOREDBNAME = "hitvappstore.db";
    
    /**
     * This constant defines the content md5 header
     */
    public static final String MD5_PREFIX = "MD5:";

    /**
     * This constant defines the content cipher text file suffix
     */
    public static final String CIPHER_TEXT_SUFFIX = ".cipher";
}
