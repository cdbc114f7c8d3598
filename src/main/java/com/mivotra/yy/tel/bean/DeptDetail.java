/*
 * Department record holding an id, a name and a parent id; each field starts as an empty string,
 * so the getters return "" until a setter runs.
 */
package com.mivotra.yy.tel.bean;

/**
 * 科室
 */
public class DeptDetail {

	private String Id = "";
	private String DeptName = "";
	private String Pid = "";

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public void setPid(String pid) {
		Pid = pid;
	}

}
