/*
 * Shows on a Baidu map the doctors passed in the intent as a serialized DoctorModel under
 * "doctor_list". onCreate binds the title bar, sets zoom 14 and the location layer, reads the
 * list, then calls initMapData. initMapData centers on the stored coordinates and adds one marker
 * per doctor that has coordinates. Each marker's z-index encodes its list position, so a click
 * opens that doctor. Both title buttons finish the activity, and the activity forwards its
 * lifecycle calls to the MapView.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mivotra.yy.tel.TelDoctorInfo;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.tel.bean.DoctorModel;
import com.mivotra.yy.util.PreferenceUtils;

import java.util.List;

/** 医生地图视图界面 */
public class QueryNearDoctorMap extends ParentActivity implements View.OnClickListener {

	private MapView bmapView;
	private BaiduMap mBaiduMap;
	private Button btnList;
	private TextView activity_back_btn;
	private TextView tvTitle;

	private LatLng mMyLatLng;
	Toast mToast = null;
	private MyApplication myApplication;

	/**
	 * Filled in onCreate before initMapData, which walks it to place markers.
	 */
	private List<DoctorDetail> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_near_hospital_map);
		init();
		initMapView();

		myApplication = MyApplication.getInstance();

		Intent intent = getIntent();
		if (intent != null) {
			DoctorModel mQModel = (DoctorModel) getIntent().getExtras().getSerializable("doctor_list");
			mList = mQModel.doctors;
		}
		initMapData();
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);

		btnList = (Button) findViewById(R.id.activity_title_rigthbtn);
		btnList.setVisibility(View.VISIBLE);
		btnList.setText("列表");

		tvTitle = (TextView) findViewById(R.id.activity_title_content);
		tvTitle.setText("附近医生");

		btnList.setOnClickListener(this);
	}

	/**
	 * 初始化地图
	 */
	private void initMapView() {
		bmapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = bmapView.getMap();
		// The zoom is set first; initMapData later moves only the center and keeps this zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	}

	/**
	 * 标识列表的所有数据
	 */
	private void initMapData() {
		// Coordinates are stored as strings, and a missing value falls back to "0", which parses
		// to 0.0.
		mMyLatLng = new LatLng(Double.parseDouble(PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0")),
				Double.parseDouble(PreferenceUtils.getPrefString(mBaseContext, "Longitude", "0")));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMyLatLng);
		mBaiduMap.setMapStatus(u);
		for (int i = 0; i < mList.size(); i++) {
			// A doctor with an empty latitude or longitude gets no marker but keeps its list
			// index, so the numbering of the other markers is unchanged.
			if(!mList.get(i).getLatitude().equals("") && !mList.get(i).getLongitude().equals("")){
				// The marker icon is built from an inflated layout that shows the doctor's name,
				// turned into a bitmap.
				View pops = View.inflate(getApplicationContext(), R.layout.query_map, null);
				TextView nurse_name = (TextView) pops.findViewById(R.id.nurse_name);
				nurse_name.setText(mList.get(i).getDoctorName());
				BitmapDescriptor mbitmap = BitmapDescriptorFactory.fromView(pops);
				LatLng mLatLng = new LatLng(Double.valueOf(mList.get(i).getLatitude()), 
						Double.valueOf(mList.get(i).getLongitude()));
				// The z-index is the list index plus one, so the doctor at index 4 gets z-index 5,
				// and a click resolves 5 − 1 = 4.
				OverlayOptions options = new MarkerOptions().position(mLatLng).zIndex(i+1).icon(mbitmap);
				mBaiduMap.addOverlay(options);
				// One listener handles every marker and finds the doctor from the clicked marker's
				// z-index, not from the loop variable.
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker arg0) {
						DoctorDetail mDoctorDetail = mList.get(arg0.getZIndex() - 1);
						Intent doctor_intent = new Intent(mBaseContext,TelDoctorInfo.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("mDoctorDetail",mDoctorDetail);
						doctor_intent.putExtras(bundle);
						startActivity(doctor_intent);
						// Returning true marks the click as handled by this listener.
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
		case R.id.activity_back_btn:
		// The list button also just finishes this screen.
		case R.id.activity_title_rigthbtn:
			mBaseContext.finish();
			break;
		}
	}

	/** 处理activity对应的操作 */
	@Override
	protected void onPause() {
		// The MapView needs the activity's pause, resume and destroy forwarded to it.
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
		// The location layer is switched off before the MapView is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		super.onDestroy();
	}

}
