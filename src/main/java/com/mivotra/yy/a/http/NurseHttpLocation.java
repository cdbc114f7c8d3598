/*
 * Finds the user's current position through the Baidu location client, places it on an optional
 * map, and turns it into an address through reverse geocoding for a LocationListener. Calling
 * restartLoacation starts the client or asks a running one for a new fix. MyLocationListenner
 * sends each fix's coordinates to the geocoder. Its callback closes the dialog, saves the result
 * if the shared flag allows, informs the listener and stops the client. getLoactionInfoByLatlng
 * geocodes a supplied point directly. The flag and the progress dialog belong to the instance and
 * are overwritten by whichever call came last.
 */
package com.mivotra.yy.a.http;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.widget.Listener.LocationListener;
import com.mivotra.yy.widget.dialogs.CustomProgressDlg;

public class NurseHttpLocation {

	CustomProgressDlg dialog;
	
	/**
	 * Registered with the client in the constructor; every fix the client produces goes to this
	 * object.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();	
	private LocationListener mLocationListener;
	private LatLng mMyLatLng = null;
    private GeoCoder mSearch = null;
    /**
     * Static field: a new instance swaps the client used by all instances, including the one the
     * geocode callback stops.
     */
    public static LocationClient mLocClient;
	private Activity mContext;
	private BaiduMap mBaiduMap = null; 
	/**
	 * Read only in the geocode callback, so it applies to the result of the latest request.
	 */
	private boolean saveLocationData = true;
	
	public NurseHttpLocation(Activity context,BaiduMap mBaiduMap,LocationListener locationListener){
		this.mContext = context;
		this.mLocationListener = locationListener;	
		this.mBaiduMap = mBaiduMap;
		
		mLocClient = new LocationClient(mContext);//定位客户端声明
		mLocClient.registerLocationListener(myListener);// 注册监听
		setLocOption();
		
		// 地理编码初始化
		mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {//声明监听器 OnGetGeoCoderResultListener
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {//RevereseGeoCodeResult反向地理编码结果
            	// The dialog is closed before the result is checked, so it also disappears on
            	// failure.
            	dismissProgressDialog();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                }
                // The result is saved and delivered even when it is null or carries an error, so
                // save and listener code must cope with that.
                if(saveLocationData)
                	LocationUtil.saveLocationData(mContext, result);//将结果在Util中保存
                
                mLocationListener.execute(0,result);
                // Stopping after each result makes every restartLoacation call produce one fix
                // instead of a stream every 3000 ms.
                if(mLocClient.isStarted())
                	mLocClient.stop();//停止定位
            }
        });
	}
	
	/**
	 *  重新获取Loc
	 */
	public void restartLoacation(boolean show){
		// Position fixes are always saved, even after a point lookup set the flag to false.
		saveLocationData = true;
		if(!DeviceInfo.isNetworkConnected(mContext)){//判断网络连接
			ToastDialog.showToast(mContext, mContext.getResources().getString(R.string.network_error));//网络错误
		}
		else{
			// With show false, positioning runs without a dialog; the callback's dismiss then
			// finds nothing showing and does nothing.
			if(show)
			showProgressDialog("正在获取你的位置...");
			// A client that is still running only gets a one-off request; a stopped client is
			// started and delivers its first fix to the listener.
			if(mLocClient.isStarted())
				mLocClient.requestLocation();//LocationClient.requestLocation() 主动请求一次定位,需要的时候进行调用
			else
				mLocClient.start();//启动定位
		}
	}
	
	public void getLoactionInfoByLatlng(LatLng mLongClickLatLng,boolean is_save_loaction){
		// false lets a chosen map point be looked up without replacing the stored location.
		saveLocationData = is_save_loaction;
		
	    if(!DeviceInfo.isNetworkConnected(mContext)){
	    	ToastDialog.showToast(mContext, mContext.getResources().getString(R.string.network_error));
	    }else{
	    	showProgressDialog("正在获取你的位置...");
	    	mSearch.reverseGeoCode(new ReverseGeoCodeOption()  
	    		     .location(mLongClickLatLng));
	    }
	}
	
	@SuppressWarnings("deprecation")
	private void setLocOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);					//打开GPS
		option.setCoorType("bd09ll");				//参数为："bd09ll" 返回经纬度坐标系编码	
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");					//返回地址信息
		option.setScanSpan(3000);					//定位请求间隔
		option.setPriority(LocationClientOption.NetWorkFirst);
		// Cache disabled so each start yields a fresh fix rather than a stored one.
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}
	
	protected void showProgressDialog(String msg) {
		// Any earlier dialog is dismissed first, so only one is tracked and shown at a time.
		dismissProgressDialog();
		dialog = new CustomProgressDlg(mContext,R.style.MyDialog,msg);//显示自定义加载滚动条
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void dismissProgressDialog() {
		// The reference is cleared only after a successful dismiss of a showing dialog; otherwise
		// it is kept until the next show replaces it.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//--------------地图定位--------------
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			// Direction is a constant 100; accuracy uses the fix radius, and the coordinates are
			// as reported.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			if(mBaiduMap != null)
				mBaiduMap.setMyLocationData(locData);
			try{
			mMyLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()  
   		                   .location(mMyLatLng));
			}catch(Exception e){
				dismissProgressDialog();
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
