/*
 * Serializable holder for one place a post can be tagged with: name, address, city, latitude and
 * longitude. The string fields start as empty strings, not null, and the coordinates start at 0.0.
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;

/**
 * 发帖的位置
 */
public class BBSAddressDetail implements Serializable{

	private String Name = "";
	private String Addr = "";
	private String City = "";
	private double Latitude;
	private double Longitude;
	/**
	 * Selection flag for list display. It is not transient, so it is serialized with the place
	 * data.
	 */
	private boolean selected;

	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAddr() {
		return Addr;
	}
	public void setAddr(String addr) {
		Addr = addr;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}

}
