/*
 * Groups the symptoms under one body part: a part name, a count kept as text and a list of
 * PartDetail children, added on top of PulicCommonModel.
 */
package com.mivotra.yy.query.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartListModel extends PulicCommonModel implements Serializable {

	/**
	 * The count is stored as given; nothing here keeps it equal to subPartModel's size.
	 */
	private String SubCount = "";
	private String PartName = "";
 
	public List<PartDetail> subPartModel = new ArrayList<PartDetail>(); //子症状

	
	public String getSubCount() {
		return SubCount;
	}
	public void setSubCount(String subCount) {
		SubCount = subCount;
	}
	public String getPartName() {
		return PartName;
	}
	public void setPartName(String partName) {
		PartName = partName;
	}
	public List<PartDetail> getSubPartModel() {
		return subPartModel;
	}
	public void setSubPartModel(List<PartDetail> subPartModel) {
		this.subPartModel = subPartModel;
	}

}
