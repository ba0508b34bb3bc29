/*
 * Holds the current weather of one area as a single flat reply. The weather values come with
 * publishTime, and the air-quality values pm25 and aqi come with their own aqiPublishTime, so the
 * two parts can carry different times.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of the current weather of an area, with its air quality.
 */
public class AreaWeatherInfoReplay extends ReplyInfo {
	private static final long serialVersionUID = 2218199783199831784L;

	private String publishTime;
	/**
	 * Readings are ints, so a field the reply never set reads 0, the same as a real reading of 0.
	 */
	private int temperature;
	private int humidity;
	/**
	 * Weather and wind direction each arrive as a code plus a display name; both are stored as
	 * given, and nothing here checks that a name matches its code.
	 */
	private String weatherCode;
	private String weatherName;
	private int windForce;
	private String windDirectionCode;
	private String windDirectionName;
	/**
	 * Publish time of pm25 and aqi, kept apart from publishTime, which goes with the weather
	 * fields.
	 */
	private String aqiPublishTime;
	private int pm25;
	private int aqi;

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public String getWeatherName() {
		return weatherName;
	}

	public void setWeatherName(String weatherName) {
		this.weatherName = weatherName;
	}

	public int getWindForce() {
		return windForce;
	}

	public void setWindForce(int windForce) {
		this.windForce = windForce;
	}

	public String getWindDirectionCode() {
		return windDirectionCode;
	}

	public void setWindDirectionCode(String windDirectionCode) {
		this.windDirectionCode = windDirectionCode;
	}

	public String getWindDirectionName() {
		return windDirectionName;
	}

	public void setWindDirectionName(String windDirectionName) {
		this.windDirectionName = windDirectionName;
	}

	public String getAqiPublishTime() {
		return aqiPublishTime;
	}

	public void setAqiPublishTime(String aqiPublishTime) {
		this.aqiPublishTime = aqiPublishTime;
	}

	public int getPm25() {
		return pm25;
	}

	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}

	public int getAqi() {
		return aqi;
	}

	public void setAqi(int aqi) {
		this.aqi = aqi;
	}
}
