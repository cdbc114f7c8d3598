/*
 * Holds one nearby pharmacy's name, address, phone, distance and coordinates as six strings that
 * default to empty. It is Serializable for Intent extras and, unlike the hospital bean, has no id
 * field.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

/**
 * 附近药店
 */
public class NearPharmacyDetail implements Serializable{

	private String Name = "";
	private String Address = "";
	private String Tel = "";
	/**
	 * Distance is text. String order puts "10" before "9", so parse it before any numeric sorting.
	 */
	private String Distance = "";
	private String Latitude = "";
	private String Longitude = "";

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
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
