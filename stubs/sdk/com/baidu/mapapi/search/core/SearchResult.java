/* Stand-in for the Baidu geocoding service: answers from the table of stubs/sdk/geo.txt (setting yy.geo). */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
