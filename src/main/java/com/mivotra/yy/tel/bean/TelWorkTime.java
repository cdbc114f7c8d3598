/*
 * Serializable pair of lists: a doctor's work time slots and their fee items, each with its own
 * count kept as a separate string. The lists start empty, but the setters accept any list.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TelWorkTime implements Serializable {

	/**
	 * Kept apart from WorkTimeList, so nothing here keeps it equal to that list's size. The same
	 * holds for ServiceItemCount.
	 */
	private String WorkTimeCount; // 工作时间列表的数量
	private List<TelYYTimeDetail> WorkTimeList = new ArrayList<TelYYTimeDetail>();
	private String ServiceItemCount; // 个人收费信息数量
	private List<TelYYPayDetail> ServiceItemList = new ArrayList<TelYYPayDetail>();

	public String getWorkTimeCount() {
		return WorkTimeCount;
	}

	public void setWorkTimeCount(String workTimeCount) {
		WorkTimeCount = workTimeCount;
	}

	public String getServiceItemCount() {
		return ServiceItemCount;
	}

	public void setServiceItemCount(String serviceItemCount) {
		ServiceItemCount = serviceItemCount;
	}

	public List<TelYYTimeDetail> getWorkTimeList() {
		return WorkTimeList;
	}

	public void setWorkTimeList(List<TelYYTimeDetail> workTimeList) {
		WorkTimeList = workTimeList;
	}

	public List<TelYYPayDetail> getServiceItemList() {
		return ServiceItemList;
	}

	public void setServiceItemList(List<TelYYPayDetail> serviceItemList) {
		ServiceItemList = serviceItemList;
	}

}
