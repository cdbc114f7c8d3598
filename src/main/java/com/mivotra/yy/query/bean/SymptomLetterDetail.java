/*
 * Holds one row of the symptom index. Unlike the other beans here, it is not Serializable and has
 * no setters.
 */
package com.mivotra.yy.query.bean;

/**
 * 症状索引: 一个字母标题行 (Name 为单个字母) 或一个症状
 */
public class SymptomLetterDetail {

	private String Id = "";
	private String Name = "";
	private String Code = "";

	public SymptomLetterDetail() {
		super();
	}

	/**
	 * Sets only the name and code, so Id stays empty.
	 */
	public SymptomLetterDetail(String Name, String Code) {
		this.Name = Name;
		this.Code = Code;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}

}
