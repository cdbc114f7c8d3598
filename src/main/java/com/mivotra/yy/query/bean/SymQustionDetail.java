/*
 * Holds one question with its answer text, a parent id, a sub id, a type string and a level. All
 * are strings that start empty and are never parsed here, so a level of "2" is compared and stored
 * as text.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

public class SymQustionDetail implements Serializable {

	private String Id = ""; // 问题id
	private String Problem = ""; // 问题
	private String Result = ""; // 答案
	private String ParentId = "";
	private String SubId = ""; // 子类id
	private String nType = "";
	private String Level = ""; // 等级
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getProblem() {
		return Problem;
	}
	public void setProblem(String problem) {
		Problem = problem;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getSubId() {
		return SubId;
	}
	public void setSubId(String subId) {
		SubId = subId;
	}
	/**
	 * The lowercase letter after get and set mirrors the field name nType; renaming the field or
	 * the accessors separately breaks any code that matches them by name.
	 */
	public String getnType() {
		return nType;
	}
	public void setnType(String nType) {
		this.nType = nType;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	
}
