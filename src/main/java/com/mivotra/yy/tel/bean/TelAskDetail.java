/*
 * Serializable record of one asked question: its time, text, department id, question id, whether
 * it was answered, whether the reply was read, and a state. Every value is a string and the
 * accessors are plain.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

public class TelAskDetail implements Serializable {
	/**
	 * Each field starts as the empty string, so a getter returns "" rather than null until it is
	 * set.
	 */
	private String AskTime = "";
	private String Content = "";
	private String DeptId = "";
	private String QuestionId = "";
	private String HasReply = "";//HasReply 是否回复
	/**
	 * Stored as the text "0" or "1", so compare it with equals, not as a number.
	 */
	private String IsRead = "";// 回复后，是否已读，0、未读，1已读
	private String State="";


	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getIsRead() {
		return IsRead;
	}

	public void setIsRead(String isRead) {
		IsRead = isRead;
	}

	public String getAskTime() {
		return AskTime;
	}

	public void setAskTime(String askTime) {
		AskTime = askTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDeptId() {
		return DeptId;
	}

	public void setDeptId(String deptId) {
		DeptId = deptId;
	}

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	public String getHasReply() {
		return HasReply;
	}

	public void setHasReply(String hasReply) {
		HasReply = hasReply;
	}

}
