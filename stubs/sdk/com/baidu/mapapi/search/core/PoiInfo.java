/* Stand-in for the Baidu geocoding service: answers from the table of stubs/sdk/geo.txt (setting yy.geo). */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
