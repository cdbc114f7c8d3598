/*
 * Wraps a city-list response with a code, a message and the city data.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

/**
 * 城市列表返回结构 {Code, Msg, Data:{HotCityList, List}}
 */
public class CityInfoDo implements Serializable{
	private String Code="";
	private String Msg="";
	/**
	 * Starts as an empty CityInfo, so getData is not null unless setData is given null.
	 */
	private CityInfo Data=new CityInfo();
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public CityInfo getData() {
		return Data;
	}
	public void setData(CityInfo data) {
		Data = data;
	}
	
}
