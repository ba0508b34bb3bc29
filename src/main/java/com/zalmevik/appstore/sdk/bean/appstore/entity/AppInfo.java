/*
 * Holds one app's store listing as a serializable bean. SerializedName maps JSON keys onto its
 * fields, and some fields also carry ComplexDescription keys. Most accessors read or write one
 * field, but several behave differently. The four int flags are exposed as booleans, and the
 * genre, screenshot and nested AppInfo getters create and keep an empty value instead of returning
 * null. The description is stored in both appDesc and objectDesc. Method names often differ from
 * field names (getId reads appId, getGrade reads appScore), so check the backing field before
 * renaming either side.
 */
package com.zalmevik.appstore.sdk.bean.appstore.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalmevik.appstore.sdk.annotation.ComplexDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ComplexDescription("appinfos")
public class AppInfo implements Serializable{
    /**
     * Fixed identifier for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 4908228657847289542L;

    /**
     * Start offset of the highlighted span, filled from the JSON key highLightStart; it and the
     * end offset below both start at 0.
     */
    @SerializedName("highLightStart")
    private int keywordStartPos = 0;

    @SerializedName("highLightEnd")
    private int keywordEndPos = 0;

    /**
     * The package name and version code carry the ComplexDescription keys pkname and version,
     * alongside the class-level appinfos key.
     */
    @ComplexDescription("pkname")
    private String packageName;
    @ComplexDescription("version")
    private int appVersionCode;
    private long appId;

    private String appName;
    @SerializedName("appIcon")
    private String iconUrl;
    private String appDesc;
    @SerializedName("appSize")
    private long packageSize;
    private float appScore;
    @SerializedName("appDownloadUrl")
    private String downloadUrl;

    /**
     * With no SerializedName annotation, Gson matches this field to a JSON key equal to its own
     * name, md5Sign; the same holds for every other unannotated field here.
     */
    private String md5Sign;
    @SerializedName("downloadTimes")
    private long appDownloadNum;
    @SerializedName("appDeveloper")
    private String developer;
    @SerializedName("appVersion")
    private String versionName;
    /**
     * Price is read from the JSON key appPice and defaults to 0L; the key string must match the
     * payload exactly, so keep it as written.
     */
    @SerializedName("appPice")
    private long appPrice = 0L;

    private String lastUpdateDate;
    private int upgradeType;
    private String releasenote;

    /**
     * These four flags are stored as ints and exposed only through boolean accessors. Any nonzero
     * value that arrives from JSON reads as true, and the setters write back only 0 or 1.
     */
    private int updateFlag = 0;
    private int runFlag = 0;
    private int uninstallFlag = 0;
    private int manageFlag = 0;

    private List<String> genreInfo;
    private String slogan;
    @SerializedName("appPicture")
    private String recommendPic;
    private int appOriginal;
    private int cornerType;
    private List<TagInfo> tagInfo;
    private GoodsInfo promotionGoods;
    private GoodsInfo connectionGoods;
    private String videoPic;
    private String videoUrl;
    @SerializedName("appRelatedPics")
    private ArrayList<String> screenShots;


    /**
     * The default picture size is 240 wide by 360 high; getPictureWidth and getPictureHeight
     * return these values until they are set.
     */
    private int objectPicWidth = 240;
    private int objectPicHeight = 360;

    /**
     * Nested instance of this same class, which can itself hold another, so a chain of them has no
     * fixed depth.
     */
    private AppInfo extAppInfo;

    private boolean downloadFlag = false;

    private String newStartParam;


    /**
     * Never returns null. A missing list is replaced by a new empty ArrayList that is kept in the
     * field, so items added to the returned list stay on this object.
     */
    public List<String> getGenreInfo() {
        if (genreInfo == null) {
            genreInfo = new ArrayList<String>();
        }

        return genreInfo;
    }

    public void setGenreInfo(List<String> genreInfo) {
        this.genreInfo = genreInfo;
    }

