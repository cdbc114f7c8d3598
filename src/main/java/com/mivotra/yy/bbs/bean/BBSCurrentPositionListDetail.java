/*
 * Serializable wrapper around a list of BBSAddressDetail; the list stays null until
 * setBbsAddressDetails is called.
 */
package com.mivotra.yy.bbs.bean;

import java.io.Serializable;
import java.util.List;

public class BBSCurrentPositionListDetail implements Serializable  {
	private List<BBSAddressDetail> bbsAddressDetails;

	public List<BBSAddressDetail> getBbsAddressDetails() {
		return bbsAddressDetails;
	}

	public void setBbsAddressDetails(List<BBSAddressDetail> bbsAddressDetails) {
		this.bbsAddressDetails = bbsAddressDetails;
	}


}
