/*
 * Holds one featured reply: its id, time, text and state, a floor flag, the replying user's id,
 * type, nickname, name and avatar, and a parent name, user id and user type. Every field is a
 * string that starts empty, so getters return "" rather than null until a setter stores null. No
 * value is parsed or validated. The fixed serialVersionUID lets serialized instances be read back
 * after recompiling, as long as the field changes stay compatible.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

/**
 * 精品回复实体
 * 
 */
public class QuestionReplyDetail implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String SubId = ""; // 精品回复id
	private String SubAddTime = ""; // 精品回复时间
	private String SubContent = ""; // 精品回复内容
	/**
	 * The state is stored as raw text; this class checks it against no set of allowed values.
	 */
	private String SubState = ""; // 精品回复状态
	private String ParentName = "";
	/**
	 * The floor flag is also plain text and is not interpreted here.
	 */
	private String IsReplyFloor = ""; // 是否是楼主
	private String SubNickName = ""; // 精品回复用户昵称
	private String SubUserName = ""; // 精品回复用户姓名
	private String SubImgUrl = ""; // 精品回复用户头像
	private String SubUserId = ""; // 精品回复用户Id
	private String SubUserType = ""; // 用户类型
	/**
	 * The parent user id and type have their own accessors and are set independently of
	 * ParentName; nothing here keeps the three consistent.
	 */
	private String ParentUserId = "";
	private String ParentUserType = "";

	public String getSubUserId() {
		return SubUserId;
	}

	public void setSubUserId(String subUserId) {
		SubUserId = subUserId;
	}

	public String getSubUserType() {
		return SubUserType;
	}

	public void setSubUserType(String subUserType) {
		SubUserType = subUserType;
	}

	public String getParentUserId() {
		return ParentUserId;
	}

	public void setParentUserId(String parentUserId) {
		ParentUserId = parentUserId;
	}

	public String getParentUserType() {
		return ParentUserType;
	}

	public void setParentUserType(String parentUserType) {
		ParentUserType = parentUserType;
	}

	public String getSubId() {
		return SubId;
	}

	public void setSubId(String subId) {
		SubId = subId;
	}

	public String getSubAddTime() {
		return SubAddTime;
	}

	public void setSubAddTime(String subAddTime) {
		SubAddTime = subAddTime;
	}

	public String getSubContent() {
		return SubContent;
	}

	public void setSubContent(String subContent) {
		SubContent = subContent;
	}

	public String getSubState() {
		return SubState;
	}

	public void setSubState(String subState) {
		SubState = subState;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public String getIsReplyFloor() {
		return IsReplyFloor;
	}

	public void setIsReplyFloor(String isReplyFloor) {
		IsReplyFloor = isReplyFloor;
	}

	public String getSubNickName() {
		return SubNickName;
	}

	public void setSubNickName(String subNickName) {
		SubNickName = subNickName;
	}

	public String getSubUserName() {
		return SubUserName;
	}

	public void setSubUserName(String subUserName) {
		SubUserName = subUserName;
	}

	public String getSubImgUrl() {
		return SubImgUrl;
	}

	public void setSubImgUrl(String subImgUrl) {
		SubImgUrl = subImgUrl;
	}

}
