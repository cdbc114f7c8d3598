/* Stand-in for the Baidu geocoding service: answers from the table of stubs/sdk/geo.txt (setting yy.geo). */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Each line of the table: latitude,longitude,province,city,address. */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	static List<String[]> table() {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(System.getProperty("yy.geo", "stubs/sdk/geo.txt")), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null;) {
					String[] row = line.split(",", 5);
					if (row.length == 5 && !line.startsWith("#"))
						rows.add(row);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no table: nothing is found
		}
		return rows;
	}

	private static double distance(String[] row, double lat, double lng) {
		double dLat = Double.parseDouble(row[0]) - lat, dLng = Double.parseDouble(row[1]) - lng;
		return dLat * dLat + dLng * dLng;
	}

	/** The row nearest to the point, or a row of empty names when the table is empty. */
	public static String[] nearest(double lat, double lng) {
		String[] best = { "", "", "", "", "" };
		double bestDistance = Double.MAX_VALUE;
		for (String[] row : table()) {
			if (distance(row, lat, lng) < bestDistance) {
				bestDistance = distance(row, lat, lng);
				best = row;
			}
		}
		return best;
	}

	private static LatLng latLng(String[] row) {
		return new LatLng(Double.parseDouble(row[0]), Double.parseDouble(row[1]));
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		// The nearest row answers however far away the point is, and the POI list is every row of
		// that city, whereas the online service describes the point itself and the places around
		// it.
		String[] row = nearest(option.location.latitude, option.location.longitude);
		if (row[3].length() == 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.addressDetail.province = row[2];
			result.addressDetail.city = row[3];
			result.address = row[4];
			for (String[] other : table()) {
				if (other[3].equals(row[3])) {
					PoiInfo poi = new PoiInfo();
					poi.name = other[4];
					poi.address = other[2] + other[3] + other[4];
					poi.location = latLng(other);
					result.poiList.add(poi);
				}
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		// Only a row whose city equals the option's city exactly and whose address contains, or
		// lies within, the given address is found; the online service resolves free-form
		// addresses.
		for (String[] row : table()) {
			if (row[3].equals(option.city) && option.address != null && option.address.length() > 0
					&& (row[4].contains(option.address) || option.address.contains(row[4]))) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.location = latLng(row);
				result.address = row[4];
				break;
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Releases the coder: answers not yet delivered are dropped. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
