/* Stand-in for the Baidu map SDK (a renderer: draws nothing), called members only. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
