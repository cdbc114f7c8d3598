/*
 * Serializable phone-consultation order whose string fields all start as "", so a partly filled
 * list item can still be shown without null checks.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

/**
 * 电话咨询订单（QueryPatientOrderTelList 列表项），字段名即 JSON 键
 */
public class TelOrderDetail implements Serializable{

	private String OrderId = "";
	/**
	 * The state is text, so map or compare it as a string; an order without a state reads as "".
	 */
	private String OrderState = "";
	/**
	 * An 11-digit number can be masked for display with StringUtil.keepSecretOfPhone, which keeps
	 * the first three and last four digits and puts four asterisks between them.
	 */
	private String Mobile = "";
	/**
	 * Fee stored as text; StringUtil.getPirce gives "￥" plus two decimals, so "5" becomes "￥5.00".
	 */
	private String ServerFee = "";
	private String Duration = "";
	private String AddTime = "";
	private String DoctorName = "";
	private String DeptName = "";
	private String HospitalName = "";
	private String ImgUrl = "";

	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getServerFee() {
		return ServerFee;
	}
	public void setServerFee(String serverFee) {
		ServerFee = serverFee;
	}
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getDoctorName() {
		return DoctorName;
	}
	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
