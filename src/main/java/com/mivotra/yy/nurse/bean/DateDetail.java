package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

public class DateDetail implements Serializable{
	private String WorkDate="";//1、	WorkDate：在职日期（类型：STRING 日期格式：格式	YYYY-MM-DD）

	/**
	 * APM is a one-letter code, A, P or M, stored as a String.
	 */
	private String APM="";//2、	APM：A 上午 P 下午 M 晚上（类型STRING）
	public String getWorkDate() {
		return WorkDate;
	}
	public void setWorkDate(String workDate) {
		WorkDate = workDate;
	}
	public String getAPM() {
		return APM;
	}
	public void setAPM(String aPM) {
		APM = aPM;
	}
	
}
