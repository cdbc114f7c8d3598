/* Stand-in for the Baidu map SDK (a renderer: draws nothing, keeps the markers and status the code sets), called members only. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
