/*
 * Describes one nursing type: an id and name, a skill count, the skills under it and its monthly
 * or quarterly packages. Strings default to "" and both lists start as empty ArrayLists.
 */
package com.mivotra.yy.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NursetTypeDetail implements Serializable{
	private String TypeId="";//1、	TypeId：类型id（类型：STRING）
	private String TypeName="";//2、	TypeName：类型名字（类型：STRING）
	/**
	 * NurseSkillCount is described as INT32 but stored as a string. It is set apart from
	 * NurseSkillList, so its value can differ from the list's size, and Integer.parseInt throws
	 * NumberFormatException on the empty default.
	 */
	private String NurseSkillCount="";//3、	NurseSkillCount：类型技能数量（类型：INT32）
	private List<SkillDetail> NurseSkillList=new ArrayList<SkillDetail>();//    NurseSkillList: //技能列表（类型：ARRAY）
	private List<PackageDetail> PackageList=new ArrayList<PackageDetail>();//PackageList包月包季（类型：ARRAY）
	
	
	
	public List<PackageDetail> getPackageList() {
		return PackageList;
	}
	public void setPackageList(List<PackageDetail> packageList) {
		PackageList = packageList;
	}
	public String getTypeId() {
		return TypeId;
	}
	public void setTypeId(String typeId) {
		TypeId = typeId;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getNurseSkillCount() {
		return NurseSkillCount;
	}
	public void setNurseSkillCount(String nurseSkillCount) {
		NurseSkillCount = nurseSkillCount;
	}
	public List<SkillDetail> getNurseSkillList() {
		return NurseSkillList;
	}
	public void setNurseSkillList(List<SkillDetail> nurseSkillList) {
		NurseSkillList = nurseSkillList;
	}
	
	
}
