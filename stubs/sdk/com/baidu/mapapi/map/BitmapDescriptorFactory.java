/* Stand-in for the Baidu map SDK (a renderer: draws nothing, keeps the markers and status the code sets), called members only. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
