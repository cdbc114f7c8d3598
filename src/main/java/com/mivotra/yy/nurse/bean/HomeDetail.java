/*
 * Groups the three lists a home page payload carries: ads, supply and demand recommendations, and
 * nursing types. Each starts as an empty ArrayList.
 */
package com.mivotra.yy.nurse.bean;

import com.mivotra.yy.news.bean.ADDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDetail implements Serializable{
	private List<ADDetail> AdList=new ArrayList<ADDetail>();//1、	AdList ：广告列表
	private List<RecommendDetail> RecommendList=new ArrayList<RecommendDetail>();//2、	RecommendList:供需列表
	private List<HuliTypeDetail> NurseTypeList=new ArrayList<HuliTypeDetail>();//3、	NurseTypeList:护理类型列表
	public List<ADDetail> getAdList() {
		return AdList;
	}
	/**
	 * Each setter stores the caller's list itself, not a copy. Later changes to that list show
	 * through the getter, and passing null makes the matching getter return null.
	 */
	public void setAdList(List<ADDetail> adList) {
		AdList = adList;
	}
	public List<RecommendDetail> getRecommendList() {
		return RecommendList;
	}
	public void setRecommendList(List<RecommendDetail> recommendList) {
		RecommendList = recommendList;
	}
	public List<HuliTypeDetail> getNurseTypeList() {
		return NurseTypeList;
	}
	public void setNurseTypeList(List<HuliTypeDetail> nurseTypeList) {
		NurseTypeList = nurseTypeList;
	}
	
}
