/*
 * Serializable bean for one file of an upgrade package, used in the file lists of both
 * DevUpgradeReply and UpgradePolicyInfo; accessors store and return values with no checks.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;

/**
 * One file of a device upgrade package.
 */
public class FileInfo implements Serializable {
    private static final long serialVersionUID = 1337913725355444722L;

    private String fileName;
    private String fileVersion;
    /**
     * fileType is an int with no range check in this class.
     */
    private int fileType;
    private String downloadUrl;
    /**
     * checkSum and sha256Sum are separate Strings; a SHA-256 digest is 32 bytes, so as hex it is
     * 64 characters, and nothing here compares either one to a downloaded file.
     */
    private String checkSum;
    private long fileSize;
    private String sha256Sum;
    /**
     * fileSize and fakeSize are independent longs; neither setter reads or adjusts the other.
     */
    private long fakeSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSha256Sum() {
        return sha256Sum;
    }

    public void setSha256Sum(String sha256Sum) {
        this.sha256Sum = sha256Sum;
    }

    public long getFakeSize() {
        return fakeSize;
    }

    public void setFakeSize(long fakeSize) {
        this.fakeSize = fakeSize;
    }
}
