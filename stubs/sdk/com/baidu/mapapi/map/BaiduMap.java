/* Stand-in for the Baidu map SDK (a renderer: draws nothing), called members only. */
package com.baidu.mapapi.map;

public class BaiduMap {
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;
	private MapStatus mapStatus;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** Removes what was drawn; nothing is drawn here. */
	public void clear() {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}
}