    public int getCornerType() {
        return cornerType;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public GoodsInfo getPromotionGoods() {
        return promotionGoods;
    }

    public void setPromotionGoods(GoodsInfo promotionGoods) {
        this.promotionGoods = promotionGoods;
    }

    public GoodsInfo getConnectionGoods() {
        return connectionGoods;
    }

    public void setConnectionGoods(GoodsInfo connectionGoods) {
        this.connectionGoods = connectionGoods;
    }

    /**
     * Unlike getGenreInfo, this returns the field as it is, so the result can be null.
     */
    public List<TagInfo> getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(List<TagInfo> tagInfo) {
        this.tagInfo = tagInfo;
    }


    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getAppOriginal() {
        return appOriginal;
    }

    public void setAppOriginal(int appOriginal) {
        this.appOriginal = appOriginal;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Creates and stores an empty list on the first call when none is set, so callers can add
     * screenshots to the returned list directly.
     */
    public ArrayList<String> getScreenShots() {
        if (screenShots == null) {
            screenShots = new ArrayList<String>();
        }
        return screenShots;
    }

    /**
     * Passing null here lasts only until the next getScreenShots call, which puts a fresh empty
     * list in its place.
     */
    public void setScreenShots(ArrayList<String> screenShots) {
        this.screenShots = screenShots;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    // Falls back to objectDesc when appDesc is empty and keeps it in appDesc
    public String getDescription() {
        // TextUtils.isEmpty is true for both null and "". Example: if appDesc is "" and objectDesc
        // is "Hi", appDesc becomes "Hi" and that is returned. If objectDesc is also null, null is
        // returned and the check runs again on the next call.
        if (TextUtils.isEmpty(appDesc)) {
            this.appDesc = this.objectDesc;
        }
        return appDesc;
    }

    /**
     * Sets both fields, so getDescription returns exactly this value, even when it is empty or
     * null and the fallback path is taken.
     */
    public void setDescription(String description) {
        this.objectDesc = description;
        this.appDesc = description;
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

    /**
     * The id lives in appId, so the JSON key appId is what getId returns.
     */
    public long getId() {
        return appId;
    }

    public void setId(long id) {
        this.appId = id;
    }

    /**
     * Grade reads appScore; no range is enforced when it is set.
     */
    public float getGrade() {
        return appScore;
    }

    public void setGrade(float grade) {
        this.appScore = grade;
    }

    public String getName() {
        return appName;
    }

    public void setName(String name) {
        this.appName = name;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public long getDownloadNumber() {
        return appDownloadNum;
    }

    public void setDownloadNumber(long downloadNumber) {
        this.appDownloadNum = downloadNumber;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public long getPrice() {
        return appPrice;
    }

    public void setPrice(long price) {
        this.appPrice = price;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return appVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.appVersionCode = versionCode;
    }

    public String getReleasenote() {
        return releasenote;
    }

    public void setReleasenote(String releasenote) {
        this.releasenote = releasenote;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public int getKeywordStartPos() {
        return keywordStartPos;
    }

    public void setKeywordStartPos(int keywordStartPos) {
        this.keywordStartPos = keywordStartPos;
    }

    public int getKeywordEndPos() {
        return keywordEndPos;
    }

    public void setKeywordEndPos(int keywordEndPos) {
        this.keywordEndPos = keywordEndPos;
    }

    public boolean isUpdateFlag() {
        return updateFlag == 0 ? false : true;
    }

    public void setUpdateFlag(boolean updateFlag) {
        if (updateFlag) {
            this.updateFlag = 1;
        } else {
            this.updateFlag = 0;
        }

    }

    /**
     * Unlike the four flags above, silentUpdateFlag stays an int in its accessors, so callers see
     * whatever value was stored rather than a 0/1 boolean.
     */
    private int silentUpdateFlag;

    public int getSilentUpdateFlag() {
        return silentUpdateFlag;
    }

    public void setSilentUpdateFlag(int silentUpdateFlag) {
        this.silentUpdateFlag = silentUpdateFlag;
    }

    public boolean isRunFlag() {
        return runFlag == 0 ? false : true;
    }

    public void setRunFlag(boolean runFlag) {
        if (runFlag) {
            this.runFlag = 1;
        } else {
            this.runFlag = 0;
        }
    }

    public boolean isUninstallFlag() {
        return uninstallFlag == 0 ? false : true;
    }

    public void setUninstallFlag(boolean uninstallFlag) {
        if (uninstallFlag) {
            this.uninstallFlag = 1;
        } else {
            this.uninstallFlag = 0;
        }
    }

    public boolean isManageFlag() {
        return manageFlag == 0 ? false : true;
    }

    public void setManageFlag(boolean manageFlag) {
        if (manageFlag) {
            this.manageFlag = 1;
        } else {
            this.manageFlag = 0;
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getRecommendPic() {
        return recommendPic;
    }

    public void setRecommendPic(String pic) {
        this.recommendPic = pic;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getPictureWidth() {
        return objectPicWidth;
    }

    public void setPictureWidth(int width) {
        objectPicWidth = width;
    }

    public int getPictureHeight() {
        return objectPicHeight;
    }

    public void setPictureHeight(int height) {
        objectPicHeight = height;
    }

    public String getAdPictureUrl() {
        return adPicture;
    }

    public void setAdPictureUrl(String url) {
        adPicture = url;
    }

    public int getControlMode() {
        return controlMode;
    }

    public void setControlMode(int mode) {
        controlMode = mode;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int type) {
        objectType = type;
    }

    public boolean isFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(boolean freeFlag) {
        this.freeFlag = freeFlag;
    }

    public boolean isDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(boolean downloadFlag) {
        this.downloadFlag = downloadFlag;
    }


    public String getNewStartParam() {
        return newStartParam;
    }

    public void setNewStartParam(String s) {
        newStartParam = s;
    }

    private String extAppPic;

    public String getExtAppPic() {
        return extAppPic;
    }

    public void setExtAppPic(String s) {
        extAppPic = s;
    }

    /**
     * Always returns an object. When none is set, a new empty AppInfo is created and stored, so
     * edits made through the returned reference persist on this instance.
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
     * objectDesc backs the fallback in getDescription and is also written by setDescription; it
     * has no getter of its own.
     */
    private String objectDesc;
    private String adPicture; // 广告图片
    /**
     * objectType and controlMode both start at 0 and are exposed through getObjectType and
     * getControlMode.
     */
    private int objectType = 0;
    private int controlMode;
    /**
     * freeFlag starts as true, so an app reads as free until a caller or the parsed data sets it
     * to false.
     */
    private boolean freeFlag = true;

}
