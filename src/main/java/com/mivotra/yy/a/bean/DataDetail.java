/*
 * Serializable holder pairing a count kept as a string with a list value of any type, read and
 * written through accessors.
 */
package com.mivotra.yy.a.bean;

import java.io.Serializable;

public class DataDetail implements Serializable{
	
	private String Count;
	private Object List;
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public Object getList() {
		return List;
	}
	public void setList(Object list) {
		List = list;
	}
	
	
	
	

}
