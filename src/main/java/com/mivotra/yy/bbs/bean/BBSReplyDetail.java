/*
 * One floor of a thread with its nested replies and images, as read by the floor list adapter.
 * That adapter prefers NickName and falls back to ReplyUserName, appends a label to Floor, formats
 * AddTime, and treats a State of "1" as blocked. SubReplyList and ImgList start as empty lists, so
 * the adapter can call size and isEmpty without null checks. Scalar fields are strings that start
 * as "".
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;
import com.mivotra.yy.a.bean.ImageDetail;
import com.mivotra.yy.query.bean.QuestionReplyDetail;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的一层回复, 及其下的回复
 */
public class BBSReplyDetail implements Serializable{

	private String AddTime = "";
	private String Content = "";
	/**
	 * The floor number as text; the adapter shows it with a suffix and never parses it.
	 */
	private String Floor = "";
	private String IsPraise = "";
	/**
	 * Left empty, this makes the adapter show ReplyUserName instead.
	 */
	private String NickName = "";
	private String PraiseNum = "";
	private String QuestionId = "";
	private String ReplyId = "";
	private String ReplyImgUrl = "";
	private String ReplyUserId = "";
	private String ReplyUserLevel = "";
	private String ReplyUserName = "";
	private String ReplyUserType = "";
	/**
	 * "1" makes the adapter show a blocked notice and a show button in place of the content.
	 */
	private String State = "";
	/**
	 * Public and accessed directly by the adapter. Only its first SHOW_SUB entries become visible
	 * rows, but the full size is shown in the more link.
	 */
	public List<QuestionReplyDetail> SubReplyList = new ArrayList<QuestionReplyDetail>();// 楼中回复
	public List<ImageDetail> ImgList = new ArrayList<ImageDetail>();// 图片

	/**
	 * Returns the live list, so changes made through it change this floor.
	 */
	public List<ImageDetail> getImgList() {
		return ImgList;
	}

	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getFloor() {
		return Floor;
	}
	public void setFloor(String floor) {
		Floor = floor;
	}
	public String getIsPraise() {
		return IsPraise;
	}
	public void setIsPraise(String isPraise) {
		IsPraise = isPraise;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getPraiseNum() {
		return PraiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getReplyId() {
		return ReplyId;
	}
	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}
	public String getReplyImgUrl() {
		return ReplyImgUrl;
	}
	public void setReplyImgUrl(String replyImgUrl) {
		ReplyImgUrl = replyImgUrl;
	}
	public String getReplyUserId() {
		return ReplyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}
	public String getReplyUserLevel() {
		return ReplyUserLevel;
	}
	public void setReplyUserLevel(String replyUserLevel) {
		ReplyUserLevel = replyUserLevel;
	}
	public String getReplyUserName() {
		return ReplyUserName;
	}
	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
	}
	public String getReplyUserType() {
		return ReplyUserType;
	}
	public void setReplyUserType(String replyUserType) {
		ReplyUserType = replyUserType;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}

}
