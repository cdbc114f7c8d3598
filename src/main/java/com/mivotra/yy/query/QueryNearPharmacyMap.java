/*
 * Puts the pharmacies from a serialized QueryNearPharmacyModel on a map as markers labelled with
 * their names. The "Pharmacyflag" extra chooses between the full-list view with a list button and
 * the single-pharmacy title. Markers are drawn at once when a latitude is stored; otherwise an
 * HttpLocation is created whose listener flag 1008 draws them later. Pause, resume and destroy are
 * forwarded to the MapView.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.HttpLocation;
import com.mivotra.yy.query.bean.NearPharmacyDetail;
import com.mivotra.yy.query.bean.QueryNearPharmacyModel;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.List;

public class QueryNearPharmacyMap extends ParentActivity implements View.OnClickListener{
	private MapView bmapView;
	private BaiduMap mBaiduMap;
	private Button btnList;
	private TextView tvTitle;
	private TextView activity_back_btn;
	/**
	 * Taken from the incoming model; it holds one row or every loaded row, depending on the
	 * caller.
	 */
	private List<NearPharmacyDetail> mList;
	private LatLng mMyLatLng;
	private String IsTable;
	private HttpLocation mHttpLocation;
	private MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_near_hospital_map);
		myApplication=MyApplication.getInstance();
		Intent intent = getIntent();
		if (intent != null) {
			// The list screen stores the model under "Pharmacy_list" for both of its map buttons.
			QueryNearPharmacyModel mQModel = (QueryNearPharmacyModel) getIntent().getExtras().getSerializable("Pharmacy_list");
			mList = mQModel.mPharmacyList;
			IsTable = getIntent().getStringExtra("Pharmacyflag");
		}
		init();
		initMapView();
		if (!PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0").equals("0")) {
			initMapData();
		} else {
			mHttpLocation = new HttpLocation(mBaseContext, adapterReturnListener);
		}
	}
	
	private void init() {
		activity_back_btn=(TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		btnList= (Button) findViewById(R.id.activity_title_rigthbtn);
		tvTitle = (TextView) findViewById(R.id.activity_title_content);
		// IsTable must be set before init runs, because this comparison reads it.
		if (IsTable.equals("IssinglePharmacy")) {
			btnList.setVisibility(View.VISIBLE);
			btnList.setText("列表");
			tvTitle.setText("附近药店");
		} else {
			btnList.setVisibility(View.GONE);
			tvTitle.setText("药店位置");
		}
		btnList.setOnClickListener(this);
	}
	
	private void initMapView() {
		bmapView = (MapView) findViewById(R.id.bmapView);
		bmapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = bmapView.getMap();
		// Starts at zoom level 14, with the my-location layer enabled.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
	}

	private void initMapData(){
		// Built from the stored coordinates, which must parse as decimal strings.
		mMyLatLng = new LatLng(Double.parseDouble(PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0")),
				Double.parseDouble(PreferenceUtils.getPrefString(mBaseContext, "Longitude", "0")));
		for (int i = 0; i < mList.size(); i++) {
			// Rows with an empty latitude or longitude are skipped and get no marker.
			if (!mList.get(i).getLatitude().equals("") && !mList.get(i).getLongitude().equals("")) {
				View pops = View.inflate(getApplicationContext(), R.layout.query_map, null);
				TextView nurse_name = (TextView) pops.findViewById(R.id.nurse_name);
				nurse_name.setText(mList.get(i).getName());
				// Renders the inflated layout, with the pharmacy name set, into the bitmap used as
				// the marker icon.
				BitmapDescriptor mbitmap = BitmapDescriptorFactory.fromView(pops);
				LatLng mLatLng = new LatLng(Double.valueOf(mList.get(i).getLatitude()),Double.valueOf(mList.get(i).getLongitude()));
				// zIndex i + 1 draws later rows above earlier ones where markers overlap.
				OverlayOptions options = new MarkerOptions().position(mLatLng).zIndex(i + 1).icon(mbitmap);
				mBaiduMap.addOverlay(options);
				// The map is recentred for each marker added, so it ends centred on the last row
				// that has coordinates.
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(mLatLng);
				mBaiduMap.setMapStatus(update);
				// The listener is replaced on each pass; tapping any marker closes this screen.
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						finish();
						return true;
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_title_rigthbtn:
		// The list button and the back button share this case, and both close the map screen.
		case R.id.activity_back_btn:
			mBaseContext.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		super.onDestroy();
	}
	
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {
		@Override
		public void execute(int flag, int postion) {
			switch (flag) {
			case 1008://获取坐标
				// Draws the markers once the location flag arrives, for the case where no latitude
				// was stored at startup.
				initMapData();
				break;
			default:
				break;
			}
		}
	};
}
