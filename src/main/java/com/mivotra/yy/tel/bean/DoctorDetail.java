/*
 * Serializable doctor record whose fields are all strings that start as "", so an instance can be
 * displayed before every field is filled and can travel in an Intent or Bundle as one serialized
 * object. The getters and setters only store and return values, with no checking or conversion, so
 * callers must parse numbers and flags themselves.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

/**
 * 医生 (两套字段: 咨询列表的 DeptName/Post/Expertise/Hospital, 医院列表的 DepartmentName/DoctorTitle/Feature/HospitalName)
 */
public class DoctorDetail implements Serializable{

	/**
	 * The id is text like every other field, so comparing two doctors by id needs String.equals,
	 * not ==.
	 */
	private String DoctorId = "";
	private String DoctorName = "";
	private String PhotoPath = "";
	private String DeptId = "";
	/**
	 * DeptId, DeptName and ParentDept describe the department; DepartmentName below is a separate
	 * field, so setting one never updates the other.
	 */
	private String DeptName = "";
	private String ParentDept = "";
	private String Post = "";
	private String Expertise = "";
	private String Hospital = "";
	private String HospitalName = "";
	private String HospitalAddress = "";
	private String DepartmentName = "";
	private String DoctorTitle = "";
	private String Feature = "";
	/**
	 * Coordinates are stored as text. Convert them with Double.parseDouble before any distance
	 * math, and expect "" when they are unset, which parseDouble rejects with a
	 * NumberFormatException.
	 */
	private String Longitude = "";
	private String Latitude = "";
	private String CardInfo = "";
	/**
	 * A count kept as text, so parse it before comparing or adding; in text order "10" comes
	 * before "9".
	 */
	private String Fans = "";
	/**
	 * These flags are strings rather than booleans, so test them by comparing text; an unset flag
	 * reads as "", not as false.
	 */
	private String IsFavorite = "";
	private String IsOpenVIPCard = "";
	private String IsOpenYy = "";
	private String IsOpenZz = "";
	/**
	 * Amount stored as text. StringUtil.getPirce formats it as "￥" plus two decimals, so "30"
	 * becomes "￥30.00"; text that is not a number is kept unchanged after the prefix.
	 */
	private String ServiceCharge = "";
	private String ServiceTime = "";
	private String Summary = "";
	/**
	 * Bank details sit on the same object as the display fields, so they are included whenever the
	 * object is serialized.
	 */
	private String BankAccount = "";
	private String BankName = "";
	private String BankUserName = "";

	public String getDoctorId() {
		return DoctorId;
	}
	public void setDoctorId(String doctorId) {
		DoctorId = doctorId;
	}
	public String getDoctorName() {
		return DoctorName;
	}
	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getDeptId() {
		return DeptId;
	}
	public void setDeptId(String deptId) {
		DeptId = deptId;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getParentDept() {
		return ParentDept;
	}
	public void setParentDept(String parentDept) {
		ParentDept = parentDept;
	}
	public String getPost() {
		return Post;
	}
	public void setPost(String post) {
		Post = post;
	}
	public String getExpertise() {
		return Expertise;
	}
	public void setExpertise(String expertise) {
		Expertise = expertise;
	}
	public String getHospital() {
		return Hospital;
	}
	public void setHospital(String hospital) {
		Hospital = hospital;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getHospitalAddress() {
		return HospitalAddress;
	}
	public void setHospitalAddress(String hospitalAddress) {
		HospitalAddress = hospitalAddress;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public String getDoctorTitle() {
		return DoctorTitle;
	}
	public void setDoctorTitle(String doctorTitle) {
		DoctorTitle = doctorTitle;
	}
	public String getFeature() {
		return Feature;
	}
	public void setFeature(String feature) {
		Feature = feature;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getCardInfo() {
		return CardInfo;
	}
	public void setCardInfo(String cardInfo) {
		CardInfo = cardInfo;
	}
	public String getFans() {
		return Fans;
	}
	public void setFans(String fans) {
		Fans = fans;
	}
	public String getIsFavorite() {
		return IsFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}
	public String getIsOpenVIPCard() {
		return IsOpenVIPCard;
	}
	public void setIsOpenVIPCard(String isOpenVIPCard) {
		IsOpenVIPCard = isOpenVIPCard;
	}
	public String getIsOpenYy() {
		return IsOpenYy;
	}
	public void setIsOpenYy(String isOpenYy) {
		IsOpenYy = isOpenYy;
	}
	public String getIsOpenZz() {
		return IsOpenZz;
	}
	public void setIsOpenZz(String isOpenZz) {
		IsOpenZz = isOpenZz;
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
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public String getBankAccount() {
		return BankAccount;
	}
	public void setBankAccount(String bankAccount) {
		BankAccount = bankAccount;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public String getBankUserName() {
		return BankUserName;
	}
	public void setBankUserName(String bankUserName) {
		BankUserName = bankUserName;
	}

}
