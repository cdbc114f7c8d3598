/*
 * Serializable holder for one ad: its id, link address, H5 address and image address. Every field
 * starts as an empty string, so each getter returns "" rather than null until its setter is
 * called.
 */
package com.mivotra.yy.news.bean;

import java.io.Serializable;

public class ADDetail implements Serializable {

	private String AdId = "";// ID号
	private String AdUrl = "";// 链接地址
	private String WebUrl = "";// H5地址
	private String AdPhotoUrl = "";// 图片地址

	public String getAdPhotoUrl() {
		return AdPhotoUrl;
	}

	public void setAdPhotoUrl(String adPhotoUrl) {
		AdPhotoUrl = adPhotoUrl;
	}

	public String getWebUrl() {
		return WebUrl;
	}

	public void setWebUrl(String WebUrl) {
		this.WebUrl = WebUrl;
	}

	public String getAdId() {
		return AdId;
	}

	public void setAdId(String adId) {
		AdId = adId;
	}

	public String getAdUrl() {
		return AdUrl;
	}

	public void setAdUrl(String adUrl) {
		AdUrl = adUrl;
	}

}
