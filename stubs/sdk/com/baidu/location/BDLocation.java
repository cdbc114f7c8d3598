/* Stand-in for the Baidu location SDK (a device): reports the position of the settings yy.lat / yy.lng. */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 0f;
	}

	public String getCity() {
		return com.baidu.mapapi.search.geocode.GeoCoder.nearest(latitude, longitude)[3];
	}
}
