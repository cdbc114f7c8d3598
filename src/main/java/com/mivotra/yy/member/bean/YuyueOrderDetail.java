/*
 * Serialisable record for one appointment order, holding patient data (name, sex, age,
 * certificate, insurance, mobile), doctor and hospital details, the appointment day and time flag,
 * creation time and state. Every field is a string defaulting to empty; no accessor parses or
 * checks its value.
 */
package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 预约挂号订单（QueryOrderList 列表项 / QueryOrderInfo 详情），字段名即 JSON 键
 */
public class YuyueOrderDetail implements Serializable{

	private String OrderId = "";
	private String AddTime = "";
	private String DoctorDate = "";
	private String TimeFlag = "";
	private String CertificateType = "";
	private String CertificateCode = "";
	private String Insurance = "";
	/**
	 * Age is text, so "" and non-numeric values reach callers unchanged.
	 */
	private String Age = "";
	private String Sex = "";
	private String Mobile = "";
	private String TrueName = "";
	private String DoctorName = "";
	private String Department = "";
	private String Hospital = "";
	/**
	 * State is raw text; any mapping to a label happens outside this class.
	 */
	private String State = "";
	private String ImgUrl = "";

	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getDoctorDate() {
		return DoctorDate;
	}
	public void setDoctorDate(String doctorDate) {
		DoctorDate = doctorDate;
	}
	public String getTimeFlag() {
		return TimeFlag;
	}
	public void setTimeFlag(String timeFlag) {
		TimeFlag = timeFlag;
	}
	public String getCertificateType() {
		return CertificateType;
	}
	public void setCertificateType(String certificateType) {
		CertificateType = certificateType;
	}
	public String getCertificateCode() {
		return CertificateCode;
	}
	public void setCertificateCode(String certificateCode) {
		CertificateCode = certificateCode;
	}
	public String getInsurance() {
		return Insurance;
	}
	public void setInsurance(String insurance) {
		Insurance = insurance;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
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
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
