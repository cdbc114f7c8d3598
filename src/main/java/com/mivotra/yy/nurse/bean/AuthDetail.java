/*
 * Holds four strings for one certification entry: id, name, URL and colour. Each starts as an
 * empty string, so a getter returns "" until its setter runs. NurseDetail keeps these entries in
 * its NurseAuthList.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

public class AuthDetail implements Serializable{
	private String AuthId="";
	private String AuthName="";
	private String AuthUrl="";
	private String AuthColor="";
	public String getAuthId() {
		return AuthId;
	}
	public void setAuthId(String authId) {
		AuthId = authId;
	}
	public String getAuthName() {
		return AuthName;
	}
	public void setAuthName(String authName) {
		AuthName = authName;
	}
	public String getAuthUrl() {
		return AuthUrl;
	}
	public void setAuthUrl(String authUrl) {
		AuthUrl = authUrl;
	}
	public String getAuthColor() {
		return AuthColor;
	}
	public void setAuthColor(String authColor) {
		AuthColor = authColor;
	}
	
}
