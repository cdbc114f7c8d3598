/*
 * Serialisable profile of the signed-in user, mapped from the login reply's Data object and handed
 * to UserPreference.saveLogin. Values are read through getters; only UserId and PassWord have
 * setters, so the other fields are set only by field-level mapping. Every field starts as an empty
 * string.
 */
package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 登录用户的资料, 键名与字段名相同; 未返回的字段为 ""
 */
public class MemberUserInfoDetail implements Serializable{

	private String UserId = "";
	private String ImgUrl = "";
	private String Mobile = "";
	private String UserName = "";
	private String NickName = "";
	private String TruthName = "";
	private String Sex = "";
	private String Email = "";
	private String Birthday = "";
	private String CertificateType = "";
	private String CertificateCode = "";
	private String SocialInsuranceCode = "";
	private String Address = "";
	/**
	 * Kept as text; it can be replaced through setPassWord after the profile is loaded.
	 */
	private String PassWord = "";
	/**
	 * Balance is kept as text, so it must be parsed before any arithmetic.
	 */
	private String Balance = "";

	public String getUserId() {
		return UserId;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public String getMobile() {
		return Mobile;
	}
	public String getUserName() {
		return UserName;
	}
	public String getNickName() {
		return NickName;
	}
	public String getTruthName() {
		return TruthName;
	}
	public String getSex() {
		return Sex;
	}
	public String getEmail() {
		return Email;
	}
	public String getBirthday() {
		return Birthday;
	}
	public String getCertificateType() {
		return CertificateType;
	}
	public String getCertificateCode() {
		return CertificateCode;
	}
	public String getSocialInsuranceCode() {
		return SocialInsuranceCode;
	}
	public String getAddress() {
		return Address;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPassWord() {
		return PassWord;
	}
	public void setPassWord(String passWord) {
		PassWord = passWord;
	}
	public String getBalance() {
		return Balance;
	}

}
