/*
 * Describes one disease and the parent and sub department it is filed under; every field starts as
 * an empty string.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

public class DeseaseDetail implements Serializable{

	private String Id = "";
	private String ParentDeptName = "";
	private String ParentDeptId = ""; //科室id
	private String SubDeptName = "";
	private String SubDeptId = "";
	private String DiseaseName = "";
	private String DiseaseCode = "";
 
	/**
	 * Leaves every field at its empty-string default.
	 */
	public DeseaseDetail() {
		super();
	}
	
	/**
	 * Sets only the disease name and code, so Id and both department name/id pairs keep their
	 * empty defaults. The parameter DiseaseCode shadows the field, which is why this.DiseaseCode
	 * is needed, while mDiseaseName has its own name and assigns directly.
	 */
	public DeseaseDetail(String mDiseaseName, String DiseaseCode) {
		DiseaseName = mDiseaseName;
		this.DiseaseCode = DiseaseCode;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getParentDeptName() {
		return ParentDeptName;
	}

	public void setParentDeptName(String parentDeptName) {
		ParentDeptName = parentDeptName;
	}

	public String getParentDeptId() {
		return ParentDeptId;
	}

	public void setParentDeptId(String parentDeptId) {
		ParentDeptId = parentDeptId;
	}

	public String getSubDeptName() {
		return SubDeptName;
	}

	public void setSubDeptName(String subDeptName) {
		SubDeptName = subDeptName;
	}

	public String getSubDeptId() {
		return SubDeptId;
	}

	public void setSubDeptId(String subDeptId) {
		SubDeptId = subDeptId;
	}

	public String getDiseaseName() {
		return DiseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		DiseaseName = diseaseName;
	}

	public String getDiseaseCode() {
		return DiseaseCode;
	}

	public void setDiseaseCode(String diseaseCode) {
		DiseaseCode = diseaseCode;
	}


}
