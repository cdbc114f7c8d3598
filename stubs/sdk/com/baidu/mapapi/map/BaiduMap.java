/* Stand-in for the Baidu map SDK (a renderer: draws nothing), called members only. */
package com.baidu.mapapi.map;

public class BaiduMap {
	private MyLocationData myLocationData;

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}
}
