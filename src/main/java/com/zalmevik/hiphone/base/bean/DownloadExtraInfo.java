/*
 * Carries four extra values for a download (a wash flag, a source number, attached data and an
 * appointment marker) and converts them to and from JSON. toJsonString writes exactly the keys
 * named by the four public constants, and the string constructor reads the same keys back, so
 * renaming a constant changes both sides and stops older strings from parsing into these fields.
 */
package com.zalmevik.hiphone.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:下载信息额外数据
 **/
public class DownloadExtraInfo {
    private boolean isWash = false;// 是否是静默安装
    /**
     * Stays -1 only with the no-argument constructor; the JSON constructor sets 0 when the from
     * key is absent, because optInt falls back to 0.
     */
    private int downloadFrom = -1;// 下载来源
    private String attachata;// 附加数据

    /**
     * Likewise becomes an empty string when parsed JSON lacks the key, since optString falls back
     * to an empty string.
     */
    private String isSendingAppointment="appointment_sendbefore";//是否开始下载在发起预约之前

    public static final String ISWASH="iswash";
    public static final String FROM="from";
    public static final String ATTACHDATA="attachdata";
    public static final String ISSENDINGAPPOINTMENT = "issendingappointment";

    public String getAttachata() {
        return attachata;
    }

    public void setAttachata(String attachata) {
        this.attachata = attachata;
    }

    public String getSendingAppointment() {
        return isSendingAppointment;
    }

    public void setSendingAppointment(String isSendingAppointment) {
        this.isSendingAppointment = isSendingAppointment;
    }

    public int getDownloadFrom() {
        return downloadFrom;
    }

    public void setDownloadFrom(int downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public boolean isWash() {
        return isWash;
    }

    public void setWash(boolean wash) {
        isWash = wash;
    }

    public DownloadExtraInfo() {

    }

    /**
     * Malformed JSON throws before any field is assigned, so the instance keeps every initial
     * value and the error is only printed.
     */
    public DownloadExtraInfo(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            this.isWash = jsonObject.optBoolean(ISWASH);
            this.downloadFrom = jsonObject.optInt(FROM);
            this.attachata = jsonObject.optString(ATTACHDATA);
            this.isSendingAppointment = jsonObject.optString(ISSENDINGAPPOINTMENT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        // Returned as is if a put throws, so callers get an empty string rather than an exception.
        String info="";
        try {
            jsonObject.put(ISWASH, isWash);
            jsonObject.put(FROM, downloadFrom);
            jsonObject.put(ATTACHDATA, attachata);
            jsonObject.put(ISSENDINGAPPOINTMENT, isSendingAppointment);
            info=jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }


}
