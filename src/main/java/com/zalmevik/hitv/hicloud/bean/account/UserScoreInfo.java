/*
 * Holds a user's level and score figures as a reply bean built on ReplyInfo, with a plain getter
 * and setter for each value and no checks or derived values between them.
 */
package com.zalmevik.hitv.hicloud.bean.account;

/**
 * 用户积分信息
 *
 */
public class UserScoreInfo extends ReplyInfo{
	/**
	 * Serialization version id; if instances are serialized through ReplyInfo, changing it stops
	 * data written earlier from reading back.
	 */
	private static final long serialVersionUID = -7734164826841771292L;
	private int level;
	private String levelName;
	private int totalScore;
	private int usedScore;
	/**
	 * Kept exactly as set; nothing here keeps it in step with totalScore and usedScore.
	 */
	private int restScore;
	private int nextLevelScore;
	private String nextLevelName;

	/**
	 * Static accessor that needs no instance and returns the same constant for every object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public int getUsedScore() {
		return usedScore;
	}

	public int getRestScore() {
		return restScore;
	}

	public int getNextLevelScore() {
		return nextLevelScore;
	}

	public String getNextLevelName() {
		return nextLevelName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public void setUsedScore(int usedScore) {
		this.usedScore = usedScore;
	}

	public void setRestScore(int restScore) {
		this.restScore = restScore;
	}

	public void setNextLevelScore(int nextLevelScore) {
		this.nextLevelScore = nextLevelScore;
	}

	public void setNextLevelName(String nextLevelName) {
		this.nextLevelName = nextLevelName;
	}

}
