/*
 * Turns the app store's JSON replies into the SDK's mobile beans. getMobileAppListReply takes a
 * whole response string, reads the status and error keys, and then passes each app object in the
 * group, banner and tag-navigation lists to getMobileAppInfo. getMobileAppInfo fills one app bean.
 * It calls itself for linked and display apps and calls getMobileGiftInfo for each gift, so nested
 * apps are parsed the same way as top-level ones. The class keeps no mutable state, only constant
 * JSON key names, so its static methods can be called in any order. Missing keys take org.json's
 * opt defaults instead of throwing.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import android.text.TextUtils;

import com.zalmevik.appstore.sdk.bean.appstore.entity.AppScanInfo;
import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobilePrizeInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.SystemInfo;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移动版AppInfo解析
 *
 */
public class MobileParseUtil {
    /**
     * Key names as they appear in the server JSON. Two of them are easy to confuse. lastupdatetime
     * is read once for the whole reply, while lastupdatedtime is read for each app.
     */
    private static final String mTagErrorCode = "errorcode";
    private static final String mTagErrorDesc = "errordesc";
    private static final String mTagResultcode = "resultcode";
    private static final String totalnum = "totalnum";
    private static final String lastupdatetime = "lastupdatetime";
    private static final String poster = "poster";
    private static final String packagedesc = "packagedesc";
    private static final String packagename = "packagename";
    private static final String groupnum = "groupnum";
    private static final String contextdata = "contextdata";
    private static final String objectlists = "objectlists";
    private static final String objectsize = "objectsize";
    private static final String pictureurl = "pictureurl";
    private static final String downloadtimes = "downloadtimes";
    private static final String downloadurl = "downloadurl";
    private static final String objectdesc = "objectdesc";
    private static final String displayapplist = "displayapplist";
    private static final String objectname = "objectname";
    private static final String objectid = "objectid";
    private static final String objectscore = "objectscore";
    private static final String versioncode = "versioncode";
    private static final String versionname = "versionname";
    private static final String developername = "developername";
    private static final String permissions = "permissions";
    private static final String objecttype = "objecttype";
    private static final String releasenote = "releasenote";
    private static final String owner = "owner";
    private static final String scanresultinfo = "scanresultinfo";
    private static final String scanresult = "scanresult";
    private static final String partnerInfos = "partnerInfos";
    private static final String partnericon = "partnericon";
    private static final String partnerdesc = "partnerdesc";
    private static final String diffapkfilesize = "diffapkfilesize";
    private static final String diffapkfileurl = "diffapkfileurl";
    private static final String diffapkmd5 = "diffapkmd5";
    private static final String diffversioncode = "diffversioncode";
    private static final String lastupdatedtime = "lastupdatedtime";
    private static final String connerflag = "connerflag";
    private static final String objectsign = "objectsign";
    private static final String objectmd5 = "objectmd5";
    private static final String collectionflag = "collectionflag";
    private static final String collectid = "collectid";
    private static final String labelinfo = "labelinfo";
    private static final String labelname = "labelname";
    private static final String cutpictures = "cutpictures";
    private static final String cutpictureurl = "cutpictureurl";
    private static final String wingslists = "wingslists";
    private static final String prizeinfo = "prizeinfo";
    private static final String prizedesc = "prizedesc";
    private static final String prizename = "prizename";
    private static final String prizestarttime = "prizestarttime";
    private static final String prizeendtime = "prizeendtime";
    private static final String prizeid = "prizeid";
    private static final String prizeflag = "prizeflag";
    private static final String realowner = "realowner";
    private static final String recommedpic = "recommedpic";
    private static final String recommenddesc = "recommenddesc";
    private static final String tagname = "tagname";
    private static final String commenttimes = "commenttimes";
    private static final String version = "version";
    private static final String serviceprovider = "serviceprovider";
    private static final String forumurl = "forumurl";
    private static final String forumname = "forumname";
    private static final String giftInfo = "giftInfo";
    private static final String displaytype = "displaytype";
    private static final String gameflag = "gameflag";
    private static final String isappointmentapp = "isappointmentapp";
    private static final String appointmenturl = "appointmenturl";
    private static final String appointmentcount = "appointmentcount";
    private static final String appointmentpublishdate = "appointmentpublishdate";
    private static final String paramcode = "paramcode";
    private static final String paramvalue = "paramvalue";
    private static final String signmd5 = "signmd5";
    private static final String width = "width";
    private static final String height = "height";
    private static final String ifgiftapp = "ifgiftapp";

