/*
 * Serializable holder that carries a single order id string through its getter and setter.
 */
package com.mivotra.yy.a.bean;

import java.io.Serializable;

public class OrderDetail implements Serializable{
	
	private String OrderId;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	
	
	
	

}
