/*
 * Holds one question put to a department along with the doctor's reply, as plain string fields,
 * each read and written through its own getter and setter. Every field starts as an empty string,
 * so a new instance returns "" rather than null until a setter stores another value. No value is
 * parsed or checked, so ids and times stay exactly as given.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

public class DeptQuestionDetail implements Serializable {

	/**
	 * The id is kept as a String, so no numeric range or parsing applies.
	 */
	private String QuestionId = ""; //问题id
	private String Content = ""; //问题内容
	private String DeptId = "";//科室id
	private String DoctorName = ""; //医生姓名
	private String DoctorPost = ""; //职称
	private String DoctorImg = ""; //医生图片
	private String Hospital = ""; //医院
	private String DoctorContent = ""; //医生回复内容
	/**
	 * Both times are unparsed text, so comparing them as strings orders them correctly only if
	 * their format happens to sort that way.
	 */
	private String ReplyTime = ""; //回复时间
	private String AskTime = "";//提问时间

	public String getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(String questionId) {
		QuestionId = questionId;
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

	public String getDoctorName() {
		return DoctorName;
	}

	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}

	public String getDoctorPost() {
		return DoctorPost;
	}

	public void setDoctorPost(String doctorPost) {
		DoctorPost = doctorPost;
	}

	public String getDoctorImg() {
		return DoctorImg;
	}

	public void setDoctorImg(String doctorImg) {
		DoctorImg = doctorImg;
	}

	public String getHospital() {
		return Hospital;
	}

	public void setHospital(String hospital) {
		Hospital = hospital;
	}

	public String getDoctorContent() {
		return DoctorContent;
	}

	public void setDoctorContent(String doctorContent) {
		DoctorContent = doctorContent;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public String getAskTime() {
		return AskTime;
	}

	public void setAskTime(String askTime) {
		AskTime = askTime;
	}

}
