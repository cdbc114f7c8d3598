/* Stand-in for the Baidu map SDK (a renderer: draws nothing, keeps the markers and status the code sets), called members only. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