    private static final String commentid = "commentid";
    private static final String comment = "comment";
    private static final String commenttime = "commenttime";
    private static final String upnum = "upnum";
    private static final String replynum = "replynum";
    /**
     * Same key text as versionname; getMobileCommentInfo reads the comment's version name through
     * this name.
     */
    private static final String versionname1 = "versionname";
    private static final String userscore = "userscore";
    private static final String upflag = "upflag";
    private static final String userpictureurl = "userpictureurl";
    private static final String username = "username";
    private static final String device = "device";
    private static final String replyflag = "replyflag";


    // 赠送礼包
    private static final String giftname = "giftname";
    /**
     * Keys for gift objects, read only by getMobileGiftInfo. The spelling giftbrife must match the
     * server key exactly.
     */
    private static final String giftbrife = "giftbrife";
    private static final String giftdesc = "giftdesc";
    private static final String startTime = "startTime";
    private static final String endTime = "endTime";
    private static final String giftcode = "giftcode";
    private static final String appname = "appname";
    private static final String giftid = "giftid";
    private static final String giftinstruction = "giftinstruction";
    private static final String giftmark = "giftmark";
    private static final String attachdata = "attachdata";
    private static final String objectpicurl = "objectpicurl";


    /**
     * Builds one app bean from an app JSON object, or returns null when jo is null. Plain fields
     * are copied with opt getters, so a missing key gives an empty string or zero instead of an
     * exception. Nested arrays are appended entry by entry, and entries that are not objects are
     * skipped.
     */
    public static MobileAppInfo getMobileAppInfo(JSONObject jo) {

        MobileAppInfo appInfo = null;

        if (jo != null) {

            // Grades are stored doubled and truncated, so objectscore 4.5 gives 9 and 3.7 gives 7
            // (7.4 cut toward zero). A missing score reads as NaN from optDouble, and casting NaN
            // to int gives 0. collectionflag counts any non-zero value as favorited, but gameflag
            // counts only 1 as a game, so a value of 2 marks a favorite and not a game.
            appInfo = new MobileAppInfo();

            // 应用图标
            appInfo.setIconUrl(jo.optString(pictureurl));

            // 应用名称
            appInfo.setName(jo.optString(objectname));

            // 应用ID
            appInfo.setId(jo.optLong(objectid));

            // 应用大小
            appInfo.setPackageSize(jo.optLong(objectsize));

            // 应用评分
            appInfo.setGrade((int) (2 * (jo.optDouble(objectscore))));

            // 应用描述
            appInfo.setDescription(jo.optString(objectdesc));

            // 下载次数
            appInfo.setDownloadNumber(jo.optLong(downloadtimes));

            // 下载路径
            appInfo.setDownloadUrl(jo.optString(downloadurl));

            // 应用包名
            appInfo.setPackageName(jo.optString(packagename));

            // 打包序号
            appInfo.setVersionCode(jo.optInt(versioncode));

            // 版本名
            appInfo.setVersionName(jo.optString(versionname));

            // 开发者
            appInfo.setDeveloperName(jo.optString(developername));

            // 权限
            appInfo.setPermissions(jo.optString(permissions));

            // 应用类型
            appInfo.setInfoType(jo.optInt(objecttype));

            // 更新信息
            appInfo.setReleaseNotes(jo.optString(releasenote));

            // 应用归属
            appInfo.setOwner(jo.optInt(owner));

            // 更新时间
            appInfo.setLastUpdateTime(jo.optLong(lastupdatedtime));

            // 角标
            appInfo.setCornerType(jo.optInt(connerflag));

            // 签名
            appInfo.setSignature(jo.optString(objectsign));

            // md5校验码
            appInfo.setMd5Sign(jo.optString(objectmd5));

            // 收藏
            appInfo.setFavorited(jo.optInt(collectionflag) == 0 ? false : true);

            // 收藏ID
            appInfo.setFavoriteId(jo.optLong(collectid));

            // 运营位推荐图
            appInfo.setRecommendPic(jo.optString(recommedpic));

            // 应用详情评论数
            appInfo.setCommentTimes(jo.optLong(commenttimes));


            // 运营位推荐语 描述
            appInfo.setRecommendDesc(jo.optString(recommenddesc));

            // 运营位推荐语 标签
            appInfo.setTagName(jo.optString(tagname));

            // 该应用是否有奖品
            appInfo.setPrizeFlag(jo.optInt(prizeflag));

            // 实际归属
            appInfo.setRealOwner(jo.optInt(realowner));

            // 增量升级信息md5
            appInfo.setPatchMd5(jo.optString(diffapkmd5));

            // 增量升级信息url
            appInfo.setPatchUrl(jo.optString(diffapkfileurl));

            // 增量升级信息文件大小
            appInfo.setPatchFileSize(jo.optLong(diffapkfilesize));

            // 增量升级信息版本
            appInfo.setTargetApkPatchVersion(jo.optInt(diffversioncode));

            // 版本号
            appInfo.setVersion(jo.optInt(version));

            // 返回应用提供方标识
            appInfo.setServiceProvider(jo.optString(serviceprovider));

            // 带出的数据
            appInfo.setAttachdata(jo.optString(attachdata));

            // 论坛名称
            appInfo.setForumName(jo.optString(forumname));

            // 论坛url
            appInfo.setForumUrl(jo.optString(forumurl));

            // 显示类型
            appInfo.setDisplayType(jo.optInt(displaytype));

            // 是否是游戏应用
            appInfo.setGameApp(jo.optInt(gameflag) == 1 ? true : false);

            // 是否为预约应用
            int isappointment = jo.optInt(isappointmentapp);
            // Only 1 marks an appointment app. A missing key reads as 0, and any other number also
            // gives false.
            if (isappointment == 1){
                appInfo.setAppointmentApp(true);
            } else {
                appInfo.setAppointmentApp(false);
            }

            // 预约下载地址
            appInfo.setAppointmentUrl(jo.optString(appointmenturl));

            // 预约应用参与人数
            appInfo.setAppointmentCount(jo.optLong(appointmentcount));

            // 预约应用发布时间
            appInfo.setAppointmentPublishDate(jo.optLong(appointmentpublishdate));
            // 签名md5
            appInfo.setSignatureSignMd5(jo.optString(signmd5));

            //是否有礼包
            appInfo.setHasGift(jo.optBoolean(ifgiftapp));

            // 图片Screenshots
            JSONArray cutpicturesObjs = jo.optJSONArray(cutpictures);
            // Screenshot URLs are appended in array order. Width and height come from the app
            // object's own width and height keys, not from the picture entry. They are set only
            // when entry 0 is an object.
            if (cutpicturesObjs != null) {

                for (int i = 0; i < cutpicturesObjs.length(); i++) {

                    JSONObject cutpicturesObj = cutpicturesObjs.optJSONObject(i);

                    if (cutpicturesObj != null) {
                        // An entry without cutpictureurl still adds an empty string, because
                        // optString returns "" for a missing key.
                        appInfo.getScreenShots().add(cutpicturesObj.optString(cutpictureurl));
                        if (i == 0) {
                            appInfo.setScreenShotWidth(jo.optInt(width));
                            appInfo.setScreenShotHeight(jo.optInt(height));

                        }

                    }

                }

            }

            // labels
            JSONArray labelinfoObjs = jo.optJSONArray(labelinfo);
            // Labels are collected the same way as screenshots: one labelname string per object
            // entry, in order.
            if (labelinfoObjs != null) {

                for (int i = 0; i < labelinfoObjs.length(); i++) {

                    JSONObject labelinfoObj = labelinfoObjs.optJSONObject(i);

                    if (labelinfoObj != null) {
                        appInfo.getLabels().add(labelinfoObj.optString(labelname));
                    }

                }
            }

            // 扫描结果
            JSONObject scanresultinfoObj = jo.optJSONObject(scanresultinfo);
            // Scan data is optional. When present, the overall result string is stored, and each
            // partner object becomes an AppScanInfo holding its icon and description, appended in
            // array order.
            if (scanresultinfoObj != null) {

                appInfo.setScanResult(scanresultinfoObj.optString(scanresult));

                JSONArray partnerInfosObjs = scanresultinfoObj.optJSONArray(partnerInfos);

                if (partnerInfosObjs != null) {

                    for (int i = 0; i < partnerInfosObjs.length(); i++) {

                        JSONObject labelinfoObj = partnerInfosObjs.optJSONObject(i);

                        if (labelinfoObj != null) {

                            AppScanInfo scanInfo = new AppScanInfo();
                            scanInfo.setScanerLogo(labelinfoObj.optString(partnericon));
                            scanInfo.setScanResult(labelinfoObj.optString(partnerdesc));
                            appInfo.getAppScanInfos().add(scanInfo);

                        }

                    }
                }

            }

            // 礼包
            JSONArray giftInfoObjs = jo.optJSONArray(giftInfo);
            if (giftInfoObjs != null) {

                for (int i = 0; i < giftInfoObjs.length(); i++) {

                    JSONObject giftObj = giftInfoObjs.optJSONObject(i);

                    if (giftObj != null) {

                        // Non-object entries are filtered out on the line above, so
                        // getMobileGiftInfo never returns null inside this loop.
                        appInfo.getGiftInfos().add(getMobileGiftInfo(giftObj));

                    }

                }

            }

            // 联翼应用
            JSONArray wingslists = jo.optJSONArray(MobileParseUtil.wingslists);

            // The local array shadows the static key constant of the same name, so the key on the
            // line above is reached through the class name.
            if (wingslists != null && wingslists.length() > 0) {

                for (int i = 0; i < wingslists.length(); i++) {

                    JSONObject jsonObject = wingslists.optJSONObject(i);

                    if (jsonObject != null) {
                        // Recursion follows the JSON nesting: a linked app may carry its own
                        // linked and display apps, and each is parsed the same way.
                        appInfo.getWingsAppInfo().add(getMobileAppInfo(jsonObject));
                    }

                }

            }


            // 展示应用，最多取前4个
            JSONArray displayAppList = jo.optJSONArray(displayapplist);
            if (displayAppList != null && displayAppList.length() > 0) {

                // At most the first four array positions are examined, and a non-object among them
                // still uses up a slot. For example, six entries where position 1 is not an object
                // yield three display apps.
                for (int i = 0; i < displayAppList.length() && i < 4; i++) {

                    JSONObject displayObject = displayAppList.optJSONObject(i);

                    if (displayObject != null) {
                        appInfo.getDisplayAppList().add(getMobileAppInfo(displayObject));
                    }

                }
            }


            // 奖品信息
            JSONObject prizeinfoObj = jo.optJSONObject(prizeinfo);
            // The prize bean is set only when a prizeinfo object is present; otherwise the app
            // keeps whatever prize info a new bean starts with. prizeflag is read separately above
            // and is not checked here.
            if (prizeinfoObj != null) {

                MobilePrizeInfo prizeInfo = new MobilePrizeInfo();
                prizeInfo.setPrizeDesc(prizeinfoObj.optString(prizedesc));
                prizeInfo.setPrizeName(prizeinfoObj.optString(prizename));
                prizeInfo.setPrizeStartTime(prizeinfoObj.optLong(prizestarttime));
                prizeInfo.setPrizeEndTime(prizeinfoObj.optLong(prizeendtime));
                prizeInfo.setPrizeId(prizeinfoObj.optLong(prizeid));

                appInfo.setPrizeInfo(prizeInfo);
            }

        }

        return appInfo;

    }

