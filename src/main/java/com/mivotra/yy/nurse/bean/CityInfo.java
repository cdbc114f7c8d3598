/*
 * Carries two lists of CityInfoDetail: the hot cities and all other cities. Both start as empty
 * ArrayLists, so a reader can loop over either one without a null check unless a setter was given
 * null.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityInfo implements Serializable{
	private List<CityInfoDetail> HotCityList=new ArrayList<CityInfoDetail>();//1、	HotCityList：热门城市列表（类型：JSONARRAY）
	private List<CityInfoDetail> List=new ArrayList<CityInfoDetail>();//2、	List :其他城市列表（类型：JSONARRAY）
	public List<CityInfoDetail> getHotCityList() {
		return HotCityList;
	}
	public void setHotCityList(List<CityInfoDetail> hotCityList) {
		HotCityList = hotCityList;
	}
	public List<CityInfoDetail> getList() {
		return List;
	}
	public void setList(List<CityInfoDetail> list) {
		List = list;
	}
	
}
