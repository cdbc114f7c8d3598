/*
 * Carries nearby hospital entries in provinceList, with an int record count that nothing here
 * keeps equal to the list's size.
 */
package com.mivotra.yy.query.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryNearHospitalModel extends PulicCommonModel implements Serializable {

	public List<NearHospitalDetail> provinceList = new ArrayList<NearHospitalDetail>();
	public int RecordCount;
	
}