    /**
     * Builds one comment bean from a comment JSON object, or returns null for null input. Missing
     * keys become empty strings or zeros, as in getMobileAppInfo.
     */
    public static MobileCommentInfo getMobileCommentInfo(JSONObject jo) {

        MobileCommentInfo mobileCommentInfo = null;

        if (jo != null) {

            mobileCommentInfo = new MobileCommentInfo();

            mobileCommentInfo.setCommentId(jo.optLong(commentid));

            mobileCommentInfo.setComment(jo.optString(comment));

            mobileCommentInfo.setCommentTime(jo.optLong(commenttime));

            mobileCommentInfo.setUpNum(jo.optInt(upnum));

            mobileCommentInfo.setReplyNum(jo.optInt(replynum));

            mobileCommentInfo.setVersionName(jo.optString(versionname1));

            // Scored like app grades: 3.5 becomes 7, and a missing score becomes 0 through NaN.
            mobileCommentInfo.setUserScore((int) (2 * (jo.optDouble(userscore))));

            // upflag, and replyflag below, count any non-zero value as true.
            mobileCommentInfo.setUp(jo.optInt(upflag) == 0 ? false : true);

            mobileCommentInfo.setUserPictureUrl(jo.optString(userpictureurl));

            mobileCommentInfo.setUserName(jo.optString(username));

            mobileCommentInfo.setDevice(jo.optString(device));

            int flag = jo.optInt(replyflag);
            mobileCommentInfo.setHasNewReply(flag == 0 ? false : true);

            mobileCommentInfo.setVersionCode(jo.optInt(versioncode));

        }

        return mobileCommentInfo;

    }

