/*
 * Carries nearby pharmacy entries and a count; the count starts at zero and is independent of
 * mPharmacyList.
 */
package com.mivotra.yy.query.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryNearPharmacyModel extends PulicCommonModel implements Serializable {

	public List<NearPharmacyDetail> mPharmacyList = new ArrayList<NearPharmacyDetail>();
	public int count;
	
}
