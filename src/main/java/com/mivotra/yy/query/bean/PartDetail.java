/*
 * Pairs a symptom id with its name, both empty until set; PartListModel holds lists of these as
 * child entries.
 */
package com.mivotra.yy.query.bean;

import java.io.Serializable;

public class PartDetail implements Serializable {


	private String Id = "";
	private String SymptomName = "";
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getSymptomName() {
		return SymptomName;
	}
	public void setSymptomName(String symptomName) {
		SymptomName = symptomName;
	}
	
}
