/*
 * Serializable holder for one user post: its id, content, creation time and reply count. All four
 * are kept as strings that start empty, so a getter returns null only after a setter stores null.
 */
package com.mivotra.yy.im.bean;

import java.io.Serializable;

/**
 * 用户的帖子
 */
public class PostDetail implements Serializable{

	private String PostId = "";
	private String PostContent = "";
	private String CreateTime = "";
	private String ReplyNum = "";

	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getPostContent() {
		return PostContent;
	}
	public void setPostContent(String postContent) {
		PostContent = postContent;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getReplyNum() {
		return ReplyNum;
	}
	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}

}
