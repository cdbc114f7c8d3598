/*
 * Serialisable holder for one friend entry; every field starts as an empty string, so unset values
 * read as "" rather than null unless a setter or the JSON mapping stores null.
 */
package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 亲友信息（QueryFriendsList 列表项），字段名即 JSON 键；Sex 为 "1" 男 / "0" 女
 */
public class FriendDetail implements Serializable{

	private String UserId = "";
	private String FriendId = "";
	private String TrueName = "";
	private String CertificateCode = "";
	private String Mobile = "";
	private String Birthday = "";
	/**
	 * Shown by MemberFriendsAdapter through StringUtil.getSex.
	 */
	private String Sex = "";

	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getFriendId() {
		return FriendId;
	}
	public void setFriendId(String friendId) {
		FriendId = friendId;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getCertificateCode() {
		return CertificateCode;
	}
	public void setCertificateCode(String certificateCode) {
		CertificateCode = certificateCode;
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

}
