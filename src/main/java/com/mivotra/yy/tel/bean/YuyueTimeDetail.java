/*
 * Serializable record of one appointment session on a date. It holds the session flag, bookable
 * and booked counts, availability state and a locked booking time, all as strings with plain
 * accessors.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

public class YuyueTimeDetail implements Serializable {
	private String WorkDate; // 日期
	/**
	 * The codes are the strings "0", "1" and "2", so compare with equals. The field has no
	 * default, so the getter returns null until it is set.
	 */
	private String TimeFlag;// 时间段：上午0、下午1、晚上2
	private String CanBookNum; // 可预约数
	private String BookNum; // 已约数
	/**
	 * State is also text, "0" or "1", and is null until set.
	 */
	private String State; // 状态：可用0、不可用1
	private String BookTime;// 预约时间：存在下单中，返给用户需要锁死不能过的时间

	public String getWorkDate() {
		return WorkDate;
	}

	public void setWorkDate(String workDate) {
		WorkDate = workDate;
	}

	public String getTimeFlag() {
		return TimeFlag;
	}

	public void setTimeFlag(String timeFlag) {
		TimeFlag = timeFlag;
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

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getBookTime() {
		return BookTime;
	}

	public void setBookTime(String bookTime) {
		BookTime = bookTime;
	}

}
