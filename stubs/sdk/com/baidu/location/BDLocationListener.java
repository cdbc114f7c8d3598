/* Stand-in for the Baidu location SDK (a device): reports the position of the settings yy.lat / yy.lng. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
