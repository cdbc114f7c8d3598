/*
 * Reply to placing an order, with code, message and an OrderDetail data part; all three start
 * non-null, so unset fields read as "" or an empty detail.
 */
package com.mivotra.yy.a.bean;

import java.io.Serializable;

/**
 * 下单返回 {Code, Msg, Data:{OrderId}}
 */
public class OrderDo implements Serializable{
	
	private String Code = "";
	private String Msg = "";
	private OrderDetail Data = new OrderDetail();
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public OrderDetail getData() {
		return Data;
	}
	public void setData(OrderDetail data) {
		Data = data;
	}

}
