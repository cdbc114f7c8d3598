package com.mivotra.yy.util;

import android.content.Context;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 定位结果: 经纬度与城市保存在默认设置中 ("Latitude", "Longitude", "cityId")
 */
public class LocationUtil {

	/** 保存定位结果; 结果为空或失败时不改动已保存的位置 */
	public static void saveLocationData(Context context, ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
			return;
		PreferenceUtils.setPrefString(context, "Latitude", String.valueOf(result.getLocation().latitude));
		PreferenceUtils.setPrefString(context, "Longitude", String.valueOf(result.getLocation().longitude));
		PreferenceUtils.setPrefString(context, "cityName", result.getAddressDetail().city);
	}

}
