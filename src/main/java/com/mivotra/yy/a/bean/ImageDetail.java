/*
 * Serializable holder describing one image: two local paths (full and min), a string of photo
 * bytes, an in-memory Bitmap, a directory string, and two URLs (full and min). Each string field
 * starts as "" and the Bitmap starts as null. A getter therefore returns "" rather than null until
 * its setter runs, though any setter will store a null it is given.
 */
package com.mivotra.yy.a.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageDetail implements Serializable{
	
	private String PhotoPath="";
	private String PhotoPathMin="";
	private String photoBytes="";
	private Bitmap photoBitMap=null;
	private String photoDir="";
	private String ImgUrl="";
	private String ImgUrlMin="";
	
	
	
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getPhotoPathMin() {
		return PhotoPathMin;
	}
	public void setPhotoPathMin(String photoPathMin) {
		PhotoPathMin = photoPathMin;
	}
	public String getPhotoBytes() {
		return photoBytes;
	}
	public void setPhotoBytes(String photoBytes) {
		this.photoBytes = photoBytes;
	}
	public Bitmap getPhotoBitMap() {
		return photoBitMap;
	}
	public void setPhotoBitMap(Bitmap photoBitMap) {
		this.photoBitMap = photoBitMap;
	}
	public String getPhotoDir() {
		return photoDir;
	}
	public void setPhotoDir(String photoDir) {
		this.photoDir = photoDir;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getImgUrlMin() {
		return ImgUrlMin;
	}
	public void setImgUrlMin(String imgUrlMin) {
		ImgUrlMin = imgUrlMin;
	}
	
	
	
	
	
	

}
