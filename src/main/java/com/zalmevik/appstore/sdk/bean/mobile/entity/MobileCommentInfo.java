/*
 * Serializable bean for one comment or reply: every setter stores its argument unchanged and every
 * getter returns the field, with no checks, defaults or conversions, so null strings and zero
 * numbers pass through as given.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;

/**
 * One user comment on an app, or one reply to a comment.
 */
public class MobileCommentInfo implements Serializable {
    /**
     * Kept fixed so Java serialization still accepts instances serialized earlier; changing it
     * makes those fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3186408410245386759L;

    private long commentId;
    private String comment;
    private long commentTime;
    /**
     * Not tied to up: setUp leaves this count alone, so recording a vote means updating both.
     */
    private int upNum;
    private int replyNum;
    /**
     * Kept apart from versionCode; nothing here keeps the two consistent.
     */
    private String versionName;
    private int versionCode;
    /**
     * Twice the score the server sends, so half stars fit an int.
     */
    private int userScore;
    private String userPictureUrl;
    private String userName;
    private String device;
    /**
     * True when the current user has already voted this comment up.
     */
    private boolean up;
    private boolean hasNewReply;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getUserScore() {
        return userScore;
    }

    /**
     * Stores the value as given, with no doubling, so a server score of 3.5 must arrive here as 7.
     */
    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    /**
     * The is prefix sits on hasNewReply, so JavaBean tools see a boolean property named
     * hasNewReply.
     */
    public boolean isHasNewReply() {
        return hasNewReply;
    }

    public void setHasNewReply(boolean hasNewReply) {
        this.hasNewReply = hasNewReply;
    }
}
