/*
 * Serialisable record for one private doctor order: id and state, contact mobile, charge and
 * service type, booking counts, date range, creation time and doctor details. Every field is a
 * string defaulting to empty, including the numeric-looking ones, so counts and dates reach
 * callers as text and no accessor parses or checks them.
 */
package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 私人医生订单（QueryFamilyCardOrderList 列表项），字段名即 JSON 键
 */
public class ProDocDetail implements Serializable{

	private String OrderId = "";
	private String OrderState = "";
	private String Mobile = "";
	/**
	 * Charge is text; it must be parsed before any arithmetic.
	 */
	private String ServiceCharge = "";
	private String ServiceType = "";
	/**
	 * Booking counts are text, so compare them after parsing: as strings "10" sorts before "9".
	 */
	private String BookingNum = "";
	private String CanBookingNum = "";
	private String BeginDate = "";
	private String EndDate = "";
	private String AddTime = "";
	private String DoctorName = "";
	private String Department = "";
	private String Hospital = "";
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
	public String getServiceCharge() {
		return ServiceCharge;
	}
	public void setServiceCharge(String serviceCharge) {
		ServiceCharge = serviceCharge;
	}
	public String getServiceType() {
		return ServiceType;
	}
	public void setServiceType(String serviceType) {
		ServiceType = serviceType;
	}
	public String getBookingNum() {
		return BookingNum;
	}
	public void setBookingNum(String bookingNum) {
		BookingNum = bookingNum;
	}
	public String getCanBookingNum() {
		return CanBookingNum;
	}
	public void setCanBookingNum(String canBookingNum) {
		CanBookingNum = canBookingNum;
	}
	public String getBeginDate() {
		return BeginDate;
	}
	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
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
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getHospital() {
		return Hospital;
	}
	public void setHospital(String hospital) {
		Hospital = hospital;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
