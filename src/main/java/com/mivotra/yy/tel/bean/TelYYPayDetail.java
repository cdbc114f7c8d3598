/*
 * Serializable fee option with an id, a price and a duration, all strings that start empty.
 * TelYYPackageAdapter joins price and duration into one row's label.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

public class TelYYPayDetail implements Serializable {
	private String id = "";// 收费信息id
	private String ServiceCharge = "";// 价格
	private String ServiceTime = "";// 时长

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServiceCharge() {
		return ServiceCharge;
	}

	public void setServiceCharge(String serviceCharge) {
		ServiceCharge = serviceCharge;
	}

	public String getServiceTime() {
		return ServiceTime;
	}

	public void setServiceTime(String serviceTime) {
		ServiceTime = serviceTime;
	}

}
