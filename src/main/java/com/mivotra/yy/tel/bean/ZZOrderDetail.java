/*
 * Serializable record of one appointment order. It holds the user's id, contact and identity
 * details; the doctor, hospital and department; the appointment time with weekday and period; the
 * order state and creation time; and a result, a visit purpose and the doctor's picture address.
 * Every field is a string with no default, so each getter returns null until its setter runs. The
 * accessors are plain and are not in field order.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

public class ZZOrderDetail implements Serializable {
	private String UserId;// UserId
	private String DoctorName;// 医生名字
	private String HospitalName;// 医院名字
	private String DeptName; // 科室
	private String Mobile;// 手机号
	/**
	 * Birthday and sex are free strings; no format is checked here.
	 */
	private String Birthday;// 生日
	private String Sex;// 性别
	private String NickName;// 昵称
	/**
	 * The getter and setter use this same spelling, AppoinmentTime, so any lookup by property name
	 * must match it.
	 */
	private String AppoinmentTime;// 预约时间
	private String Weekday;// 星期
	private String OrderState;// 订单状态
	private String APM;// 上下午晚上
	private String CreateTime;// 订单创建时间
	/**
	 * Unlike the other fields, this one starts with a lower-case letter, so anything that reads
	 * field names sees orderId rather than OrderId.
	 */
	private String orderId;
	private String Post; // 职务
	private String Result;
	/**
	 * The type and number of the identity document are independent strings; nothing here checks
	 * that the number fits the type.
	 */
	private String CertificateType;//证件类型
	private String CertificateCode;//证件号码
	private String Purpose;//就诊目的
	/**
	 * Only the address text is stored; nothing here loads or validates it.
	 */
	private String ImgUrl;//医生图片地址
	
	/**
	 * Each getter and setter below returns or replaces its field directly, with no checks or
	 * conversion.
	 */
	public String getHospitalName() {
		return HospitalName;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getPost() {
		return Post;
	}
	public void setPost(String post) {
		Post = post;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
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
	public String getPurpose() {
		return Purpose;
	}
	public void setPurpose(String purpose) {
		Purpose = purpose;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getDoctorName() {
		return DoctorName;
	}
	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getAppoinmentTime() {
		return AppoinmentTime;
	}
	public void setAppoinmentTime(String appoinmentTime) {
		AppoinmentTime = appoinmentTime;
	}
	public String getWeekday() {
		return Weekday;
	}
	public void setWeekday(String weekday) {
		Weekday = weekday;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getAPM() {
		return APM;
	}
	public void setAPM(String aPM) {
		APM = aPM;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
