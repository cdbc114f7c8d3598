/* Stand-in for the Baidu location SDK (a device): reports the position of the settings yy.lat / yy.lng. */
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setAddrType(String type) {
	}

	public void setScanSpan(int millis) {
	}

	public void setServiceName(String name) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disable) {
	}
}
