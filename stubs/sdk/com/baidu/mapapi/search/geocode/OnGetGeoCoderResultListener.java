/* Stand-in for the Baidu geocoding service: answers from the table of stubs/sdk/geo.txt (setting yy.geo). */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
