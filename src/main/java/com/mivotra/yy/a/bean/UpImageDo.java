/*
 * Reply to an image upload, with code, message and an ImageDetail data part; fields start as ""
 * and an empty detail, so getters return non-null until set otherwise.
 */
package com.mivotra.yy.a.bean;

import java.io.Serializable;

/**
 * 上传图片返回 {Code, Msg, Data:{ImgUrl, ImgUrlMin}}
 */
public class UpImageDo implements Serializable{
	
	private String Code = "";
	private String Msg = "";
	private ImageDetail Data = new ImageDetail();
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public ImageDetail getData() {
		return Data;
	}
	public void setData(ImageDetail data) {
		Data = data;
	}

}
