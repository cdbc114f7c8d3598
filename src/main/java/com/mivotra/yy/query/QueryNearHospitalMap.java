/*
 * Plots hospitals from a serialized QueryNearHospitalModel (its provinceList) as labelled markers
 * on a Baidu map. The "hospitalflag" extra decides the title and whether the list button is shown.
 * If a stored latitude other than "0" exists, markers are drawn at once. Otherwise an HttpLocation
 * is created with a listener, and markers are drawn when it reports flag 1008. Each marker's
 * zIndex holds its list index plus one, and one click listener uses that to open
 * QueryNearHospitalDetail for the matching hospital.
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
import com.mivotra.yy.query.bean.NearHospitalDetail;
import com.mivotra.yy.query.bean.QueryNearHospitalModel;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.List;

public class QueryNearHospitalMap extends ParentActivity implements View.OnClickListener{
	private MyApplication myApplication;
	private MapView bmapView;
    private List<NearHospitalDetail> mList;
	private BaiduMap mBaiduMap;
	private TextView activity_back_btn;
	private Button btnList;
	private TextView tvTitle;
	
	private LatLng     mMyLatLng;
	private String IsTable;
	 private HttpLocation         mHttpLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_near_hospital_map);
		myApplication=MyApplication.getInstance();
		Intent intent=getIntent();
		if(intent!=null){
			QueryNearHospitalModel mQModel=(QueryNearHospitalModel) getIntent().getExtras().getSerializable("hostpital_list");
			 mList=mQModel.provinceList;
			 IsTable=getIntent().getStringExtra("hospitalflag");
		}
		init();
		initMapView();	
		// A stored latitude of "0", or none at all (the default is "0"), is treated as having no
		// location yet.
		if(!PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0").equals("0")){
            initMapData();
        }else{
            mHttpLocation = new HttpLocation(mBaseContext, adapterReturnListener);
        }
	}
	private void init(){
		activity_back_btn=(TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		btnList=(Button) findViewById(R.id.activity_title_rigthbtn);
		tvTitle=(TextView) findViewById(R.id.activity_title_content);
		btnList.setOnClickListener(this);
		// Only the exact value "Issingle" gives the "nearby hospitals" title and shows the list
		// button. Any other value shows the hospital-location title and hides it.
		if(IsTable.equals("Issingle")){
			tvTitle.setText("附近医院");
			btnList.setVisibility(View.VISIBLE);
			btnList.setText("列表");
		}else{
			tvTitle.setText("医院位置");
			btnList.setVisibility(View.GONE);
		}
		
	}

	private void initMapView(){
		bmapView=(MapView) findViewById(R.id.bmapView);
		mBaiduMap=bmapView.getMap();		
		// The zoom level is set once here. Later status updates in initMapData only recenter the
		// map and keep this zoom.
		MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	}
	 AdapterReturnListener adapterReturnListener = new AdapterReturnListener()
	    {
	        @Override
	        public void execute(int flag, int postion)
	        {
	            switch (flag)
	            {
	                // 定位更新成功
	                case 1008:    
	                    initMapData();
	                    break;
	            
	            }
	        }
	    };
	/**
     * @Description 获取定位取数据
     */
    private void initMapData()
    {
        // 初始化我的坐标
        mMyLatLng = new LatLng(Double.parseDouble(PreferenceUtils.getPrefString(mBaseContext,
                "Latitude", "0")), Double.parseDouble(PreferenceUtils.getPrefString(mBaseContext,
                "Longitude", "0")));
        // Hospitals with an empty latitude or longitude are skipped, but the zIndex still comes
        // from i, so markers stay aligned with mList positions. Each drawn marker recenters the
        // map, so the final view is centred on the last hospital drawn.
        for(int i=0;i<mList.size();i++){
		if(!mList.get(i).getLatitude().equals("")&&!mList.get(i).getLongitude().equals("")){
			View pops=View.inflate(getApplicationContext(), R.layout.query_map, null);
			TextView nurse_name=(TextView) pops.findViewById(R.id.nurse_name);
			nurse_name.setText(mList.get(i).getHospitalName());
			BitmapDescriptor mbitmap = BitmapDescriptorFactory.fromView(pops);
			LatLng mLatLng = new LatLng(Double.valueOf(mList.get(i).getLatitude()), Double.valueOf(mList.get(i).getLongitude()));
			// zIndex 记录列表位置，点击时据此取出医院
			OverlayOptions options = new MarkerOptions().position(mLatLng).zIndex(i + 1).icon(mbitmap);			
			mBaiduMap.addOverlay(options);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatLng);
            mBaiduMap.setMapStatus(u);
			
    		// Set again on each pass, and each call replaces the previous listener. A single
    		// listener serves all markers because it looks up the hospital by zIndex; for example,
    		// the marker for i = 2 has zIndex 3 and maps back to mList.get(2).
    		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					Intent mintent=new Intent(mBaseContext,QueryNearHospitalDetail.class);

					NearHospitalDetail mhospitalDetail=	mList.get(marker.getZIndex()-1);
					Bundle bundle = new Bundle();
	                bundle.putSerializable("mhospitalDetail", mhospitalDetail);
	                mintent.putExtras(bundle);		 
	                startActivity(mintent);
					return true;
				}
				
			});
				
			}
		}
    }
	 @Override
	    public void onClick(View v)
	    {
	        int id = v.getId();
	        switch (id)
	        {
	            case R.id.activity_back_btn:  
			    // The list button closes this screen the same way as back, by finishing the
			    // activity.
			    case R.id.activity_title_rigthbtn: 
	            	mBaseContext.finish();
	                break;
	        }
	    }
	 @Override
	    protected void onPause()
	    {
	        // The map view's lifecycle must be forwarded from the activity. onDestroy also turns
	        // off the location layer before destroying the view.
	        bmapView.onPause();
	        super.onPause();
	    }
	    @Override
	    protected void onResume()
	    {
	        bmapView.onResume();  
	        super.onResume();
	    }
	    @Override
	    protected void onDestroy()
	    {
	        mBaiduMap.setMyLocationEnabled(false);
	        bmapView.onDestroy();
	        super.onDestroy();
	    }

}
