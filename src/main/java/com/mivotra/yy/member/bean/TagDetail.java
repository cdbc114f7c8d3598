/*
 * Serialisable user tag with id and name plus a selection flag, is_checked, that starts false and
 * is read through isIs_checked.
 */
package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 用户标签
 */
public class TagDetail implements Serializable{
	
	private String TagId = "";
	private String TagName = "";
	/**
	 * Unlike the two strings, this flag defaults to false.
	 */
	private boolean is_checked = false;
	public String getTagId() {
		return TagId;
	}
	public void setTagId(String tagId) {
		TagId = tagId;
	}
	public String getTagName() {
		return TagName;
	}
	public void setTagName(String tagName) {
		TagName = tagName;
	}
	public boolean isIs_checked() {
		return is_checked;
	}
	public void setIs_checked(boolean is_checked) {
		this.is_checked = is_checked;
	}

}
