/*
 * Holds one private-doctor card type as four strings: id, name, introduction and Num, all empty by
 * default.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

/**
 * 私人医生卡种
 */
public class PrivateDetail implements Serializable{

	private String Id = "";
	private String Name = "";
	private String Introduce = "";
	/**
	 * Num is kept as a string, and nothing here parses it.
	 */
	private String Num = "";

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getIntroduce() {
		return Introduce;
	}
	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}

}
