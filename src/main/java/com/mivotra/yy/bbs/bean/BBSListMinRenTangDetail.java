/*
 * Serializable bean of per-user fields, all stored as strings. Each field starts as "", so a
 * getter returns an empty string rather than null unless a setter was passed null. Every accessor
 * pair reads or writes exactly one field, with no conversion or checks, so numeric-looking values
 * such as score, rank or post count have to be parsed by the caller.
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;

public class BBSListMinRenTangDetail implements Serializable {
	private String UserId = "";
	private String ImgUrl = "";
	private String NickName = "";
	private String UserName = "";
	private String UserScore = "";
	private String UserLevel = "";
	private String UserPost = "";
	private String UserReply = "";
	private String UserRank = "";
	/**
	 * Level and UserLevel are separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	private String Level = "";
	private String UserType = "";
	
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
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
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserScore() {
		return UserScore;
	}
	public void setUserScore(String userScore) {
		UserScore = userScore;
	}
	public String getUserLevel() {
		return UserLevel;
	}
	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}
	public String getUserPost() {
		return UserPost;
	}
	public void setUserPost(String userPost) {
		UserPost = userPost;
	}
	public String getUserReply() {
		return UserReply;
	}
	public void setUserReply(String userReply) {
		UserReply = userReply;
	}
	public String getUserRank() {
		return UserRank;
	}
	public void setUserRank(String userRank) {
		UserRank = userRank;
	}

}
