/*
 * Carries the body-part symptom groups plus a record count kept as a String, unlike the int counts
 * in the hospital and question list models.
 */
package com.mivotra.yy.query.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SymptomsPartModel extends PulicCommonModel implements Serializable {

	public String RecordCount;
	public List<PartListModel> partModel = new ArrayList<PartListModel>(); //部位症状
 
}
