/*
 * Single serializable time-slot entry holding one display string, Content, which starts as "".
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

/**
 * 电话咨询的时间段
 */
public class TelYYTimeDetail implements Serializable{

	private String Content = "";

	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

}
