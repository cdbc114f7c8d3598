/*
 * Holds one news item as four strings: id, title, image URL and time. Each starts as an empty
 * string rather than null, and the class is Serializable so it can travel in a Bundle or Intent.
 */
package com.mivotra.yy.news.bean;

import java.io.Serializable;

/**
 * 一条资讯
 */
public class NewsDetail implements Serializable{

	private String NewsId = "";
	private String NewsTitle = "";
	private String NewsImgUrl = "";
	/**
	 * The raw time string, which the list adapter formats with TimeUtil.getYYMMDD.
	 */
	private String NewsTime = "";

	public String getNewsId() {
		return NewsId;
	}
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	public String getNewsTitle() {
		return NewsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}
	public String getNewsImgUrl() {
		return NewsImgUrl;
	}
	public void setNewsImgUrl(String newsImgUrl) {
		NewsImgUrl = newsImgUrl;
	}
	public String getNewsTime() {
		return NewsTime;
	}
	public void setNewsTime(String newsTime) {
		NewsTime = newsTime;
	}

}
