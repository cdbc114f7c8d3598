/*
 * A selectable option with id and name, both starting as "", plus a selected flag that starts
 * false and is changed through its setter.
 */
package com.mivotra.yy.a.bean;

import java.io.Serializable;

/**
 * 一个可选项: id、名称与是否选中 (筛选条件、分组)
 */
public class DataInfo implements Serializable {

	private String Id = "";
	private String Name = "";
	private boolean is_selected = false;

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

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

}
