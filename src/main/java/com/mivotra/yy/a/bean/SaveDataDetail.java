/*
 * Serializable record of one cache entry as DataBaseUtil reads and writes it. It holds a command
 * and id key, two info strings, and list state: position, scroll offset, page size and first page
 * index. insertToDB writes each field to a column, and getDataByJiekouAndId fills the non-key
 * fields back.
 */
package com.mivotra.yy.a.bean;

import java.io.Serializable;

public class SaveDataDetail implements Serializable{
	
	/**
	 * The strings default to "", so insertToDB stores empty text rather than null for any key or
	 * info field that was never set.
	 */
	private String CMD="";
	private String INFO="";
	private String INFO2="";
	private String ID="";
	private int POSITION=0;
	private  int scrollTop =0;
	/**
	 * This value is written to and read from the pageindex column. It starts at 1, as
	 * firstPageIndex does, and the reader leaves both at 1 when no row matches.
	 */
	private int PAGESIZE=1;
	private  int firstPageIndex = 1;
	
	
	public String getCMD() {
		return CMD;
	}
	public void setCMD(String cMD) {
		CMD = cMD;
	}
	public String getINFO() {
		return INFO;
	}
	public void setINFO(String iNFO) {
		INFO = iNFO;
	}
	public String getINFO2() {
		return INFO2;
	}
	public void setINFO2(String iNFO2) {
		INFO2 = iNFO2;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getPOSITION() {
		return POSITION;
	}
	public void setPOSITION(int pOSITION) {
		POSITION = pOSITION;
	}
	public int getPAGESIZE() {
		return PAGESIZE;
	}
	public void setPAGESIZE(int pAGESIZE) {
		PAGESIZE = pAGESIZE;
	}
	public int getScrollTop() {
		return scrollTop;
	}
	public void setScrollTop(int scrollTop) {
		this.scrollTop = scrollTop;
	}
	public int getFirstPageIndex() {
		return firstPageIndex;
	}
	public void setFirstPageIndex(int firstPageIndex) {
		this.firstPageIndex = firstPageIndex;
	}
	
	
	

}
