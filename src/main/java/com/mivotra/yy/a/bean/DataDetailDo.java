/*
 * Holds the common reply shape of code, message and data part; every field starts non-null, so
 * getters return "" or an empty DataDetail until set.
 */
package com.mivotra.yy.a.bean;

import java.io.Serializable;

/**
 * 后台返回的通用结构 {Code, Msg, Data:{Count, List}}
 */
public class DataDetailDo implements Serializable{
	
	private String Code = "";
	private String Msg = "";
	private DataDetail Data = new DataDetail();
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
	public DataDetail getData() {
		return Data;
	}
	public void setData(DataDetail data) {
		Data = data;
	}

}
