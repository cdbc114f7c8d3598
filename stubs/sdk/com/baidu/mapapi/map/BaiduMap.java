/* Stand-in for the Baidu map SDK (a renderer: draws nothing, keeps the markers and status the code sets), called members only. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private MyLocationData myLocationData;
	private boolean myLocationEnabled;
	private final MapStatus mapStatus = new MapStatus();
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private OnMapLongClickListener mapLongClickListener;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	/** A centre and a zoom in the update replace the map's own. */
	public void setMapStatus(MapStatusUpdate update) {
		if (update.status.target != null)
			mapStatus.target = update.status.target;
		if (update.status.zoom > 0)
			mapStatus.zoom = update.status.zoom;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		if (!(options instanceof MarkerOptions))
			return null;
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** Removes what was drawn. */
	public void clear() {
		markers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	/** A tap on a marker, as the renderer would report it. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** A long press on a point, as the renderer would report it. */
	public void performMapLongClick(LatLng point) {
		if (mapLongClickListener != null)
			mapLongClickListener.onMapLongClick(point);
	}
}
