/*
 * Serializable holder for one list entry: a numeric id plus image, title and time strings. The id
 * defaults to 0 and the strings default to "", so an instance built without setters still returns
 * non-null values from every getter.
 */
package com.mivotra.yy.news.bean;

import java.io.Serializable;

public class QueryHealthListDetail implements Serializable {
	private int HealthId = 0;// 产品编号
	private String HealthImage = "";// 产品图片
	private String HealthTitle = "";// 产品名称
	private String HealthTime = "";// 创建时间

	public int getHealthId() {
		return HealthId;
	}

	public void setHealthId(int healthId) {
		HealthId = healthId;
	}

	public String getHealthImage() {
		return HealthImage;
	}

	public void setHealthImage(String healthImage) {
		HealthImage = healthImage;
	}

	public String getHealthTitle() {
		return HealthTitle;
	}

	public void setHealthTitle(String healthTitle) {
		HealthTitle = healthTitle;
	}

	public String getHealthTime() {
		return HealthTime;
	}

	public void setHealthTime(String healthTime) {
		HealthTime = healthTime;
	}

}
