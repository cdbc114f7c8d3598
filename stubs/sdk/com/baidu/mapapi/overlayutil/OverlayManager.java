/* Stand-in for the Baidu map demo's overlay helper (a renderer: draws nothing). */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager {
	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);
}
