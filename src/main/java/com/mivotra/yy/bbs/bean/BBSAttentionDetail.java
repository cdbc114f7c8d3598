/*
 * Serializable record for one person in a fans, following or likes list. It holds ids, user type,
 * avatar URL, nickname, content, time and reply count. Every field is a String that starts as "",
 * so a getter returns null only after a setter was given null. Counts and times stay strings, so
 * any arithmetic or date handling needs parsing by the caller.
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;

/**
 * 粉丝、关注、点赞的人
 */
public class BBSAttentionDetail implements Serializable{

	private String UserId = "";
	private String PersonId = "";
	private String UserType = "";
	private String ImgUrl = "";
	private String NickName = "";
	private String Content = "";
	private String AddTime = "";
	/**
	 * A count held as text; it must be parsed before comparing or adding.
	 */
	private String ReplyNum = "";

	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPersonId() {
		return PersonId;
	}
	public void setPersonId(String personId) {
		PersonId = personId;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getReplyNum() {
		return ReplyNum;
	}
	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}

}
