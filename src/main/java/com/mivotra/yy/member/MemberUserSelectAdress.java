/*
 * Lets the user pick a point on a Baidu map and returns its coordinates, city and province ids and
 * address text to the caller. A point can come from three sources: one location fix at start, a
 * long press on the map, or an address searched in SearchAdressActivity. A fix or a long press
 * triggers a reverse geocode, and a search triggers a forward geocode, both on the shared
 * GeoCoder. Their result callbacks update the address text, mLatitude and mLongitude, and set
 * isGetAdress, which the confirm button requires before it returns anything.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 地址选择Activity
 */
public class MemberUserSelectAdress extends ParentActivity implements View.OnClickListener ,OnGetGeoCoderResultListener
{
	//声明地址字段
	private MapView mMapView;
    BaiduMap mBaiduMap; 
    protected double mLatitude;
    protected double mLongitude;
    public LocationClient mLocClient;
    /**
     * Registered with mLocClient in initMapView; its callback handles the one location fix taken
     * at start.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private TextView activity_back_btn;//顶部返回按钮
	private TextView activity_title_content;//中间标题
	private TextView ok_btn;//确定按钮
	private ImageView serarchview;//放大镜
	
	/**
	 * Shared by forward and reverse lookups; both results come back to this activity's listener
	 * methods.
	 */
	private GeoCoder mSearch = null;
	private TextView select_adress_name;//地址信息
	/**
	 * Last chosen point, set by the location fix, a long press or a forward geocode result.
	 */
	private LatLng mMyLatLng = null;
	/**
	 * Set true by any successful geocode result and never reset, so confirm returns the latest
	 * values held once one lookup has succeeded.
	 */
	private boolean isGetAdress = false;
	/**
	 * Filled by the location fix first; the reverse geocode result only writes it while it is
	 * still empty.
	 */
	private String cityId = "";
	private String provinceId = "";
	private String city;
	private String adress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_select_adress);
		
		initTitle();
		// initMapView creates mLocClient, so it must run before mLocClient.start below.
		initMapView();
		activity_title_content.setText("选择地址");
		if(!DeviceInfo.isNetworkConnected(mBaseContext))
		{
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
		}else{
			
			// Without a network no fix is requested, and confirm stays blocked until a long press
			// or a search gives a geocode result.
			mLocClient.start();
			showProgressDialog("正在定位...");
		}
		
	}

	private void initTitle()
	{
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);//返回
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);//标题
		ok_btn = (TextView) findViewById(R.id.adress_select_confirm);//确定
		select_adress_name = (TextView) findViewById(R.id.select_adress_name);//地址
		serarchview = (ImageView) findViewById(R.id.serarch);
		
		serarchview.setVisibility(View.VISIBLE);
		serarchview.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
	}
	/**
	 * 初始化百度地图
	 */
	private void initMapView()
	{
		// 初始化地址解析模块
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 地图初始化
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
        mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for address details with each fix; the listener reads the city name from the fix.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		//设置长按监听位置
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener()
		{
			
			@Override
			public void onMapLongClick(LatLng latlng)
			{
				// A long press replaces every overlay with one marker at the pressed point, then
				// reverse geocodes it; the reply sets the address text and coordinates.
				mMyLatLng = latlng;
				mBaiduMap.clear();
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_markf);
				//构建MarkerOption，用于在地图上添加Marker 
				OverlayOptions option = new MarkerOptions()
				    .position(mMyLatLng)
				    .icon(bitmap);
				//在地图上添加Marker，并显示 
				mBaiduMap.addOverlay(option);
			    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mMyLatLng)); 
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Stopping the client first ends further fixes, and setting mMapView to null makes any
		// late callback return at the guard in onReceiveLocation.
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
 
	public class MyLocationListenner implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Dismissed before the null checks so the "locating" dialog closes even when no usable
			// fix arrives.
			dismissProgressDialog();
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			
			// The fix moves the map centre and becomes the point that is reverse geocoded.
			mMyLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			MapStatusUpdate u= MapStatusUpdateFactory.newLatLng(mMyLatLng);
			mBaiduMap.animateMapStatus(u);
			
			// The city id comes from the fix's city name before the reverse lookup, so
			// onGetReverseGeoCodeResult keeps it instead of overwriting it.
			cityId = LocationUtil.getLoactionId(mBaseContext, (location.getCity()));
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mMyLatLng)); 
			// Stopping after the first fix means later fixes never move the chosen point.
			mLocClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			
		case R.id.activity_back_btn:// 顶部返回按钮
			finish();
			break;
		case R.id.serarch:// 顶部搜索按钮
			Intent searchintent = new Intent(this,SearchAdressActivity.class);
			startActivityForResult(searchintent, 0);
			break;
		case R.id.adress_select_confirm:// 确定按钮
			if (isGetAdress)
			{
				// Returns latitude, longitude, both ids and the trimmed address text as shown on
				// screen.
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				intent.putExtra("mLatitude", mLatitude);// 纬度
				intent.putExtra("mLongitude", mLongitude);// 经度
				intent.putExtra("cityId", cityId);
				intent.putExtra("provinceId",provinceId);
				intent.putExtra("adress_detail", select_adress_name.getText().toString().trim());// 具体地址
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				ToastDialog.showToast(mBaseContext, "获取位置失败");

			}
			break;
		
		
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 equals RESULT_CANCELED, so search results are read only when the
		// search page finishes with that code and sends data.
		if(resultCode==0 && data!=null){	
			 city = data.getStringExtra("city");
			 adress = data.getStringExtra("key");
		 // The geocode reply arrives later in onGetGeoCodeResult; cityId and provinceId are left
		 // as they were.
		 mSearch.geocode(new GeoCodeOption().city(
				 city).address(adress));
		 // Because the lookup has not replied yet, this marker uses the coordinates held before
		 // the search; onGetGeoCodeResult clears it and marks the found point.
		 LatLng point = new LatLng(mLatitude, mLongitude);
		 mBaiduMap.clear();
		 BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_markf);
			//构建MarkerOption，用于在地图上添加Marker 
		 OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			//在地图上添加Marker，并显示 
		 mBaiduMap.addOverlay(option);
		}
	}
	
	//地址编码监听事件
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0)
		{
			// On failure the earlier address, coordinates and isGetAdress are kept.
			if((arg0 == null||arg0.error!=SearchResult.ERRORNO.NO_ERROR)){
				Toast.makeText(mBaseContext, "抱歉，未能找到结果", Toast.LENGTH_LONG)
						.show();
				
			}else{
				select_adress_name.setText(arg0.getAddress());
				mLongitude=arg0.getLocation().longitude;
				mLatitude=arg0.getLocation().latitude;
				ToastDialog.showToast(mBaseContext, arg0.getAddress());
				// The found point becomes mMyLatLng and the new map centre, and its marker
				// replaces all earlier overlays.
				mMyLatLng = new LatLng(mLatitude,mLongitude);
				MapStatusUpdate u= MapStatusUpdateFactory.newLatLng(mMyLatLng);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_markf);//构建MarkerOption，用于在地图上添加Marker 
				OverlayOptions option = new MarkerOptions()
				    .position(mMyLatLng)
				    .icon(bitmap);
				mBaiduMap.clear();
				mBaiduMap.addOverlay(option);
				mBaiduMap.animateMapStatus(u);
				isGetAdress = true;			
				
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
		{
			// Also closes the "locating" dialog opened in onCreate when this reply is for the
			// start-up fix.
			dismissProgressDialog();
			
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(mBaseContext, "抱歉，未能找到结果", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// After the first fix sets cityId, later long presses keep that city id while
			// provinceId is recomputed below.
			if (StringUtil.isEmpty(cityId)) {
				cityId = LocationUtil.getLoactionId(mBaseContext,
						result.getAddressDetail().city);
			}
			provinceId = LocationUtil.getLoactionId(mBaseContext,
					result.getAddressDetail().province);
			select_adress_name.setText(result.getAddress());
			// Coordinates come from the geocode result's location, not directly from the pressed
			// or fixed point.
			mLongitude = result.getLocation().longitude;
			mLatitude = result.getLocation().latitude;
			ToastDialog.showToast(mBaseContext, result.getAddress());
			isGetAdress = true;
			
		}
		

}
