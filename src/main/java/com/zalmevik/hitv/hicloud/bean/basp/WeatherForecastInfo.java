/*
 * Serializable holder for the forecast of one day. It is split into a day half and a night half,
 * each with the same six fields: temperature, weather code and name, wind force, and wind
 * direction code and name.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import java.io.Serializable;

/**
 * Forecast of one day: the day and the night part.
 */
public class WeatherForecastInfo implements Serializable {
	/**
	 * Fixes the serialized form; changing it breaks reading forecasts serialized earlier.
	 */
	private static final long serialVersionUID = -4574735109653675693L;

	/**
	 * Every value, temperature and wind force included, is kept as text exactly as received,
	 * unlike the int temperature and windForce of AreaWeatherInfoReplay; callers that need numbers
	 * must parse them and handle null or non-numeric text.
	 */
	private String dayTemperature;
	/**
	 * Weather and wind direction each come as a code and name pair; nothing here checks that a
	 * name matches its code.
	 */
	private String dayWeatherCode;
	private String dayWeatherName;
	private String dayWindForce;
	private String dayWindDirectionCode;
	private String dayWindDirectionName;
	/**
	 * Night fields mirror the day fields one for one; a forecast may set one half and leave the
	 * other null, since nothing here requires both.
	 */
	private String nightTemperature;
	private String nightWeatherCode;
	private String nightWeatherName;
	private String nightWindForce;
	private String nightWindDirectionCode;
	private String nightWindDirectionName;

	public String getDayTemperature() {
		return dayTemperature;
	}

	public void setDayTemperature(String dayTemperature) {
		this.dayTemperature = dayTemperature;
	}

	public String getDayWeatherCode() {
		return dayWeatherCode;
	}

	public void setDayWeatherCode(String dayWeatherCode) {
		this.dayWeatherCode = dayWeatherCode;
	}

	public String getDayWeatherName() {
		return dayWeatherName;
	}

	public void setDayWeatherName(String dayWeatherName) {
		this.dayWeatherName = dayWeatherName;
	}

	public String getDayWindForce() {
		return dayWindForce;
	}

	public void setDayWindForce(String dayWindForce) {
		this.dayWindForce = dayWindForce;
	}

	public String getDayWindDirectionCode() {
		return dayWindDirectionCode;
	}

	public void setDayWindDirectionCode(String dayWindDirectionCode) {
		this.dayWindDirectionCode = dayWindDirectionCode;
	}

	public String getDayWindDirectionName() {
		return dayWindDirectionName;
	}

	public void setDayWindDirectionName(String dayWindDirectionName) {
		this.dayWindDirectionName = dayWindDirectionName;
	}

	public String getNightTemperature() {
		return nightTemperature;
	}

	public void setNightTemperature(String nightTemperature) {
		this.nightTemperature = nightTemperature;
	}

	public String getNightWeatherCode() {
		return nightWeatherCode;
	}

	public void setNightWeatherCode(String nightWeatherCode) {
		this.nightWeatherCode = nightWeatherCode;
	}

	public String getNightWeatherName() {
		return nightWeatherName;
	}

	public void setNightWeatherName(String nightWeatherName) {
		this.nightWeatherName = nightWeatherName;
	}

	public String getNightWindForce() {
		return nightWindForce;
	}

	public void setNightWindForce(String nightWindForce) {
		this.nightWindForce = nightWindForce;
	}

	public String getNightWindDirectionCode() {
		return nightWindDirectionCode;
	}

	public void setNightWindDirectionCode(String nightWindDirectionCode) {
		this.nightWindDirectionCode = nightWindDirectionCode;
	}

	public String getNightWindDirectionName() {
		return nightWindDirectionName;
	}

	public void setNightWindDirectionName(String nightWindDirectionName) {
		this.nightWindDirectionName = nightWindDirectionName;
	}
}
