/*
 * Holds one city's id, name and coordinates, each a string that starts empty. It is Serializable
 * so SelectCityActivity can return it through an Intent extra.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class CityInfoDetail implements Serializable{
	private String CityId="";
	private String CityName="";
	/**
	 * Latitude and longitude are kept as unparsed text, not numbers.
	 */
	private String Latitude="";
	private String Longitude="";
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	
}
