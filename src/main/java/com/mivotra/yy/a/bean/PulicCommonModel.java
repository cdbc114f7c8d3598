/*
 * Plain holder whose four public string fields all start empty and are read directly.
 */
package com.mivotra.yy.a.bean;

public class PulicCommonModel {
	
	public  String Code="";
	public  String Msg="";
	public  String Cmd="";
	public   String Time="";

}
