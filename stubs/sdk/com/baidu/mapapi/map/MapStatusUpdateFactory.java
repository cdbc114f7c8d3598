/* Stand-in for the Baidu map SDK (a renderer: draws nothing, keeps the markers and status the code sets), called members only. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	/** Moves the centre; the zoom stays. */
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(new MapStatus.Builder().target(target).build());
	}

	/** Changes the zoom; the centre stays. */
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(new MapStatus.Builder().zoom(zoom).build());
	}
}
