/*
 * Holds one app entry as a serializable bean. It covers identity, package and version data,
 * download and patch data, scan results, gifts, and appointment and forum fields, along with
 * display codes such as infoType and cornerType that take the constants declared here. Entries can
 * nest: wingsAppInfo and displayAppList each hold further MobileAppInfo objects, and these are
 * written out with their parent when it is serialized. Every list getter creates and stores an
 * empty ArrayList when its field is null, so callers can add to the result without calling a
 * setter. The setters store whatever reference they are given, including null. The accessor pairs
 * getTagname/setTagname and getTagName/setTagName both read and write the same tagname field.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import com.zalmevik.appstore.sdk.bean.appstore.entity.AppScanInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileAppInfo implements Serializable{
	/**
	 * Fixes the Java serialization stream version; changing it makes instances serialized under
	 * the old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 4908228657847289542L;
    /**
     * Values for infoType. They are not numbered in declaration order: INFO_TYPE_TOPIC is 1 and
     * INFO_TYPE_APP_BIGPIC is 2, so code should test against the constants, not against a
     * position.
     */
    public static final int INFO_TYPE_APP = 0;
	// Special banner App type.
	public static final int INFO_TYPE_APP_BIGPIC = 2;
	public static final int INFO_TYPE_TOPIC = 1;
	// Bingo list for left and right type.
	public static final int INFO_TYPE_LIST_SNAPPEA = 3;
	// Bingo list for url type.
	public static final int INFO_TYPE_LIST_URL = 4;
	// Wings type list.
	public static final int INFO_TYPE_LIST_WINGS = 5;

    /**
     * Values for cornerType; a newly constructed entry starts at CORNER_TYPE_NONE through the
     * field initializer below.
     */
    public static final int CORNER_TYPE_NONE = 0;
    public static final int CORNER_TYPE_NEW = 1;
    public static final int CORNER_TYPE_HOT = 2;
    public static final int CORNER_TYPE_FIRST = 3;
    public static final int CORNER_TYPE_GIFT = 4; // gift

    /**
     * Values for prizeFlag, which starts at PRIZE_FLAG_TYPE_NO on a new entry.
     */
    public static final int PRIZE_FLAG_TYPE_HAVE = 1; // 有奖
    public static final int PRIZE_FLAG_TYPE_NO = 0;   // 无奖

    /**
     * These initializers only apply on construction. Java deserialization does not rerun them for
     * this class, so a restored entry takes infoType, cornerType, owner and the boolean flags from
     * the stream instead.
     */
    private int infoType = INFO_TYPE_APP;
    private int cornerType = CORNER_TYPE_NONE;
    private int grade;
    private int version;

    private long id;
    private String name;
    private String iconUrl;
    private int developerId;
    private String developerName;
    private String serviceProvider;
    private long downloadNumber;
    private String versionName;
    private int versionCode;
    private String packageName;
    /**
     * Typed as ArrayList rather than List, and the getter and setter use the same type, so callers
     * must supply an ArrayList.
     */
    private ArrayList<String> screenShots;
    private long packageSize;
    private String description;
    private String downloadUrl;
    private String md5Sign;
    private List<String> labels;
    private String releaseNotes;
    private ArrayList<AppScanInfo> appScanInfos;
    private String signature;
    private String scanResult;
    private long lastUpdateTime;
    private int owner = 0;
    private boolean isFavorited = false;
    private long favoriteId;

    private String tagname;
	
	private String forumUrl;
	private String forumName;

    private String recommendPic;
    private long commentTimes;

    private String permissions;

    /**
     * Read and written only through isChecked/setChecked. It is not transient, so a checked state
     * set before serialization is restored with the entry.
     */
    private boolean mIsChecked;

    private boolean isHasGift = false;
    private String recommendDesc;
    private List<MobileGiftInfo> giftInfos;

    private int prizeFlag = PRIZE_FLAG_TYPE_NO;

    private boolean isGameApp = false;

    private int realOwner;
    private MobilePrizeInfo prizeInfo;
    private String signatureSignMd5;
    private List<MobileAppInfo> wingsAppInfo; // wings under wings recommend apk


    // 增量更新相关数据
    private String attachdata;
    private String patchMd5;
    private String patchUrl;
    private long patchFileSize; // fileSize of patch apk.
    private int targetApkPatchVersion;
    // 预约相关数据
    private boolean isAppointmentApp;
    private String appointmentUrl;
    private long appointmentCount;
    private long appointmentPublishDate;

    /**
     * Like wingsAppInfo, each element is a full MobileAppInfo with its own fields and lists, so
     * serializing this entry also writes every nested entry.
     */
    private List<MobileAppInfo> displayAppList;
    private int displayType;
    private int screenShotHeight;
    private int screenShotWidth;

    public String getPermissions()
    {
        return permissions;
    }

    public void setPermissions(String permissions)
    {
        this.permissions = permissions;
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.mIsChecked = isChecked;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAttachdata() {
        return attachdata;
    }

    public void setAttachdata(String attachdata) {
        this.attachdata = attachdata;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumUrl() {
        return forumUrl;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    public boolean isAppointmentApp() {
        return isAppointmentApp;
    }

    /**
     * The boolean field isAppointmentApp is exposed as the bean property appointmentApp:
     * isAppointmentApp() reads it and this setter writes it.
     */
    public void setAppointmentApp(boolean appointmentApp) {
        isAppointmentApp = appointmentApp;
    }

    public String getAppointmentUrl() {
        return appointmentUrl;
    }

    public void setAppointmentUrl(String appointmentUrl) {
        this.appointmentUrl = appointmentUrl;
    }

    public long getAppointmentCount() {
        return appointmentCount;
    }

    public void setAppointmentCount(long appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public long getAppointmentPublishDate() {
        return appointmentPublishDate;
    }

    public void setAppointmentPublishDate(long appointmentPublishDate) {
        this.appointmentPublishDate = appointmentPublishDate;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public long getPatchFileSize() {
        return patchFileSize;
    }

    public void setPatchFileSize(long patchFileSize) {
        this.patchFileSize = patchFileSize;
    }

    public int getTargetApkPatchVersion() {
        return targetApkPatchVersion;
    }

    public void setTargetApkPatchVersion(int targetApkPatchVersion) {
        this.targetApkPatchVersion = targetApkPatchVersion;
    }

    /**
     * Second spelling of the tag accessors, backed by the same field. For example, setTagName("x")
     * followed by getTagname() returns "x", and the reverse also holds.
     */
    public String getTagName() {
        return tagname;
    }

    public void setTagName(String tagname) {
        this.tagname = tagname;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Never returns null. After setDisplayAppList(null), the next call replaces null with a new
     * empty list and keeps it in the field, so items added to the returned list remain on this
     * entry.
     */
    public List<MobileAppInfo> getDisplayAppList() {
        if (displayAppList == null) {
            displayAppList = new ArrayList<MobileAppInfo>();
        }
        return displayAppList;
    }

    /**
     * Stores the caller's list itself, with no copy, so later changes the caller makes to that
     * list are visible through getDisplayAppList.
     */
    public void setDisplayAppList(List<MobileAppInfo> displayAppList) {
        this.displayAppList = displayAppList;
    }

    public int getScreenShotWidth() {
        return screenShotWidth;
    }

    public void setScreenShotWidth(int screenShotWidth) {
        this.screenShotWidth = screenShotWidth;
    }

    public int getScreenShotHeight() {
        return screenShotHeight;
    }

    public void setScreenShotHeight(int screenShotHeight) {
        this.screenShotHeight = screenShotHeight;
    }

    /**
     * Independent of giftInfos: filling or emptying the gift list leaves this flag unchanged, and
     * only setHasGift changes it.
     */
    public boolean isHasGift() {
        return isHasGift;
    }

    public void setHasGift(boolean hasGift) {
        isHasGift = hasGift;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public void setFavorited(boolean favorited) {
        isFavorited = favorited;
    }

    public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getInfoType()
	{
		return infoType;
	}

	public void setInfoType(int infoType)
	{
		this.infoType = infoType;
	}

	public int getGrade()
	{
		return grade;
	}

	public void setGrade(int grade)
	{
		this.grade = grade;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public String getDeveloperName()
	{
		return developerName;
	}

	public void setDeveloperName(String developerName)
	{
		this.developerName = developerName;
	}

	public long getDownloadNumber()
	{
		return downloadNumber;
	}

	public void setDownloadNumber(long downloadNumber)
	{
		this.downloadNumber = downloadNumber;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	/**
	 * Uses the same lazy creation as getDisplayAppList, but returns the concrete ArrayList type to
	 * match the field.
	 */
	public ArrayList<String> getScreenShots() {
        if (screenShots == null) {
            screenShots = new ArrayList<String>();
        }
		return screenShots;
	}

	public void setScreenShots(ArrayList<String> screenShots)
	{
		this.screenShots = screenShots;
	}

	public long getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(long packageSize) {
		this.packageSize = packageSize;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5Sign() {
		return md5Sign;
	}

	public void setMd5Sign(String md5Sign) {
		this.md5Sign = md5Sign;
	}

	public List<String> getLabels() {
        if (labels == null) {
            labels = new ArrayList<String>();
        }
		return labels;
	}

	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	/**
	 * Lazily creates and keeps an empty ArrayList, so scan entries can be appended to the returned
	 * list directly.
	 */
	public ArrayList<AppScanInfo> getAppScanInfos() {
        if (appScanInfos == null) {
            appScanInfos = new ArrayList<AppScanInfo>();
        }
		return appScanInfos;
	}

	public void setAppScanInfos(ArrayList<AppScanInfo> appScanInfos) {
		this.appScanInfos = appScanInfos;
	}

	public String getScanResult() {
		return scanResult;
	}

	public void setScanResult(String scanResult) {
		this.scanResult = scanResult;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getCornerType() {
		return cornerType;
	}

	public void setCornerType(int cornerType) {
		this.cornerType = cornerType;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

    public String getRecommendPic() {
        return recommendPic;
    }

    public void setRecommendPic(String recommendPic) {
        this.recommendPic = recommendPic;
    }

    public long getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(long commentTimes) {
        this.commentTimes = commentTimes;
    }

    /**
     * Lazily creates and keeps an empty list. Its contents are separate from isHasGift and
     * prizeFlag, which have their own setters.
     */
    public List<MobileGiftInfo> getGiftInfos() {
        if (giftInfos == null) {
            giftInfos = new ArrayList<MobileGiftInfo>();
        }
        return giftInfos;
    }

    public void setGiftInfos(List<MobileGiftInfo> giftInfos) {
        this.giftInfos = giftInfos;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public void setRecommendDesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public int getPrizeFlag() {
        return prizeFlag;
    }

    /**
     * Changes only prizeFlag; prizeInfo is held separately and changes only through setPrizeInfo.
     */
    public void setPrizeFlag(int prizeFlag) {
        this.prizeFlag = prizeFlag;
    }

    /**
     * Never returns null, and each element is itself a MobileAppInfo, so a nested entry's own
     * wingsAppInfo can hold a further level.
     */
    public List<MobileAppInfo> getWingsAppInfo() {
        if (wingsAppInfo == null) {
            wingsAppInfo = new ArrayList<MobileAppInfo>();
        }
        return wingsAppInfo;
    }

    public void setWingsAppInfo(List<MobileAppInfo> wingsAppInfo) {
        this.wingsAppInfo = wingsAppInfo;
    }

    public MobilePrizeInfo getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(MobilePrizeInfo prizeInfo) {
        this.prizeInfo = prizeInfo;
    }

    /**
     * realOwner is a separate int from owner. Each setter writes only its own field, and owner
     * starts at 0 while realOwner takes the int default.
     */
    public int getRealOwner() {
        return realOwner;
    }

    public void setRealOwner(int realOwner) {
        this.realOwner = realOwner;
    }

    public String getSignatureSignMd5() {
        return signatureSignMd5;
    }

    public void setSignatureSignMd5(String signatureSignMd5) {
        this.signatureSignMd5 = signatureSignMd5;
    }

	/**
	 * Prints only id, name and iconUrl, and null strings appear as the text null inside quotes.
	 * For example, id 12, name Foo and no icon give MobileAppInfo{id=12, name='Foo',
	 * iconUrl='null'}.
	 */
	@Override
	public String toString() {
		return "MobileAppInfo{" +
				"id=" + id +
				", name='" + name + '\'' +
				", iconUrl='" + iconUrl + '\'' +
				'}';
	}

    /**
     * The isGameApp field defaults to false and changes only through setGameApp.
     */
    public boolean isGameApp() {
        return isGameApp;
    }

    public void setGameApp(boolean gameApp) {
        isGameApp = gameApp;
    }
}
