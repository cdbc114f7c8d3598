/*
 * Holds the details of one nearby hospital as eleven string fields, each starting empty rather
 * than null. It is Serializable so it can be passed in Intent extras. Nothing here converts or
 * validates the values.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

/**
 * 附近医院
 */
public class NearHospitalDetail implements Serializable{

	private String HospitalId = "";
	private String HospitalName = "";
	private String Address = "";
	/**
	 * A plain string, and its form is not checked here.
	 */
	private String Image = "";
	private String Tel = "";
	/**
	 * Distance stays text. Compared as strings, "10" sorts before "9", so any numeric ordering has
	 * to parse it first.
	 */
	private String Distance = "";
	private String HospitalLevel = "";
	private String HospitalClass = "";
	private String Introduce = "";
	/**
	 * The coordinates are unparsed strings and may be empty.
	 */
	private String Latitude = "";
	private String Longitude = "";

	public String getHospitalId() {
		return HospitalId;
	}
	public void setHospitalId(String hospitalId) {
		HospitalId = hospitalId;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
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
	public String getHospitalLevel() {
		return HospitalLevel;
	}
	public void setHospitalLevel(String hospitalLevel) {
		HospitalLevel = hospitalLevel;
	}
	public String getHospitalClass() {
		return HospitalClass;
	}
	public void setHospitalClass(String hospitalClass) {
		HospitalClass = hospitalClass;
	}
	public String getIntroduce() {
		return Introduce;
	}
	public void setIntroduce(String introduce) {
		Introduce = introduce;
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
