/* Stand-in for the Baidu geocoding service: answers from the table of stubs/sdk/geo.txt (setting yy.geo). */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
