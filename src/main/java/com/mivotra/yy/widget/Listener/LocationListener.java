/*
 * Passes a list position with a Baidu Maps reverse-geocoding result.
 */
package com.mivotra.yy.widget.Listener;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public interface LocationListener {

	void execute(int position, ReverseGeoCodeResult LocationInfor);

}
