/* Stand-in for the Baidu geocoding service: answers from the table of stubs/sdk/geo.txt (setting yy.geo). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
		/**
		 * District and street stay null in this stub; the online service fills them.
		 */
		public String district;
		public String street;
	}

	final AddressComponent addressDetail = new AddressComponent();
	LatLng location;
	String address;
	final List<PoiInfo> poiList = new ArrayList<PoiInfo>();

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
