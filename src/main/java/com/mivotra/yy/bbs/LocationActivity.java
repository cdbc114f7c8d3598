/*
 * Shows one place on a Baidu map, chosen from the launching Intent's extras. Extra "type" 1
 * geocodes a city and address; any other value, or no type at all, uses the latitude and longitude
 * extras directly. Both paths end in setLocation, which centres the map and draws the location
 * marker. The map view follows the activity's pause, resume and destroy calls. onDestroy releases
 * the map, geocoder and SDK broadcast receiver that earlier steps may have created.
 */
package com.mivotra.yy.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends ParentActivity implements OnGetGeoCoderResultListener {
	// MapView 是地图主控件
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private GeoCoder geoCoder;
	private SDKReceiver mReceiver; // 用来接收广播消息的注册器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.query_near_hospital_map);
		init();
	}
	
	/**
	 * Creates a geocoder with this activity as its listener and starts an asynchronous lookup; the
	 * result arrives in onGetGeoCodeResult.
	 */
	public void getCrtLatLng(String city,String name) {
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		geoCoder.geocode(new GeoCodeOption().city(city).address(name));
	}

	/**
	 * Each resource is released only if it was created, and its field is then nulled; geoCoder
	 * exists only for type 1, and mReceiver only when the Intent had extras.
	 */
	@Override
	protected void onDestroy() {
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap.clear();
			mBaiduMap = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView is told of each pause and resume of the activity.
		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// The parent handles the click first; only the back button is handled here.
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			default:
				break;
		}
	}

	private void init() {
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.activity_title_content)).setText("所在位置");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		Intent intent = getIntent();
		// Without extras no location is set, no receiver is registered and the map keeps its
		// default view.
		if(intent != null && intent.getExtras() != null){
			Bundle b = intent.getExtras();
			// A missing type reads as -1 and takes the default branch, which uses the coordinates
			// the same way as type 0.
			int type = b.getInt("type",-1);
			LatLng p;
			switch(type){
			case 0:
				p = new LatLng(b.getDouble("latitude"),b.getDouble("longitude"));
				setLocation(p);
				break;
			case 1:
				getCrtLatLng(b.getString("city"),b.getString("location"));
				// The progress dialog stays up until the geocode result arrives; setLocation, or a result
				// without a place, dismisses it.
				showProgressDialog(getString(R.string.now_load));
				break;
			default:
				p = new LatLng(b.getDouble("latitude"),b.getDouble("longitude"));
				setLocation(p);
				break;
			}
			registBroadcast();
			// Removes the map view's child at index 1; this runs only when extras were present.
			mMapView.removeViewAt(1);
		}
	}
	
	/**
	 * Listens for the two SDK error actions that SDKReceiver logs; the receiver is unregistered in
	 * onDestroy.
	 */
	private void registBroadcast(){
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}
	
	private void setLocation(LatLng p){
		// Dismisses the progress dialog shown for a geocode lookup; on the coordinate path this
		// class shows none.
		dismissProgressDialog();
		MapStatus.Builder msb = new MapStatus.Builder();
		msb.target(p);
		msb.zoom(14f);//设置地图初始化时的缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(msb.build());
		mBaiduMap.setMapStatus(msu);
		
		// The marker uses a fixed accuracy of 10 and direction of 100, not measured values.
		MyLocationData locData = new MyLocationData.Builder()
			.accuracy(10f)
			.direction(100).latitude(p.latitude)
			.longitude(p.longitude).build();
		mBaiduMap.setMyLocationEnabled(true); 
		mBaiduMap.setMyLocationData(locData);
	}

	/**
	 * Overlay manager whose options list is replaced as a whole by setData; it returns false for
	 * every marker click.
	 */
	public class MyOverLayManager extends OverlayManager {

		private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

		public MyOverLayManager(BaiduMap map) {
			super(map);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			return false;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}

		public void setData(List<OverlayOptions> optionsList) {
			this.optionsList = optionsList;
		}
	}

	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Log.e("---LocationActivity---","key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				Log.e("---LocationActivity---","网络出错");
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed lookup only dismisses the dialog and leaves the map where it was.
		if (result == null || result.getLocation() == null) {
			dismissProgressDialog();
			return;
		}
		setLocation(result.getLocation());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}
}
