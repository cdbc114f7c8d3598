/*
 * Holds a nursing type's id, name and URL as strings that default to empty. It is Serializable so
 * it can pass between screens.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

/**
 * 首页的护理类型
 */
public class HuliTypeDetail implements Serializable{

	private String TypeId = "";
	private String TypeName = "";
	/**
	 * A plain string whose form is not checked here.
	 */
	private String TypeUrl = "";

	public String getTypeId() {
		return TypeId;
	}
	public void setTypeId(String typeId) {
		TypeId = typeId;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getTypeUrl() {
		return TypeUrl;
	}
	public void setTypeUrl(String typeUrl) {
		TypeUrl = typeUrl;
	}

}
