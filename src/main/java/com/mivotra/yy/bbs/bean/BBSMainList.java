/*
 * Serializable model extending PulicCommonModel that holds four lists: hot and latest posts as
 * BBSQuestionDetail, and followed and recommended forums as ForumDetail. Each list starts as an
 * empty ArrayList, so a getter returns non-null unless a setter is given null. Setters replace the
 * list reference rather than copying into it, and the fields are public as well.
 */
package com.mivotra.yy.bbs.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSMainList extends PulicCommonModel implements Serializable {
	public List<BBSQuestionDetail> HotPost = new ArrayList<BBSQuestionDetail>();
	public List<BBSQuestionDetail> LatestPost = new ArrayList<BBSQuestionDetail>();
	public List<ForumDetail> AttentionedForum = new ArrayList<ForumDetail>();
	public List<ForumDetail> RecommendForum = new ArrayList<ForumDetail>();
	
	public List<BBSQuestionDetail> getHotPost() {
		return HotPost;
	}
	public void setHotPost(List<BBSQuestionDetail> hotPost) {
		HotPost = hotPost;
	}
	public List<BBSQuestionDetail> getLatestPost() {
		return LatestPost;
	}
	public void setLatestPost(List<BBSQuestionDetail> latestPost) {
		LatestPost = latestPost;
	}
	public List<ForumDetail> getAttentionedForum() {
		return AttentionedForum;
	}
	public void setAttentionedForum(List<ForumDetail> attentionedForum) {
		AttentionedForum = attentionedForum;
	}
	public List<ForumDetail> getRecommendForum() {
		return RecommendForum;
	}
	public void setRecommendForum(List<ForumDetail> recommendForum) {
		RecommendForum = recommendForum;
	}
	
	
}
