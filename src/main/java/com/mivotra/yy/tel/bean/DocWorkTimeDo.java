/*
 * Response envelope pairing a result code and a message with a DocWorkTime payload; Data starts as
 * a new DocWorkTime and the strings start as "", so a fresh instance has no null fields.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

/**
 * 转诊时间 {Code, Msg, Data:DocWorkTime}
 */
public class DocWorkTimeDo implements Serializable{
	
	private String Code = "";
	private String Msg = "";
	private DocWorkTime Data = new DocWorkTime();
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
	public DocWorkTime getData() {
		return Data;
	}
	public void setData(DocWorkTime data) {
		Data = data;
	}

}
