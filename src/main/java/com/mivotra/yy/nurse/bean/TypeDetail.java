/*
 * Holds a type id and name as strings that default to empty. It is Serializable so it can go in
 * Bundles and Intents.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

/**
 * 护理类型 / 资讯类型
 */
public class TypeDetail implements Serializable{
	private String TypeId="";
	private String TypeName="";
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
	
}
