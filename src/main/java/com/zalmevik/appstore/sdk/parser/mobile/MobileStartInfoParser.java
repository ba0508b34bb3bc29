/*
 * Parses the startup advertisement response in the inherited data field into a
 * MobileStartInfoReply, and publishes it through the inherited result and errorInfo fields. parse
 * fills the reply built with the instance: background picture, id, size, positioned app rows whose
 * apps go through MobileParseUtil.getMobileAppInfo, and an optional link target. A start type
 * records which content applies. It defaults to 99, becomes 98 when app rows exist, and takes the
 * link's object type for types 0, 1 and 4. The reply is one instance field, so calling parse twice
 * on one parser appends to the same row list.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileStartInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileStartInfo;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移动版开机广告接口 解析
 *
 */
public class MobileStartInfoParser extends AppStoreDataParser {


    private final String mTagErrorCode = "errorcode";
    private final String mTagErrorDesc = "errordesc";
    private final String mTagResultcode = "resultcode";
    private final String totalnum = "totalnum";
    private final String bootpageid = "bootpageid";
    private final String lastupdatedtime = "lastupdatedtime";
    //大弹窗背景底图
    private final String background = "background";
    //图片宽度
    private final String bigwidth = "bigwidth";
    //图片高度
    private final String bigheight = "bigheight";
    //版位控制
    private final String applists = "applists";
    //该应用行的起始横坐标
    private final String xposition = "xposition";
    //起始纵坐标
    private final String yposition = "yposition";
    //应用列表
    private final String index_apps = "index_apps";
    //序号
    private final String index = "index";
    //链接信息
    private final String hrefinfo = "hrefinfo";
    //跳转应用类型
    private final String objecttype = "objecttype";
    //跳转应用id
    private final String objectid = "objectid";
    //跳转url
    private final String objecturl = "objecturl";
    //跳转应用name
    private final String objectname = "objectname";

    MobileStartInfoReply reply = new MobileStartInfoReply();

    @Override
    public void parse() {

        // Empty data publishes the untouched reply with a blank ErrorData, so callers still get a
        // non-null result.
        if (SDKUtil.isEmpty(data)) {
            result = reply;
            errorInfo = new ErrorData();
        } else {

            JSONObject jo;
            try {
                jo = new JSONObject(data);
                int resultcode = jo.optInt(mTagResultcode);

                // A missing resultcode reads as 0. A non-zero value creates a blank ErrorData,
                // which the errorcode branch may fill.
                if (resultcode != 0) {
                    errorInfo = new ErrorData();
                }

                reply.setStatus(String.valueOf(resultcode));

                // The test is on the raw text, not on a key. The substring errorcode anywhere,
                // even in a nested object or a string value, selects this branch, and optInt then
                // reads 0 if the top-level key is absent.
                if (data.contains(mTagErrorCode)) {

                    int errorCode = jo.optInt(mTagErrorCode);

                    String errorDesc = jo.optString(mTagErrorDesc);


                    if (errorInfo == null) {

                        errorInfo = new ErrorData();
                    }

                    errorInfo.setErrorCode(String.valueOf(errorCode));
                    errorInfo.setErrorName(errorDesc);
                } else {
                    // 背景图
                    reply.setPicBackGroundUrl(jo.optString(background));
                    // 开机广告id
                    reply.setBootPageId(jo.optLong(bootpageid));
                    // 最后更新时间
                    reply.setLastUpdatedUime(jo.optLong(lastupdatedtime));
                    // 图片宽度
                    reply.setPicWidth(jo.optInt(bigwidth));
                    // 图片高度
                    reply.setPicHeight(jo.optInt(bigheight));
                    //默认类型99，有版位应用时为98，有链接信息时按跳转类型覆盖
                    reply.setStartType(99);

                    //版位控制
                    JSONArray applistsArray = jo.optJSONArray(applists);
                    if (applistsArray != null && applistsArray.length() > 0) {
                        for (int i = 0; i < applistsArray.length(); i++) {
                            JSONObject jsonObject = applistsArray.optJSONObject(i);
                            if (jsonObject != null) {
                                MobileStartInfo mobileStartInfo = new MobileStartInfo();
                                mobileStartInfo.setxPosition(jsonObject.optInt(xposition));
                                mobileStartInfo.setyPosition(jsonObject.optInt(yposition));
                                mobileStartInfo.setIndex(jsonObject.optInt(index));

                                //应用列表
                                JSONArray indexArrays = jsonObject.optJSONArray(index_apps);
                                if (indexArrays != null && indexArrays.length() > 0){
                                    for (int j = 0; j < indexArrays.length(); j++){
                                        JSONObject jObject = indexArrays.optJSONObject(j);
                                        if (jObject != null){
                                            mobileStartInfo.getMobileInfos().add(MobileParseUtil.getMobileAppInfo(jObject));
                                        }
                                    }
                                }
                                reply.getStartInfos().add(mobileStartInfo);
                            }
                        }
                        // 98 is set whenever the array is non-empty, even if no entry was an
                        // object and no row was added.
                        reply.setStartType(98);
                    }
                    //链接信息
                    JSONObject hrefinfoJ = jo.optJSONObject(hrefinfo);
                    // The object id is stored for any link type, but only types 0, 1 and 4 change
                    // the start type. Another type, say 2, leaves 98 or 99, and only type 4 reads
                    // the url and name. For example, two app rows plus a type 4 link end with
                    // start type 4.
                    if (hrefinfoJ != null){
                        reply.setObjectId(hrefinfoJ.optLong(objectid));
                        int type = hrefinfoJ.optInt(objecttype);
                        if (type == 0) {
                            reply.setStartType(0);
                        } else if (type == 1) {
                            reply.setStartType(1);
                        } else if (type == 4) {//带跳转url的页面
                            reply.setStartType(4);
                            reply.setUrl(hrefinfoJ.optString(objecturl));
                            reply.setObjectname(hrefinfoJ.optString(objectname));
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reuses any ErrorData from a non-zero resultcode. The reply keeps the fields set
                // before the exception.
                if (errorInfo == null) {
                    errorInfo = new ErrorData();
                }
            }

            // This runs after the try as well. A parse failure still publishes the partially
            // filled reply, with errorInfo set.
            result = reply;

        }

    }
}
