/*
 * Serialisable evaluation tag with id, name and colour text plus a selection flag that starts
 * false.
 */
package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 评价标签
 */
public class PingjiaTagDetail implements Serializable{
	
	private String TagId = "";
	private String TagName = "";
	private String Color = "";
	/**
	 * Unlike the strings, this flag defaults to false and is read through isIs_Checked.
	 */
	private boolean Is_Checked = false;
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

	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	public boolean isIs_Checked() {
		return Is_Checked;
	}
	public void setIs_Checked(boolean is_Checked) {
		Is_Checked = is_Checked;
	}

}
