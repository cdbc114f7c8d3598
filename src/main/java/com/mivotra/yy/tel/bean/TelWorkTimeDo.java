/*
 * Response envelope pairing a result code and a message with a TelWorkTime payload; Data starts as
 * a new TelWorkTime and the strings start as "", so a fresh instance has no null fields.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

/**
 * 电话咨询时间与套餐 {Code, Msg, Data:TelWorkTime}
 */
public class TelWorkTimeDo implements Serializable{
	
	private String Code = "";
	private String Msg = "";
	private TelWorkTime Data = new TelWorkTime();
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
	public TelWorkTime getData() {
		return Data;
	}
	public void setData(TelWorkTime data) {
		Data = data;
	}

}
