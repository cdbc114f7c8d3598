/*
 * Adapter for the hospital list shown when choosing a hospital to book; it only passes the
 * activity and list to QueryHospitalListAdapter, which draws every row.
 */
package com.mivotra.yy.tel.adapter;

import android.app.Activity;

import com.mivotra.yy.query.adapter.QueryHospitalListAdapter;
import com.mivotra.yy.query.bean.NearHospitalDetail;

import java.util.List;

/**
 * 预约挂号-选择医院 的医院列表：与搜索结果的医院行相同（名称、地址、图片、咨询热线）
 */
public class TelYuyueListAdapter extends QueryHospitalListAdapter {

	public TelYuyueListAdapter(Activity context, List<NearHospitalDetail> provinceList) {
		super(context, provinceList);
	}

}
