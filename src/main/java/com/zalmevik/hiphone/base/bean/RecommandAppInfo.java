/*
 * Plain data holder for one recommended app: id and name, icon URL, full package URL, size and
 * MD5, package name and version code, signature fields, a separate diff package URL, size, MD5 and
 * version code, and a local checked flag. Every field starts at 0, null or false until its setter
 * runs, and no method checks or relates the values.
 */
package com.zalmevik.hiphone.base.bean;

/**
 * Desc:应用详情
 **/
public class RecommandAppInfo  {
    /**
     * Numeric object id; a long, as are the size and version code fields below.
     */
    private long objectid;
    private String objectname;//应用名
    private String pictureurl;
    private long objectsize;//API总包大小
    /**
     * Download location of the full package whose size and digest are objectsize and objectmd5, as
     * opposed to diffapkfileurl.
     */
    private String downloadurl;
    private String packagename;
    private long versioncode;
    private String objectsign;
    private String objectmd5;//API总包MD5
    private String realowner;
    private  String diffapkmd5;//升级包MD5
    private String diffapkfileurl;//升级包URL
    private long diffapkfilesize;//升级包大小
    /**
     * Version code tied to the diff package fields, held apart from versioncode.
     */
    private long diffversioncode;
    private String signmd5;
    /**
     * Local selection flag, false by default, reached through isChecked and setChecked.
     */
    private boolean mIsChecked;

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public long getObjectid() {
        return objectid;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    public String getObjectname() {
        return objectname;
    }

    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public long getObjectsize() {
        return objectsize;
    }

    public void setObjectsize(long objectsize) {
        this.objectsize = objectsize;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public long getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    public String getObjectsign() {
        return objectsign;
    }

    public void setObjectsign(String objectsign) {
        this.objectsign = objectsign;
    }

    public String getObjectmd5() {
        return objectmd5;
    }

    public void setObjectmd5(String objectmd5) {
        this.objectmd5 = objectmd5;
    }

    public String getRealowner() {
        return realowner;
    }

    public void setRealowner(String realowner) {
        this.realowner = realowner;
    }

    public String getDiffapkmd5() {
        return diffapkmd5;
    }

    public void setDiffapkmd5(String diffapkmd5) {
        this.diffapkmd5 = diffapkmd5;
    }

    public String getDiffapkfileurl() {
        return diffapkfileurl;
    }

    public void setDiffapkfileurl(String diffapkfileurl) {
        this.diffapkfileurl = diffapkfileurl;
    }

    public long getDiffapkfilesize() {
        return diffapkfilesize;
    }

    public void setDiffapkfilesize(long diffapkfilesize) {
        this.diffapkfilesize = diffapkfilesize;
    }

    public long getDiffversioncode() {
        return diffversioncode;
    }

    public void setDiffversioncode(long diffversioncode) {
        this.diffversioncode = diffversioncode;
    }

    public String getSignmd5() {
        return signmd5;
    }

    public void setSignmd5(String signmd5) {
        this.signmd5 = signmd5;
    }

    /**
     * Prints only the checked flag and the name, e.g. RecommandAppInfo{mIsChecked=false,
     * objectname='Notes'}, so entries sharing a name print the same even when their ids or
     * packages differ.
     */
    @Override
    public String toString() {
        return "RecommandAppInfo{" +
                "mIsChecked=" + mIsChecked +
                ", objectname='" + objectname + '\'' +
                '}';
    }
}