    /**
     * Builds one gift bean, or returns null for null input. giftmark is stored as the raw status
     * number, with no mapping.
     */
    public static MobileGiftInfo getMobileGiftInfo(JSONObject jo) {

        MobileGiftInfo giftInfo = null;

        if (jo != null) {

            giftInfo = new MobileGiftInfo();
            // 礼包ID
            giftInfo.setGiftId(jo.optLong(giftid));
            // 礼包名字
            giftInfo.setGiftName(jo.optString(giftname));
            // 礼包简介
            giftInfo.setGiftBrief(jo.optString(giftbrife));
            // 礼包描述
            giftInfo.setGiftDesc(jo.optString(giftdesc));
            // 礼包使用说明
            giftInfo.setGiftInstruction(jo.optString(giftinstruction));
            // 礼包状态
            giftInfo.setGiftStatus(jo.optInt(giftmark));
            // 开始时间
            giftInfo.setStartTime(jo.optLong(startTime));
            // 结束时间
            giftInfo.setEndTime(jo.optLong(endTime));
            // 礼包码
            giftInfo.setGiftCode(jo.optString(giftcode));
            // 应用名称
            giftInfo.setAppName(jo.optString(appname));
            // 应用图标Url
            giftInfo.setIconUrl(jo.optString(objectpicurl));

            // pictureurl fills the gift icon here, while the app icon above comes from
            // objectpicurl. getMobileAppInfo reads the same pictureurl key as the app icon.
            giftInfo.setGiftIconUrl(jo.optString(pictureurl));


        }

        return giftInfo;

    }

