/*
 * Holds one reply in a department question thread: its text, a doctor flag, its time, an optional
 * voice clip and its images. The first five string fields start empty, but ReplyId and IsRead
 * start as null, so their getters return null on a fresh instance.
 */
package com.mivotra.yy.query.bean;

import com.mivotra.yy.a.bean.ImageDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeptReplyDetail implements Serializable{

	private String Content = ""; //回复内容
	private String IsDoctor = "";
	private String ReplyTime = ""; //回复时间
	private String AudioUrl = ""; //语音地址
	private String AudioTime = ""; //语音时间
	private String ReplyId; //回复id
	private String IsRead; //是否已读
	/**
	 * This list is public and has no accessors, so callers add images to it directly; it starts
	 * empty, never null.
	 */
	public List<ImageDetail> imgList = new ArrayList<ImageDetail>(); // 回复图片
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getIsDoctor() {
		return IsDoctor;
	}
	public void setIsDoctor(String isDoctor) {
		IsDoctor = isDoctor;
	}
	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	public String getAudioTime() {
		return AudioTime;
	}
	public void setAudioTime(String audioTime) {
		AudioTime = audioTime;
	}
	public String getReplyId() {
		return ReplyId;
	}
	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	
}
