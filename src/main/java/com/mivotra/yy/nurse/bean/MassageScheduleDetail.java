/*
 * Holds four lists of MassageTimeDetail slots, one list per day. The field comments map List1 to
 * List4 to Sunday through Wednesday in that order, and each list starts empty.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MassageScheduleDetail  implements Serializable{
	/**
	 * Callers must map a weekday to the numeric suffix themselves. Counting from Sunday as 1,
	 * Tuesday is third, so its morning and afternoon slots come from getList3().
	 */
	private List<MassageTimeDetail> List1=new ArrayList<MassageTimeDetail>();//List1 周日的上下午安排（类型MassageTimeDetail）
	private List<MassageTimeDetail> List2=new ArrayList<MassageTimeDetail>();//List2 周一的上下午安排（类型MassageTimeDetail）
	private List<MassageTimeDetail> List3=new ArrayList<MassageTimeDetail>();//List3 周二的上下午安排（类型MassageTimeDetail）
	private List<MassageTimeDetail> List4=new ArrayList<MassageTimeDetail>();//List4 周三的上下午安排（类型MassageTimeDetail）
	public List<MassageTimeDetail> getList1() {
		return List1;
	}
	public void setList1(List<MassageTimeDetail> list1) {
		List1 = list1;
	}
	public List<MassageTimeDetail> getList2() {
		return List2;
	}
	public void setList2(List<MassageTimeDetail> list2) {
		List2 = list2;
	}
	public List<MassageTimeDetail> getList3() {
		return List3;
	}
	public void setList3(List<MassageTimeDetail> list3) {
		List3 = list3;
	}
	public List<MassageTimeDetail> getList4() {
		return List4;
	}
	public void setList4(List<MassageTimeDetail> list4) {
		List4 = list4;
	}
	
}
