/*
 * Serialisable record for one user evaluation: reviewer name, photo reference and evaluation text,
 * each defaulting to an empty string.
 */
package com.mivotra.yy.member.bean;

import java.io.Serializable;

/**
 * 护理人员的用户评价（NurseCustomerEvaluationList 列表项），字段名即 JSON 键
 */
public class PingJiaDetail implements Serializable{

	private String UserName = "";
	private String UserPhoto = "";
	/**
	 * Plain text with no length limit or checks here.
	 */
	private String UserEvaluateContent = "";

	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserPhoto() {
		return UserPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}
	public String getUserEvaluateContent() {
		return UserEvaluateContent;
	}
	public void setUserEvaluateContent(String userEvaluateContent) {
		UserEvaluateContent = userEvaluateContent;
	}

}
