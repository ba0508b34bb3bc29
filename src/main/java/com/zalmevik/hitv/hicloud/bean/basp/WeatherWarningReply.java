/*
 * Carries the weather warnings of an area as a list of WeatherWarningInfo, on top of the fields
 * inherited from ReplyInfo.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

import java.util.List;

/**
 * Reply of the weather warnings of an area.
 */
public class WeatherWarningReply extends ReplyInfo {
	private static final long serialVersionUID = -4439310263342322584L;

	private List<WeatherWarningInfo> weatherWarningList;

	/**
	 * Returns the stored list itself, null until set.
	 */
	public List<WeatherWarningInfo> getWeatherWarningList() {
		return weatherWarningList;
	}

	public void setWeatherWarningList(List<WeatherWarningInfo> weatherWarningList) {
		this.weatherWarningList = weatherWarningList;
	}
}
