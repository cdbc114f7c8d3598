/*
 * Serializable list model extending PulicCommonModel. Its string totals and flags default to "",
 * and its item lists List and TopList start as empty ArrayLists. Every field is public and also
 * has an accessor pair, so both routes read and write the same storage.
 */
package com.mivotra.yy.bbs.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSListModel extends PulicCommonModel implements Serializable {
	public String PostTotal="";
	public String PeopleTotal="";
	public String HostName="";
	
	public String getPeopleTotal() {
		return PeopleTotal;
	}
	public void setPeopleTotal(String peopleTotal) {
		PeopleTotal = peopleTotal;
	}
	public List<BBSQuestionDetail> getTopList() {
		return TopList;
	}
	public void setTopList(List<BBSQuestionDetail> topList) {
		TopList = topList;
	}

	public String IsFavorite="";//是否收藏
	public String Count="";//总数

	/**
	 * Both adapters read this list. setList swaps the reference: the question adapter, which reads
	 * it on every call, sees the new list, while the post adapter keeps the list it captured when
	 * built.
	 */
	public List<BBSQuestionDetail> List = new ArrayList<BBSQuestionDetail>();
public List<BBSQuestionDetail> TopList = new ArrayList<BBSQuestionDetail>();
	public String getIsFavorite() {
		return IsFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public List<BBSQuestionDetail> getList() {
		return List;
	}
	public void setList(List<BBSQuestionDetail> list) {
		List = list;
	}
	public String getPostTotal() {
		return PostTotal;
	}
	public void setPostTotal(String postTotal) {
		PostTotal = postTotal;
	}
	public String getHostName() {
		return HostName;
	}
	public void setHostName(String hostName) {
		HostName = hostName;
	}
	
}
