/*
 * Stores a reverse-geocode result in the default preferences, and translates between city names
 * and ids using the cached city list; each id or name lookup reads that list from storage again.
 */
package com.mivotra.yy.util;

import android.content.Context;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.nurse.bean.CityInfo;
import com.mivotra.yy.nurse.bean.CityInfoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位结果: 经纬度与城市保存在默认设置中 ("Latitude", "Longitude", "cityId")
 */
public class LocationUtil {

	/** 保存定位结果; 结果为空或失败时不改动已保存的位置 */
	public static void saveLocationData(Context context, ReverseGeoCodeResult result) {
		// Any error code exits before anything is written, not only a null result.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
			return;
		PreferenceUtils.setPrefString(context, "Latitude", String.valueOf(result.getLocation().latitude));
		PreferenceUtils.setPrefString(context, "Longitude", String.valueOf(result.getLocation().longitude));
		// A city missing from the list gives "", so the earlier city id is kept while the new
		// coordinates are still saved.
		String cityId = getLoactionId(context, result.getAddressDetail().city);
		if (!StringUtil.isEmpty(cityId))
			PreferenceUtils.setPrefString(context, "cityId", cityId);
	}

	/** 城市名 -> 城市 id (缓存的城市列表); 不在列表中的返回 "" */
	public static String getLoactionId(Context context, String name) {
		for (CityInfoDetail city : cities(context)) {
			// The match must be exact, so a null name matches nothing and gives "".
			if (city.getCityName().equals(name))
				return city.getCityId();
		}
		return "";
	}

	/** 城市 id -> 城市名; 未知的返回 "" */
	public static String getLoactionName(Context context, String id) {
		for (CityInfoDetail city : cities(context)) {
			if (city.getCityId().equals(id))
				return city.getCityName();
		}
		return "";
	}

	/** 定位或选择的城市 id */
	public static String getCityID(Context context) {
		return PreferenceUtils.getPrefString(context, "cityId", "");
	}

	public static String getProvinceID(Context context) {
		// Missing location keys read as "0", whereas a missing cityId reads as "".
		return PreferenceUtils.getPrefString(context, "provinceId", "0");
	}

	public static String getLatitudeID(Context context) {
		return PreferenceUtils.getPrefString(context, "Latitude", "0");
	}

	public static String getLongitudeID(Context context) {
		return PreferenceUtils.getPrefString(context, "Longitude", "0");
	}

	private static List<CityInfoDetail> cities(Context context) {
		// A missing or empty cache file gives an empty list without parsing anything, and a null
		// CityInfo also gives an empty list.
		if (FileUtil.getFileInfo(context, CachePreference.CityInfoFILE).length() == 0)
			return new ArrayList<CityInfoDetail>();
		CityInfo mCityInfo = CachePreference.getCityInfo(context);
		return mCityInfo == null ? new ArrayList<CityInfoDetail>() : mCityInfo.getList();
	}

}
