/*
 * Describes one recommended item as a serializable bean filled from JSON. Most accessors pass one
 * field through, but several reshape data. getGenreInfo returns only the first genre,
 * getPackageName falls back to extParam, getPlayMode clamps negatives to zero, and getStartParam
 * parses a JSON string on every call. The carousel and nested AppInfo getters create and keep
 * empty values. The int constants hold type codes and corner codes, and the nested Infliter
 * classes plus the top-level INFLITER_TYPE hold arrays of those type codes.
 */
package com.zalmevik.appstore.sdk.bean.appstore.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalmevik.appstore.sdk.bean.appstore.datamodel.CarouseInfo;
import com.zalmevik.appstore.sdk.parser.JsonParseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendedInfo implements Serializable {

    private static final long serialVersionUID = 3963633971067333749L;


    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int appOriginal;

    /**
     * Starts as true, so isRecommendNameFlag returns true until it is set otherwise.
     */
    private boolean recommendNameFlag = true;


    private long extendId;


    private int reportColumnId;


    private int objectCount;
    private String slogan;
    /**
     * Backing list for getCarouseInfo and setCarouseInfo. The field is spelled carouselInfo while
     * the accessors say CarouseInfo, and Gson's default naming matches the JSON key to the field
     * name, not the method.
     */
    private List<CarouseInfo> carouselInfo;
    private int picType;

    /**
     * newFlag holds the corner code; getCornerType and setCornerType read and write it.
     */
    private int newFlag;

    private String webSiteUrl;

    private List<String> genreInfo;

    private long objectId;


    private String objectName;
    /**
     * Filled from the JSON key objectDesc even though the field is named desc.
     */
    @SerializedName("objectDesc")
    private String desc;
    /**
     * @二级标题
     */
    private String secondName;
    /**
     * Defaults to 0, which equals RECOMMEND_TYPE_APP, so an item with no type set reads as that
     * type through getRecommendedType.
     */
    private int objectType = 0;
    private int controlMode;
    private String recommendPicUrl;
    private String recommendPicUrl2;

    /**
     * @推荐位置pid
     */
    private String positionCode;

    /**
     * Defaults to 360 and is the value behind both getPictureHeight and getRecommendWidth.
     */
    private int recommendWidth = 360;

    /**
     * @客户端打开应用包名
     */
    private String packageName;
    private String appIcon;
    private String appVersionName;
    /**
     * @应用评分
     */
    private float appScore;
    /**
     * @应用下载次数
     */
    private long downloadTimes;

    private String categoryName;


    private int appVersionCode = 0;
    /**
     * Starts null and is returned by getPackageName only when packageName is null or empty.
     */
    private String extParam = null;
    /**
     * @状态
     */
    private int appInstallStatus;

    private String startParam;


    public String getRecommendPicUrl2() {
        return recommendPicUrl2;
    }

    public void setRecommendPicUrl2(String recommendPicUrl2) {
        this.recommendPicUrl2 = recommendPicUrl2;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int pic) {
        this.picType = pic;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public long getDownloadTimes() {
        return downloadTimes;
    }

    public void setDownloadTimes(long downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getWebSiteUrl() {
        return this.webSiteUrl;
    }

    public void setWebSiteUrl(String webSiteUrl) {
        this.webSiteUrl = webSiteUrl;
    }

    /**
     * Returns only the first entry of the stored list, or null when the list is null or empty; for
     * ["A", "B"] it returns "A".
     */
    public String getGenreInfo() {
        if (genreInfo != null && genreInfo.size() > 0)
            return genreInfo.get(0);
        return null;
    }

    public void setGenreInfo(List<String> genreInfo) {
        this.genreInfo = genreInfo;
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can iterate or add without a
     * null check, and additions stay on this object.
     */
    public List<CarouseInfo> getCarouseInfo() {
        if (carouselInfo == null) {
            carouselInfo = new ArrayList<CarouseInfo>();
        }
        return carouselInfo;
    }

    public void setCarouseInfo(List<CarouseInfo> carouseInfo) {
        this.carouselInfo = carouseInfo;
    }

    public long getExtendId() {
        return extendId;
    }

    public void setExtendId(long extendId) {
        this.extendId = extendId;
    }

    public int getAppOriginal() {
        return appOriginal;
    }

    public void setAppOriginal(int appOriginal) {
        this.appOriginal = appOriginal;
    }

    public boolean isRecommendNameFlag() {
        return recommendNameFlag;
    }

    public void setRecommendNameFlag(boolean recommendNameFlag) {
        this.recommendNameFlag = recommendNameFlag;
    }


    public int getReportColumnId() {
        return reportColumnId;
    }

    public void setReportColumnId(int reportColumnId) {
        this.reportColumnId = reportColumnId;
    }

    public long getReportTabId() {
        return reportTabId;
    }

    public void setReportTabId(long reportTabId) {
        this.reportTabId = reportTabId;
    }

    public long getReportGroupId() {
        return reportGroupId;
    }

    public void setReportGroupId(long reportGroupId) {
        this.reportGroupId = reportGroupId;
    }

    /**
     * Tab and group ids are long while reportColumnId is an int, so their setters take different
     * types.
     */
    private long reportTabId;
    private long reportGroupId;


    public void setAppInstallStatus(int appInstallStatus) {
        this.appInstallStatus = appInstallStatus;
    }

    public int getAppInstallStatus() {
        return this.appInstallStatus;
    }

    public String getVersionName() {
        return appVersionName;
    }

    public void setVersionName(String versionName) {
        this.appVersionName = versionName;
    }

    public float getGrade() {
        return appScore;
    }

    /**
     * Takes an int, so any score set through this method is a whole number once widened to the
     * float field; a value such as 4.5 cannot pass through here.
     */
    public void setGrade(int grade) {
        this.appScore = grade;
    }

    public int getVersionCode() {
        return appVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.appVersionCode = versionCode;
    }

    // Falls back to extParam when no package name is set
    public String getPackageName() {
        // Example: packageName "" with extParam "x" returns "x", while packageName null with
        // extParam null returns null.
        return TextUtils.isEmpty(this.packageName) ? this.extParam : packageName;
    }

    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

    public long getId() {
        return objectId;
    }

    public void setId(long id) {
        this.objectId = id;
    }

    public String getName() {
        return objectName;
    }

    public void setName(String name) {
        this.objectName = name;
    }

    public String getPictureUrl() {
        return recommendPicUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.recommendPicUrl = pictureUrl;
    }

    public int getRecommendedType() {
        return objectType;
    }

    public void setRecommendedType(int type) {
        this.objectType = type;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public int getPlayMode() {
        // A stored value at or below zero is normalized to 0 and written back, so a stored -3
        // becomes 0 in the field as well as in the result; positive values pass through unchanged.
        if (this.controlMode <= 0) {
            this.controlMode = 0;
        }
        return controlMode;
    }

    public void setPlayMode(int playMode) {
        this.controlMode = playMode;
    }

    public int getObjectCount() {
        return objectCount;
    }

    public void setObjectCount(int count) {
        this.objectCount = count;
    }

    /**
     * The corner code is stored in newFlag; no range check is made against the CORNER_TYPE_
     * values.
     */
    public int getCornerType() {
        return newFlag;
    }

    public void setCornerType(int cornerType) {
        this.newFlag = cornerType;
    }

    /**
     * Defaults to 240 and, unlike the height, has a field of its own.
     */
    private int pictureWidth = 240;


    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Height reads recommendWidth, the same field that getRecommendWidth returns, so
     * setPictureHeight(200) makes both return 200.
     */
    public int getPictureHeight() {
        return recommendWidth;
    }

    public int getRecommendWidth() {
        return recommendWidth;
    }

    public void setPictureHeight(int height) {
        recommendWidth = height;
    }

    public void setNewStartParam(String s) {
        newStartParam = s;
    }

    public String getNewStartParam() {
        return newStartParam;
    }

    private String extAppPic;

    public String getExtAppPic() {
        return extAppPic;
    }

    public void setExtAppPic(String s) {
        extAppPic = s;
    }

    private AppInfo extAppInfo;

    /**
     * Always returns an object: a missing AppInfo is created empty and stored, so changes made to
     * it stay on this item.
     */
    public AppInfo getExtAppInfo() {
        if (extAppInfo == null) {
            extAppInfo = new AppInfo();
        }
        return extAppInfo;
    }

    public void setExtAppInfo(AppInfo object) {
        extAppInfo = object;
    }

    /**
     * Each nested Infliter class holds only an INFLITER_TYPE array of type codes; this one lists
     * three: app, third and activity image.
     */
    public static class AlbumListInfliter {

        public static final int[] INFLITER_TYPE = new int[]{
                RecommendedInfo.RECOMMEND_TYPE_APP, RecommendedInfo.RECOMMEND_TYPE_THIRD, RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_IMG,
        };
    }

    /**
     * Seven codes: the three in the album-list set plus album, activity app, activity video and
     * activity third.
     */
    public static class VideoActivityInfoInfliter {
        public static final int[] INFLITER_TYPE = new int[]{
                RecommendedInfo.RECOMMEND_TYPE_APP, RecommendedInfo.RECOMMEND_TYPE_ALBUM, RecommendedInfo.RECOMMEND_TYPE_THIRD, RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_APP,
                RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_IMG, RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_VIDEO, RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_THIRD,
        };
    }

    // Parses the JSON start parameter
    public StartParam getStartParam() {
        // Parsing runs on every call with nothing cached, so changes made to the returned object
        // are never written back into the startParam string.
        StartParam appStartParam = JsonParseUtil.getObjectFromJson(startParam, StartParam.class);
        return appStartParam;
    }

    public void setStartParam(String startParam) {
        this.startParam = startParam;
    }

    /**
     * Six codes: the video-activity set without RECOMMEND_TYPE_ACTIVITY_THIRD.
     */
    public static class AdPicInfoInfliter {

        public static final int[] INFLITER_TYPE = new int[]{RecommendedInfo.RECOMMEND_TYPE_APP,
                RecommendedInfo.RECOMMEND_TYPE_ALBUM,
                RecommendedInfo.RECOMMEND_TYPE_THIRD,
                RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_APP,
                RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_IMG,
                RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_VIDEO,};
    }

    /**
     * Two codes: app and all, which are 0 and 9.
     */
    public static class CategoryColumnInfoInfliter {

        public static final int[] INFLITER_TYPE = new int[]{RecommendedInfo.RECOMMEND_TYPE_APP,
                RecommendedInfo.RECOMMEND_TYPE_ALL,};
    }

    /**
     * Two codes: app and album, which are 0 and 1.
     */
    public static class ActivityListInfliter {

        public static final int[] INFLITER_TYPE = new int[]{RecommendedInfo.RECOMMEND_TYPE_APP,
                RecommendedInfo.RECOMMEND_TYPE_ALBUM,};
    }

    /**
     * Type codes 0 through 12 run without gaps. Later codes resume at 21, stop at 25, skip 26 and
     * 27, and continue from 28 to 34.
     */
    public static final int RECOMMEND_TYPE_APP = 0;
    public static final int RECOMMEND_TYPE_ALBUM = 1;
    public static final int RECOMMEND_TYPE_CATEGORY = 2;
    public static final int RECOMMEND_TYPE_THIRD = 3;
    public static final int RECOMMEND_TYPE_ACTIVITY_APP = 4;
    public static final int RECOMMEND_TYPE_ACTIVITY_IMG = 5;
    public static final int RECOMMEND_TYPE_ACTIVITY_ALBUM = 6;
    public static final int RECOMMEND_TYPE_ACTIVITY_LUCKYDRAW = 7;
    public static final int RECOMMEND_TYPE_ACTIVITY_EXCHANGE = 8;
    public static final int RECOMMEND_TYPE_ALL = 9;
    public static final int RECOMMEND_TYPE_APP_MANAGE = 10;
    public static final int RECOMMEND_TYPE_ACTIVITY_THIRD = 11;
    public static final int RECOMMEND_TYPE_ACTIVITY_VIDEO = 12;
    public static final int RECOMMEND_TYPE_MANAGE_REMOTE = 21; //手机远控
    public static final int RECOMMEND_TYPE_MANAGE_CLEARMEMORY = 22; //手机清理
    public static final int RECOMMEND_TYPE_MANAGE_CLEARSTORAGE = 23; //空间清理
    public static final int RECOMMEND_TYPE_MANAGE_USBDISK = 24; //大U盘
    public static final int RECOMMEND_TYPE_MANAGE_ACCELERATEAPP = 25; //应用加速
    public static final int RECOMMEND_TYPE_APP_MANAGER = 28; //应用管理


    public static final int RECOMMEND_TYPE_WEBVIEW = 29;
    public static final int RECOMMEND_TYPE_WEBCAST_CHANEL = 30;
    public static final int RECOMMEND_TYPE_WEBCAST_WINDOW = 31;

    public static final int RECOMMEND_TYPE_CHECK_UPDATE = 32;//升级检测

    public static final int RECOMMEND_TYPE_SUGGESTION_REWARD = 33;//奖励页面

    public static final int RECOMMEND_TYPE_SERVICE_DOC = 34;//客服帮助


    /**
     * Equals RECOMMEND_TYPE_ACTIVITY_VIDEO, the top of the gap-free range 0 to 12.
     */
    public static final int FILTERBINARY1_MAX = 12;


    /**
     * 21 and 25 are exactly the lowest and highest of the five RECOMMEND_TYPE_MANAGE_ codes.
     */
    public static final int FILTERBINARY2_MIN = 21; //过滤二进制的最小值
    public static final int FILTERBINARY2_MAX = 25;  //过滤二进制的最大值

    /**
     * Corner codes 0 to 4 are the values that setCornerType stores in newFlag.
     */
    public static final int CORNER_TYPE_NONE = 0;
    public static final int CORNER_TYPE_NEW = 1;
    public static final int CORNER_TYPE_HOT = 2;
    public static final int CORNER_TYPE_FIRST = 3;
    public static final int CORNER_TYPE_ACTIVITY = 4;

    /**
     * Backing field for setNewStartParam and getNewStartParam, held as a plain string with no
     * parsing, unlike startParam.
     */
    private String newStartParam;


    /**
     * Lists each of the 25 RECOMMEND_TYPE_ constants declared above exactly once, in ascending
     * order from 0 to 34, so every nested Infliter array is a subset of it.
     */
    public static final int[] INFLITER_TYPE = new int[]{
            // APP
            RecommendedInfo.RECOMMEND_TYPE_APP,
            RecommendedInfo.RECOMMEND_TYPE_ALBUM,
            RecommendedInfo.RECOMMEND_TYPE_CATEGORY,
            RecommendedInfo.RECOMMEND_TYPE_THIRD,
            RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_APP,
            RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_IMG,
            RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_ALBUM,
            RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_LUCKYDRAW,
            RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_EXCHANGE,
            RecommendedInfo.RECOMMEND_TYPE_ALL,
            RecommendedInfo.RECOMMEND_TYPE_APP_MANAGE,
            RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_THIRD,
            RecommendedInfo.RECOMMEND_TYPE_ACTIVITY_VIDEO,  //12

            // MANAGE
            RecommendedInfo.RECOMMEND_TYPE_MANAGE_REMOTE, //手机远控

            RecommendedInfo.RECOMMEND_TYPE_MANAGE_CLEARMEMORY, //手机清理
            RecommendedInfo.RECOMMEND_TYPE_MANAGE_CLEARSTORAGE, //空间清理
            RecommendedInfo.RECOMMEND_TYPE_MANAGE_USBDISK, //大U盘
            RecommendedInfo.RECOMMEND_TYPE_MANAGE_ACCELERATEAPP, //应用加速

            RecommendedInfo.RECOMMEND_TYPE_APP_MANAGER, //应用管理

            RecommendedInfo.RECOMMEND_TYPE_WEBVIEW,
            RecommendedInfo.RECOMMEND_TYPE_WEBCAST_CHANEL,
            RecommendedInfo.RECOMMEND_TYPE_WEBCAST_WINDOW,
            RecommendedInfo.RECOMMEND_TYPE_CHECK_UPDATE,

            RecommendedInfo.RECOMMEND_TYPE_SUGGESTION_REWARD, //奖励页面
            RecommendedInfo.RECOMMEND_TYPE_SERVICE_DOC,//客服帮助
    };

}
