/*
 * Serializable holder for a doctor's work time reply. It has string flags for whether an address,
 * patient details and an illness summary must be filled in, a count of work times, and the
 * returned array.
 */
package com.mivotra.yy.tel.bean;

import java.io.Serializable;

public class DocWorkTime implements Serializable {
	private String AddressReq; // 填写地址
	private String PatientReq; // 填写患者信息
	private String SicknessReq; // 填写病情总结
	private String Count; // 上班时间数量
    /**
     * Typed as Object, so callers must cast or convert it themselves.
     */
    private Object List;//返回数组
	public String getAddressReq() {
		return AddressReq;
	}
	public void setAddressReq(String addressReq) {
		AddressReq = addressReq;
	}
	public String getPatientReq() {
		return PatientReq;
	}
	public void setPatientReq(String patientReq) {
		PatientReq = patientReq;
	}
	public String getSicknessReq() {
		return SicknessReq;
	}
	public void setSicknessReq(String sicknessReq) {
		SicknessReq = sicknessReq;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public Object getList() {
		return List;
	}
	public void setList(Object list) {
		List = list;
	}
	
}
