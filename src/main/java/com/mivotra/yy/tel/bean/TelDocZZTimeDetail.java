/*
 * Serializable entry for one bookable session in a doctor's schedule. It holds the date, weekday,
 * time period, bookable and booked counts, and a description, all as strings with plain accessors
 * and no defaults.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

public class TelDocZZTimeDetail implements Serializable {
	private String WorkDate;// WorkDate : 日期
	private String WeekDay;// WeekDay 星期几
	private String APM;// APM : 时间段
	/**
	 * Counts are strings, so parse them before comparing, for example CanBookNum "5" against
	 * BookNum "3".
	 */
	private String CanBookNum; // 可预约数
	private String Description;// Description 描述。
	private String BookNum;

	public String getWorkDate() {
		return WorkDate;
	}

	public void setWorkDate(String workDate) {
		WorkDate = workDate;
	}

	public String getWeekDay() {
		return WeekDay;
	}

	public void setWeekDay(String weekDay) {
		WeekDay = weekDay;
	}

	public String getAPM() {
		return APM;
	}

	public void setAPM(String aPM) {
		APM = aPM;
	}

	public String getCanBookNum() {
		return CanBookNum;
	}

	public void setCanBookNum(String canBookNum) {
		CanBookNum = canBookNum;
	}

	public String getBookNum() {
		return BookNum;
	}

	public void setBookNum(String bookNum) {
		BookNum = bookNum;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

}
