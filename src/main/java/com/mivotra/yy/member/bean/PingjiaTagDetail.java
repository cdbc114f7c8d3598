package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 评价标签
 */
public class PingjiaTagDetail implements Serializable{
	
	private String TagId = "";
	private String TagName = "";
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

}