    /**
     * 解析系统参数信息
     */
    public static SystemInfo getMobileSystemInfo(JSONObject jo) {

        // Returns null for null input; otherwise a bean with the paramcode and paramvalue strings,
        // which are empty when the keys are absent.
        SystemInfo systemInfo = null;

        if (jo != null) {
            systemInfo = new SystemInfo();
            try {
                systemInfo.setCodename(jo.optString(paramcode));
                systemInfo.setValue(jo.optString(paramvalue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return systemInfo;

    }

    /**
     * Parses a whole list response, and the returned reply is never null. When SDKUtil.isEmpty
     * reports the data as empty, the reply comes back with no original data, status or error data
     * set. Otherwise the raw text is kept. Error data stays null only when resultcode is missing
     * or 0, there is no errorcode key, and no exception occurs.
     */
    public static MobileAppListReply getMobileAppListReply(final String data) {
        ErrorData errorInfo = null;
        MobileAppListReply reply = new MobileAppListReply();
        if (!SDKUtil.isEmpty(data)) {
            reply.setOriginalData(data);
            JSONObject jo;
            try {


                jo = new JSONObject(data);
                // A missing resultcode reads as 0 and counts as success. Any other value creates
                // an empty ErrorData here, which the errorcode branch may fill. The status is
                // stored as a decimal string either way, so 3 becomes "3".
                int resultcode = jo.optInt(mTagResultcode);
                if (resultcode != 0) {
                    errorInfo = new ErrorData();
                }
                reply.setStatus(String.valueOf(resultcode));

                // A top-level "errorcode" key skips all list and banner parsing below.
                if (jo.has(mTagErrorCode)) {
                    int errorCode = jo.optInt(mTagErrorCode);
                    String errorDesc = jo.optString(mTagErrorDesc);
                    // Reuses the ErrorData made for a non-zero resultcode, or creates one when
                    // resultcode was 0, so an errorcode key alone is enough to report an error.
                    if (errorInfo == null) {
                        errorInfo = new ErrorData();
                    }
                    errorInfo.setErrorCode(String.valueOf(errorCode));
                    errorInfo.setErrorName(errorDesc);
                } else {


                    // Reply-level fields. Missing values fall to 0 or an empty string, so a reply
                    // with no totalnum reports zero.
                    reply.setTotalNum(jo.optInt(totalnum));

                    reply.setLastUpdateTime(jo.optLong(lastupdatetime));
                    // 推荐页图片
                    reply.setPicUrl(jo.optString(poster));
                    // 推荐页描述
                    reply.setDesc(jo.optString(packagedesc));


                    // 推荐页标题，有分组名时优先使用分组名
                    reply.setTitle(jo.optString(packagename));
                    // optString returns an empty string when groupname is absent,
                    // TextUtils.isEmpty rejects that, and packagename stays the title.
                    String tempGroupName = jo.optString("groupname");
                    if (!TextUtils.isEmpty(tempGroupName)) {
                        reply.setTitle(tempGroupName);
                    }
                    // 应用组总数
                    reply.setGroupNum(jo.optInt(groupnum));

                    // 应用提供方标识
                    reply.setServiceProvider(jo.optString(serviceprovider));

                    // 带出的数据
                    reply.setContextData(jo.optString(contextdata));


                    // 分组应用信息
                    JSONArray objectlistsArray = jo.optJSONArray(objectlists);

                    // Group apps are appended first, in array order, to the same list that the
                    // system package names below extend.
                    if (objectlistsArray != null && objectlistsArray.length() > 0) {

                        for (int i = 0; i < objectlistsArray.length(); i++) {

                            JSONObject jsonObject = objectlistsArray.optJSONObject(i);

                            if (jsonObject != null) {
                                reply.getMobileAppInfos().add(getMobileAppInfo(jsonObject));
                            }

                        }

                    }

                    // 系统应用包名列表
                    JSONArray packageNameList = jo.optJSONArray("systemapplist");

                    // systemapplist holds plain strings, not objects. Each string becomes an app
                    // bean with only its package name set, appended after the group apps, so
                    // callers get both kinds in one list.
                    if (packageNameList != null && packageNameList.length() > 0) {

                        for (int i = 0; i < packageNameList.length(); i++) {

                            String packageName = packageNameList.optString(i);

                            MobileAppInfo mobileAppInfo = new MobileAppInfo();
                            mobileAppInfo.setPackageName(packageName);

                            reply.getMobileAppInfos().add(mobileAppInfo);

                        }
                    }


                    // 广告位
                    JSONObject bannerinfo = jo.optJSONObject("bannerinfo");
                    // Banner and tag-navigation entries are full app objects nested one level
                    // down, under bannerlist and tagnavlist. Each group goes to its own list
                    // through the same app parser.
                    if (bannerinfo != null) {

                        JSONArray bannerlist = bannerinfo.optJSONArray("bannerlist");

                        if (bannerlist != null && bannerlist.length() > 0) {

                            for (int i = 0; i < bannerlist.length(); i++) {

                                JSONObject jsonObject = bannerlist.optJSONObject(i);

                                if (jsonObject != null) {
                                    reply.getBannersAppInfos().add(getMobileAppInfo(jsonObject));
                                }

                            }

                        }

                    }

                    // 标签导航
                    JSONObject tagnavinfo = jo.optJSONObject("tagnavinfo");

                    if (tagnavinfo != null) {

                        JSONArray tagnavlist = tagnavinfo.optJSONArray("tagnavlist");

                        if (tagnavlist != null && tagnavlist.length() > 0) {
                            for (int i = 0; i < tagnavlist.length(); i++) {

                                JSONObject jsonObject = tagnavlist.optJSONObject(i);

                                if (jsonObject != null) {
                                    reply.getTagsAppInfos().add(getMobileAppInfo(jsonObject));
                                }

                            }


                        }
                    }
                }

            } catch (Exception e) {
                // Malformed text makes the JSONObject constructor throw, and any later exception
                // stops parsing midway. Either way the reply keeps the fields already set, and
                // error data is made non-null.
                e.printStackTrace();
                if (errorInfo == null) {
                    errorInfo = new ErrorData();
                }
            }
            // Error data is set only on this non-empty path, so an empty input leaves the reply's
            // error data untouched.
            reply.setErrorData(errorInfo);

        }

        return reply;
    }
}
