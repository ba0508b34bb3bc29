/*
 * Holds one weather warning record, with type and grade names and codes, publish time, content and
 * an id, all as strings behind plain getters and setters. The class implements Serializable
 * itself, so records can go through Java serialization.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import java.io.Serializable;

/**
 * 预警数据
 *
 */
public class WeatherWarningInfo implements Serializable {
	/**
	 * Because the class implements Serializable directly, Java serialization compares this id;
	 * changing it stops instances serialized earlier from reading back.
	 */
	private static final long serialVersionUID = -763149396719444158L;

	public String getAlarmTypeName() {
		return alarmTypeName;
	}

	public void setAlarmTypeName(String alarmTypeName) {
		this.alarmTypeName = alarmTypeName;
	}

	public String getAlarmTypeCode() {
		return alarmTypeCode;
	}

	public void setAlarmTypeCode(String alarmTypeCode) {
		this.alarmTypeCode = alarmTypeCode;
	}

	public String getAlarmGradeName() {
		return alarmGradeName;
	}

	public void setAlarmGradeName(String alarmGradeName) {
		this.alarmGradeName = alarmGradeName;
	}

	public String getAlarmGradeCode() {
		return alarmGradeCode;
	}

	public void setAlarmGradeCode(String alarmGradeCode) {
		this.alarmGradeCode = alarmGradeCode;
	}

	/**
	 * The time stays text; no date parsing or format check happens here, so callers must parse it
	 * themselves.
	 */
	public String getAlarmPublishTime() {
		return alarmPublishTime;
	}

	public void setAlarmPublishTime(String alarmPublishTime) {
		this.alarmPublishTime = alarmPublishTime;
	}

	public String getAlarmPublishContent() {
		return alarmPublishContent;
	}

	public void setAlarmPublishContent(String alarmPublishContent) {
		this.alarmPublishContent = alarmPublishContent;
	}

	public String getAlarmInfoId() {
		return alarmInfoId;
	}

	public void setAlarmInfoId(String alarmInfoId) {
		this.alarmInfoId = alarmInfoId;
	}

	// 预警类型名字
	private String alarmTypeName;
	// 预警类型代码
	private String alarmTypeCode;
	// 预警等级名字
	private String alarmGradeName;
	// 预警等级代码
	private String alarmGradeCode;
	// 预警发布时间
	private String alarmPublishTime;
	// 预警发布内容
	private String alarmPublishContent;
	/**
	 * Record id, a plain string with no format enforced, like the other fields.
	 */
	private String alarmInfoId;
}
