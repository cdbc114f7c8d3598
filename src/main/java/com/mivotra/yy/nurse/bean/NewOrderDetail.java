/*
 * Carries one nursing order as plain strings: who placed it and which carer serves it, the patient
 * and care details, the period and place of service, and the order's progress through creation,
 * acceptance, cancellation and evaluation. Every field starts as an empty string, so each getter
 * on a fresh instance returns "" rather than null. Values are stored exactly as passed, with no
 * checks between fields.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;

public class NewOrderDetail  implements Serializable{
	/**
	 * Both ids are strings, so code comparing two orders' users or carers must use String.equals,
	 * not ==.
	 */
	private String UserId="";//1、	UserId：用户id（类型：STRING）
	private String NurseId="";//2、	NurseId：护工id（类型：STRING）
	private String NurseType="";//3、	NurseType：护理类型（类型：STRING）
	private String PatientGender="";//4、	PatientGender：患者性别（类型：STRING）
	private String PatientAge="";//5、	PatientAge：患者年龄（类型：STRING）
	private String NurseItem="";//6、	NurseItem：护理项（类型：STRING）
	/**
	 * StartTime and EndTime bound the care period. They are stored as given, with no check that
	 * the end comes after the start, so any such rule lies with the caller.
	 */
	private String StartTime="";//7、	StartTime：周期开始时间（类型：STRING）
	private String EndTime="";//8、	EndTime：周期结束时间（类型：STRING）
	private String ProvinceId="";//9、	ProvinceId：省ID（类型：STRING）
	private String CityId="";//10、	CityId：市ID（类型：STRING）
	/**
	 * Coordinates are stored as text. Double.parseDouble throws NumberFormatException on the empty
	 * default, so check for "" before converting.
	 */
	private String Latitude="";//11、	Latitude：纬度（类型：STRING）
	private String Longitude="";//12、	Longitude：经度（类型：STRING）
	private String Address="";//13、	Address：护理地址（类型：STRING）
	private String ContactPhone="";//14、	ContactPhone：联系电话（类型：STRING）
	private String CreateTime="";//15.	CreateTime:创建时间（类型：STRING）
	/**
	 * OrderState is an opaque string here, and this class defines none of its values.
	 */
	private String OrderState="";//16.	OrderState:订单状态（类型：STRING）
	private String OrderId="";//17.	OrderId:订单号（类型：STRING）
	private String NursePortraitUrl="";//18.	NursePortraitUrl:护工头像（类型：STRING）
	private String NurseName="";//19.	NurseName:护工名字（类型：STRING）
	private String NurseGrade="";//20.	NurseGrade:护工等级（类型：STRING）
	private String ReceiveTime="";//21.	ReceiveTime:接单时间（类型：STRING）
	private String CancelReason="";//22.	CancelReason:取消原因（类型：STRING）
	private String UserEvaluateGrade="";//23.	UserEvaluateGrade:评价等级（类型：STRING）
	private String UserEvaluateContent="";//24.	UserEvaluateContent:评价内容（类型：STRING）
	/**
	 * IsEvaluated and CanCancel use "T" and "F", per their comments. The empty default matches
	 * neither, so a test such as "T".equals(getIsEvaluated()) treats an unset flag as false.
	 */
	private String IsEvaluated="";//25.	IsEvaluated:是否已评价（类型：STRING T	已评，F	未评）

	/**
	 * Per its comment, ServiceTime is in yyyy-MM-dd HH:mm form, which a SimpleDateFormat with that
	 * same pattern can parse. The empty default cannot be parsed and makes parse throw
	 * ParseException.
	 */
	private String ServiceTime="";//26.	ServiceTime:上门服务时间（类型：STRING 格式：yyyy-MM-dd HH:mm）
	private String CanCancel="";//27.	CanCancel:能否取消订单（类型：STRING T	能，F	不能）
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getNurseId() {
		return NurseId;
	}
	public void setNurseId(String nurseId) {
		NurseId = nurseId;
	}
	public String getNurseType() {
		return NurseType;
	}
	public void setNurseType(String nurseType) {
		NurseType = nurseType;
	}
	public String getPatientGender() {
		return PatientGender;
	}
	public void setPatientGender(String patientGender) {
		PatientGender = patientGender;
	}
	public String getPatientAge() {
		return PatientAge;
	}
	public void setPatientAge(String patientAge) {
		PatientAge = patientAge;
	}
	public String getNurseItem() {
		return NurseItem;
	}
	public void setNurseItem(String nurseItem) {
		NurseItem = nurseItem;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getProvinceId() {
		return ProvinceId;
	}
	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getNursePortraitUrl() {
		return NursePortraitUrl;
	}
	public void setNursePortraitUrl(String nursePortraitUrl) {
		NursePortraitUrl = nursePortraitUrl;
	}
	public String getNurseName() {
		return NurseName;
	}
	public void setNurseName(String nurseName) {
		NurseName = nurseName;
	}
	public String getNurseGrade() {
		return NurseGrade;
	}
	public void setNurseGrade(String nurseGrade) {
		NurseGrade = nurseGrade;
	}
	public String getReceiveTime() {
		return ReceiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		ReceiveTime = receiveTime;
	}
	public String getCancelReason() {
		return CancelReason;
	}
	public void setCancelReason(String cancelReason) {
		CancelReason = cancelReason;
	}
	public String getUserEvaluateGrade() {
		return UserEvaluateGrade;
	}
	public void setUserEvaluateGrade(String userEvaluateGrade) {
		UserEvaluateGrade = userEvaluateGrade;
	}
	public String getUserEvaluateContent() {
		return UserEvaluateContent;
	}
	public void setUserEvaluateContent(String userEvaluateContent) {
		UserEvaluateContent = userEvaluateContent;
	}
	public String getIsEvaluated() {
		return IsEvaluated;
	}
	public void setIsEvaluated(String isEvaluated) {
		IsEvaluated = isEvaluated;
	}
	public String getServiceTime() {
		return ServiceTime;
	}
	public void setServiceTime(String serviceTime) {
		ServiceTime = serviceTime;
	}
	public String getCanCancel() {
		return CanCancel;
	}
	/**
	 * Any string is accepted, including null. After setCanCancel(null), getCanCancel().equals(...)
	 * throws NullPointerException, while "T".equals(getCanCancel()) still returns false.
	 */
	public void setCanCancel(String canCancel) {
		CanCancel = canCancel;
	}
	
	
}
