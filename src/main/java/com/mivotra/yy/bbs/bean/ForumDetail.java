/*
 * Serializable record for one forum board: id, name, icon URL, whether the board is one of the
 * user's, and a follower count. All fields are strings that start as "".
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;

/**
 * 版块
 */
public class ForumDetail implements Serializable{

	private String ForumId = "";
	private String ForumName = "";
	private String ForumUrl = "";
	/**
	 * A flag kept as a string; callers compare it to whatever value the source uses.
	 */
	private String IsMyForum = "";
	private String AttentCount = "";

	public String getForumId() {
		return ForumId;
	}
	public void setForumId(String forumId) {
		ForumId = forumId;
	}
	public String getForumName() {
		return ForumName;
	}
	public void setForumName(String forumName) {
		ForumName = forumName;
	}
	public String getForumUrl() {
		return ForumUrl;
	}
	public void setForumUrl(String forumUrl) {
		ForumUrl = forumUrl;
	}
	public String getIsMyForum() {
		return IsMyForum;
	}
	public void setIsMyForum(String isMyForum) {
		IsMyForum = isMyForum;
	}
	public String getAttentCount() {
		return AttentCount;
	}
	public void setAttentCount(String attentCount) {
		AttentCount = attentCount;
	}

}
