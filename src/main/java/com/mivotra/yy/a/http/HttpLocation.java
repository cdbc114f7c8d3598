/*
 * Starts a fresh location fix as soon as it is constructed and, when the fix's callback fires,
 * reports LOCATION_CODE with position 0 to the listener, ignoring the result object passed in; the
 * listener must be non-null.
 */
package com.mivotra.yy.a.http;

import android.app.Activity;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.Listener.LocationListener;

/**
 * 定位当前位置: 创建即开始定位, 结果存入设置 (LocationUtil), 然后回调 LOCATION_CODE; 定位本身同 NewHttpLocation
 */
public class HttpLocation {

	public HttpLocation(Activity context, final AdapterReturnListener listener) {
		new NewHttpLocation(context, null, new LocationListener() {
			public void execute(int position, ReverseGeoCodeResult result) {
				listener.execute(AdapterReturnListener.LOCATION_CODE, 0);
			}
		}).restartLoacation();
	}

}
