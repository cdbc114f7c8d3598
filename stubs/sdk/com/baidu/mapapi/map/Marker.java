/* Stand-in for the Baidu map SDK (a renderer: draws nothing, keeps the markers and status the code sets), called members only. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public int getZIndex() {
		return options.zIndex;
	}

	public LatLng getPosition() {
		return options.position;
	}
}
