/*
 * Serializable list of doctors with its count. The list starts empty rather than null.
 */
package com.mivotra.yy.tel.bean;

import com.mivotra.yy.a.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorModel extends PulicCommonModel implements Serializable {
	public  int count; //列表count
	public  List<DoctorDetail> doctors = new ArrayList<DoctorDetail>();
}
