/*
 * Holds one section of a package introduction, a title and its content. Both start as empty
 * strings rather than null.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

/**
 * 套餐介绍的一段
 */
public class IntroDetail implements Serializable{

	private String Title = "";
	private String Content = "";

	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

}
