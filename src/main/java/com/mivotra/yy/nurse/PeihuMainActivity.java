/*
 * Builds the nurse-finding home screen: an auto-scrolling ad carousel, a two-column grid of
 * recommended packages and a list of nurse types, all rebuilt from the HomeDetail returned by the
 * HomeInfo API call. The city for that call comes from saved preferences, from the Baidu location
 * client followed by a reverse geocode, or from SelectCityActivity, and on success each of those
 * paths ends in requestData. QueryHomeTask posts the request off the main thread and, on code 0,
 * replaces homeDetail and sends message 1110 so mHandler rebuilds the views; network or no-data
 * failures send 1101. Lifecycle methods start and stop the carousel timer and release the geocoder
 * and broadcast receiver.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.a.http.NurseHttpLocation;
import com.mivotra.yy.nurse.adapter.MyAdvViewPagerAdapter;
import com.mivotra.yy.nurse.bean.CityInfoDetail;
import com.mivotra.yy.nurse.bean.HomeDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.CircularImage;
import com.mivotra.yy.view.FixGridLayout;
import com.mivotra.yy.view.PullToRefreshView;
import com.mivotra.yy.view.PullToRefreshView.OnHeaderRefreshListener;
import com.mivotra.yy.widget.Listener.LocationListener;
import com.mivotra.yy.widget.tool.imageviewpager.ChildViewPager;
import com.mivotra.yy.widget.tool.imageviewpager.ChildViewPager.OnSingleTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PeihuMainActivity extends ParentActivity  implements OnClickListener, OnHeaderRefreshListener, OnGetGeoCoderResultListener{

	private TextView activity_title_content;
	private TextView select_city;
	private PullToRefreshView refreshView;
	private ChildViewPager viewpager_adv; // 广告栏
	private RadioGroup ad_radiogroup;
	private RelativeLayout framelayout_adv;
	private FixGridLayout package_layout;
	private LinearLayout hulitype_layout;
	private TextView text_tuijian;
	private LinearLayout.LayoutParams layoutParams;
	private LocationClient mLocClient;
	/**
	 * Coordinates of the current city. They stay null until a location fix, a chosen city or a
	 * geocode result sets them, and onHeaderRefresh relocates first while they are null.
	 */
	private LatLng mLatLng = null;
	/**
	 * City id sent as CityId in the home request; while it is empty the parameter is left out of
	 * the request map.
	 */
	private String cityId = "";
	private CircularImage leftMenu;
	
	/**
	 * 百度地图相关的
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private GeoCoder mSearch = null; 
	private NurseHttpLocation mHttpLocation;
	/**
	 * Back presses only count toward exiting while this is true; otherwise onKeyDown consumes them
	 * and does nothing.
	 */
	private boolean is_closed = true;
	/**
	 * Latest parsed home data, replaced on every response and read by the carousel, the grid, the
	 * scroll timer and the tap handlers.
	 */
	private HomeDetail homeDetail = new HomeDetail();
	private List<View> advList;//数据源
	
	/**
	 * Adapter position of the first real ad, since page 0 holds a copy of the last ad.
	 */
	private final static int FIRST_ITEM_INDEX = 1;
	/**
	 * Adapter position of the ad on screen, kept within 1..N by MyPageChangeListener so that minus
	 * one it indexes the ad list.
	 */
	private int mCurrentPagePosition = FIRST_ITEM_INDEX;
	private MyReceiver mReceiver;
	/**
	 * Set on every page selection so the next idle scroll state snaps the pager to
	 * mCurrentPagePosition, then cleared so the snap happens once.
	 */
	private boolean  mIsChanged = true;
	/**
	 * Time of the last back press that showed the exit hint, compared against the 2000 ms window.
	 */
	private long mExitTime;
	/**
	 * Whether QueryHomeTask shows a progress dialog; pull-to-refresh sets it false so later loads
	 * run without the dialog.
	 */
	private boolean mIsShowDialog = true;
	private int screenWidth = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				refreshView.onHeaderRefreshComplete();
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				break;
			case 1110:
				refreshView.onHeaderRefreshComplete();
				initViewPage();
				initFixGridLayout();
				break;
			}
		};
	};
	
	/**
	 * Advances the carousel by one page, never past the last adapter page, and reposts itself
	 * every 3000 ms while ads exist. Landing on the trailing copy is turned back into the first ad
	 * by MyPageChangeListener.
	 */
	private Runnable autoScrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			int nextIndex = viewpager_adv.getCurrentItem();
			int pagesize = viewpager_adv.getAdapter().getCount();
			// Example with 3 ads: pagesize is 5, so from page 3 it moves to page 4, the copy of
			// the first ad, and from page 4 it stays put.
			if (nextIndex+1 < pagesize) {
				viewpager_adv.setCurrentItem(nextIndex+1);
			}
			if(homeDetail.getAdList().size()>0){
				mHandler.postDelayed(autoScrollRunnable, 3000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peihu_main_activity);
		initView();
		initViewPage();
		initFixGridLayout();
		// The location listener and geocoder are wired here, before onResume, which may already
		// start a location request.
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		mSearch = GeoCoder.newInstance(); 
		mSearch.setOnGetGeoCodeResultListener(this);
		// Placeholder city label shown until a city is resolved.
		refreshView("未知城市");
		mReceiver = new MyReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("intent.broadcast.action");
		// This broadcast triggers a fresh location request; the receiver is unregistered in
		// onDestroy.
		registerReceiver(mReceiver, myIntentFilter);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Screen width in pixels, used by addView to size the carousel frame.
		screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		select_city = (TextView) findViewById(R.id.select_city);
		select_city.setVisibility(View.VISIBLE);
		refreshView = (PullToRefreshView)findViewById(R.id.refreshView);
		viewpager_adv = (ChildViewPager)findViewById(R.id.viewpager_adv);
		ad_radiogroup = (RadioGroup)findViewById(R.id.ad_radiogroup);
		framelayout_adv = (RelativeLayout)findViewById(R.id.framelayout_adv);
		package_layout = (FixGridLayout)findViewById(R.id.package_layout);
		hulitype_layout = (LinearLayout)findViewById(R.id.hulitype_layout);
		text_tuijian = (TextView)findViewById(R.id.text_tuijian);
		activity_title_content.setText("找陪护");
		
		
		select_city.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		
	}
	
	/**
	 * 初始化viewpage数据
	 */
	private void initViewPage() {
		// Page list and dots are rebuilt from scratch on each call, so repeated loads do not stack
		// views.
		advList = new ArrayList<View>();
		ad_radiogroup.removeAllViews();
		if(homeDetail.getAdList().size()!=0){
			// Pages 1..N are the ads and pages 0 and N+1 their wrap-around copies, one dot per ad
			// (see MyPageChangeListener).
			addView(homeDetail.getAdList().size()-1);
			for (int i = 0; i < homeDetail.getAdList().size(); i++) {
				addView(i);
				ad_radiogroup.addView(new RadioButton(mBaseContext));
			}
			addView(0);
		}
		viewpager_adv.setAdapter(new MyAdvViewPagerAdapter(advList));
		viewpager_adv.setOnPageChangeListener(new MyPageChangeListener());
		// Reopens at the last shown ad position without animation, since mCurrentPagePosition
		// survives reloads.
		viewpager_adv.setCurrentItem(mCurrentPagePosition, false);
		viewpager_adv.setOnSingleTouchListener(new OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				int numViewPage = viewpager_adv.getCurrentItem();
				// An ad with a web page opens it; otherwise the tap opens CompanyRegisterActivity.
				if (homeDetail.getAdList().size() > 0
						&& !StringUtil.isEmpty(homeDetail.getAdList().get(mCurrentPagePosition - 1).getWebUrl())) {
					Intent intent = new Intent(mBaseContext, ADWebActivity.class);
					intent.putExtra("WebUrl", homeDetail.getAdList().get(mCurrentPagePosition - 1).getWebUrl());
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(mBaseContext, CompanyRegisterActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 动态添加广告栏的图片
	 */
	private void addView(int pIndex) {
		// Inflates one carousel page for ad pIndex and appends it to advList, so the order of
		// calls sets the page order.
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.viewpage_adv, null);
		final ImageView imageView = (ImageView)view.findViewById(R.id.imageview_ad);
		
		// Sizes the frame to the screen width with the banner's aspect ratio until the real image
		// arrives. For example, a 1080 px screen and a 720x300 banner give 1080*300/720 = 450 px.
		// Multiplying before dividing keeps the integer result exact enough.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		layoutParams = new LayoutParams(screenWidth, screenWidth*bitmap.getHeight()/bitmap.getWidth());
		framelayout_adv.setLayoutParams(layoutParams);
		
		ImageLoader.getInstance().displayImage(homeDetail.getAdList().get(pIndex).getAdPhotoUrl(), imageView, new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.banner)
		.showImageForEmptyUri(R.drawable.banner)
		.cacheInMemory()
		.cacheOnDisc().build(), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				Bitmap bmp;
				// Scales the loaded image, or the banner when none arrives, to the pager width,
				// then sets the frame height to the scaled bitmap, so the frame follows whichever
				// ad image finished loading last.
				if(loadedImage!=null){
					bmp = ImageUtils.compressImageByWidth(findViewById(R.id.viewpager_adv).getWidth(), mBaseContext, loadedImage);
				}else {
					bmp = ImageUtils.compressImageByWidth(findViewById(R.id.viewpager_adv).getWidth(), mBaseContext, BitmapFactory.decodeResource(getResources(), R.drawable.banner));
				}
				layoutParams = new LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), bmp.getHeight());
				framelayout_adv.setLayoutParams(layoutParams);
				imageView.setImageBitmap(bmp);
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		advList.add(view);
	}
	
	/**
	 * 初始化fix布局
	 */
	private void initFixGridLayout() {
		// Rebuilds both lists; the package grid and its heading stay hidden when there are no
		// recommendations.
		package_layout.removeAllViews();
		package_layout.setVisibility(View.GONE);
		final int pSize = homeDetail.getRecommendList().size();
		
		if(pSize>0){
			package_layout.setVisibility(View.VISIBLE);
			text_tuijian.setVisibility(View.VISIBLE);
			for(int i=0;i<pSize;i++){
				final String packageName = homeDetail.getRecommendList().get(i).getPackageName();
				final String packageId = homeDetail.getRecommendList().get(i).getPackageId();
				View view = LayoutInflater.from(mBaseContext).inflate(R.layout.activity_main_package_item, null);
				TextView package_name = (TextView)view.findViewById(R.id.package_name);
				final TextView package_introduce = (TextView)view.findViewById(R.id.package_introduce);
				TextView package_price = (TextView)view.findViewById(R.id.package_price);
				// The last recommendation is handled differently: its price is hidden here and its
				// tap opens CompanyRegisterActivity instead of a package page.
				if(i==pSize-1){
					package_price.setVisibility(View.INVISIBLE);
				}
				
				package_name.setText(packageName);
				package_introduce.setText(homeDetail.getRecommendList().get(i).getPackageContent());
				// Price text is ￥, price, /, duration and unit. With price 120, duration 1 and
				// unit 天 it reads ￥120/1天: span 0..1 shrinks the currency sign, 1..4 colors the
				// price and 4..7 shrinks the rest.
				SpannableString sp = new SpannableString("￥"+homeDetail.getRecommendList().get(i).getPackagePrice()+"/"+homeDetail.getRecommendList().get(i).getPackageDuration()+homeDetail.getRecommendList().get(i).getPackageUnit());
				sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f66")), 1, homeDetail.getRecommendList().get(i).getPackagePrice().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new RelativeSizeSpan(0.7f), homeDetail.getRecommendList().get(i).getPackagePrice().length()+1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				package_price.setText(sp);
				
				final ImageView package_image = (ImageView)view.findViewById(R.id.package_image);
				// Two-column width: half of the grid width after subtracting 38 dp of spacing.
				layoutParams = new LayoutParams((findViewById(R.id.package_layout).getWidth()-DeviceInfo.dipToPx(mBaseContext, 38))/2, LayoutParams.WRAP_CONTENT);
				package_image.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(homeDetail.getRecommendList().get(i).getPackageUrl(), package_image, new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner)
				.displayer(new FadeInBitmapDisplayer(1000))//设置图片渐渐显示
				.showImageForEmptyUri(R.drawable.banner)
				.cacheInMemory()
				.cacheOnDisc().build(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap bmp;
						if(loadedImage != null){
							bmp = ImageUtils.compressImageByWidth((findViewById(R.id.package_layout).getWidth()-DeviceInfo.dipToPx(mBaseContext, 38))/2, mBaseContext, loadedImage);
						}else {
							bmp = ImageUtils.compressImageByWidth((findViewById(R.id.package_layout).getWidth()-DeviceInfo.dipToPx(mBaseContext, 38))/2, mBaseContext, BitmapFactory.decodeResource(getResources(), R.drawable.banner));
						}
						package_image.setImageBitmap(bmp);
						// Matches the description width to the scaled image so the text wraps
						// within the image column.
						LayoutParams layoutParams = new LayoutParams(bmp.getWidth(), LayoutParams.WRAP_CONTENT);
						package_introduce.setLayoutParams(layoutParams);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
								
					}
				});
				
				// The view id is the item index, which the click handler compares with the list
				// size to detect the last item.
				view.setId(i);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getId()!=homeDetail.getRecommendList().size()-1){
							Intent main_intent = new Intent(mBaseContext, PackageIntroduceActivity.class);
							main_intent.putExtra("title", packageName);
							// cityId is read when the item is tapped, so a city change after the
							// list was built still applies.
							main_intent.putExtra("cityId", cityId);
							main_intent.putExtra("typeId", packageId);
							startActivity(main_intent);
						} else {
							Intent intent = new Intent(mBaseContext, CompanyRegisterActivity.class);
							startActivity(intent);
						}
						
					}
				});
				package_layout.addView(view);
			}
		} else {
			text_tuijian.setVisibility(View.GONE);
		}
		
		// Each nurse type opens PackageIntroduceActivity with its own name and id and the current
		// cityId.
		hulitype_layout.removeAllViews();
		final int hSize = homeDetail.getNurseTypeList().size();
		if(hSize > 0){
			for(int i=0;i<hSize;i++){
				final String typeName = homeDetail.getNurseTypeList().get(i).getTypeName();
				final String typeId = homeDetail.getNurseTypeList().get(i).getTypeId();
				View view = LayoutInflater.from(mBaseContext).inflate(R.layout.activity_main_hulitype_item, null);
				TextView type_name = (TextView)view.findViewById(R.id.type_name);
				type_name.setText(typeName);
				final ImageView type_image = (ImageView)view.findViewById(R.id.type_image);
				ImageLoader.getInstance().displayImage(homeDetail.getNurseTypeList().get(i).getTypeUrl(), type_image, new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(1000))
				.showStubImage(R.drawable.banner)
				.showImageForEmptyUri(R.drawable.banner)
				.cacheInMemory()
				.cacheOnDisc().build(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap bmp;
						if(loadedImage != null){
							// Fits the type image to the list width less 10 px.
							bmp = ImageUtils.compressImageByWidth(findViewById(R.id.hulitype_layout).getWidth()-10, mBaseContext, loadedImage);
						}else {
							bmp = ImageUtils.compressImageByWidth(findViewById(R.id.hulitype_layout).getWidth()-10, mBaseContext, BitmapFactory.decodeResource(getResources(), R.drawable.banner));
						}
						type_image.setImageBitmap(bmp);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent main_intent = new Intent(mBaseContext, PackageIntroduceActivity.class);
						main_intent.putExtra("title", typeName);
						main_intent.putExtra("cityId", cityId);
						main_intent.putExtra("typeId", typeId);
						startActivity(main_intent);
						
					}
				});
				hulitype_layout.addView(view);
			}
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, so leaving city selection without a choice keeps the
		// current city.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1111:
				Bundle bundle = data.getExtras();
				CityInfoDetail mCityInfoDetail = (CityInfoDetail) bundle.getSerializable("mCityInfoDetail");
				// The chosen city's coordinates go through reverse geocoding, and
				// onGetReverseGeoCodeResult then sets cityId and reloads. The saved cityId is what
				// onResume and reLoacation read later.
				mLatLng = new LatLng(Double.parseDouble(mCityInfoDetail.getLatitude()), Double.parseDouble(mCityInfoDetail.getLongitude()));
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
				PreferenceUtils.setPrefString(mBaseContext, "cityId", mCityInfoDetail.getCityId());
				break;
			default:
				break;
			}
		}
	}
	
	private void refreshView(String pCityName){
		// Empty names are ignored, so the label keeps its previous text.
		if(!StringUtil.isEmpty(pCityName)){
			select_city.setText(pCityName);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.select_city:
			Intent main_intent = new Intent(this, SelectCityActivity.class);
			// Request code 1111 is matched in onActivityResult.
			startActivityForResult(main_intent, 1111);
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The first back press shows a hint and records the time; a second press within 2000 ms
		// finishes and exits the process. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms
		// show the hint twice. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.is_closed) {
				if ((System.currentTimeMillis() - mExitTime) > 2000L) {
					Toast.makeText(this, getString(R.string.one_more_exit_app),
							Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					this.finish();
					System.exit(0); // 退出程序
					super.onBackPressed();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The is_need_refresh flag defaults to true, so without a saved value the device is
		// located. Otherwise the saved cityId, or its default, is reused and data is requested
		// directly.
		if(PreferenceUtils.getPrefBoolean(mBaseContext, "is_need_refresh", true)){
			reLoacation();
		} else {
			cityId = PreferenceUtils.getPrefString(mBaseContext, "cityId", "131");
			refreshView(LocationUtil.getLoactionName(mBaseContext, PreferenceUtils.getPrefString(mBaseContext, "cityId", "深圳市")));
			requestData();
			PreferenceUtils.setPrefBoolean(mBaseContext, "is_need_refresh", false);
		}
		// Restarts the carousel timer, which onPause removes.
		if(homeDetail.getAdList().size() >0){
			mHandler.postDelayed(autoScrollRunnable, 3000);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(autoScrollRunnable);
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder and the receiver registered in onCreate.
		mSearch.destroy();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * 首页提交服务器
	 */
	private void requestData(){
		
				// Without a network it reports 1101 instead of starting the task.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					mHandler.sendEmptyMessage(1101);
				} else {
					mHandler.sendEmptyMessage(1106);
					new QueryHomeTask().execute();
				}
			
			
	}
	/**
	 * Loads home data for cityId. The HTTP post runs in doInBackground, while parsing and the UI
	 * messages run in onPostExecute on the main thread.
	 */
	private class QueryHomeTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mIsShowDialog){
				showProgressDialog("正在获取...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			if(!cityId.equals("")){
				map.put("CityId", cityId);
			}
			DataForApi homeDataForApi = new DataForApi(mBaseContext, "HomeInfo", map);
			String strResult = HttpUtils_2.doPost("http://api.nurse.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", homeDataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// homeDetail is replaced before parsing, so after a failed response it no longer holds
			// the previous data, though the views are only rebuilt on code 0.
			homeDetail = new HomeDetail();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				// Code 0 is success. Codes that StringUtil.isNoData accepts report the network
				// error, and any other code does nothing further.
				if (resultCode.equals("0")) {
					JSONObject data = jsonObject.getJSONObject("Data");
					homeDetail = JsonUtil.Json2T(data.toString(),HomeDetail.class);
					mHandler.sendEmptyMessage(1110);
				}
				else if(StringUtil.isNoData(resultCode)){
					mHandler.sendEmptyMessage(1101);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		
	}
	
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			mIsShowDialog = false;
			// With no coordinates yet, the city is resolved first, and that path then loads the
			// data. Otherwise it reloads directly for the current cityId.
			if(mLatLng == null){
				reLoacation();
			}else {
				new QueryHomeTask().execute();
			}
		}else{
			mHandler.sendEmptyMessage(1101);
		}
		
	}
	
	/**
	 * Each non-null fix is reverse geocoded, and the result arrives in onGetReverseGeoCodeResult.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				mLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
			} 
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	/**
	 * A saved Latitude other than the default "0" means a city is already known, so the saved
	 * cityId is reused. Otherwise it shows a dialog and asks the location client for a fix,
	 * starting the client on first use; onGetReverseGeoCodeResult dismisses the dialog.
	 */
	private void reLoacation(){
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		}
		 else {
			 if(!PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0").equals("0")){
				 cityId = PreferenceUtils.getPrefString(mBaseContext, "cityId", "131");
				 refreshView(LocationUtil.getLoactionName(mBaseContext, cityId));
				 requestData();
			 }else {
				 showProgressDialog("正在获取你的位置...");
				 if(mLocClient.isStarted()){
					 mLocClient.requestLocation();
				 }
				 else{
					 mLocClient.start();
				 }
			}
		}
	}
	
	/**
	 * Reverse-geocode handler that maps the city name to an id through LocationUtil and shows a
	 * toast when no id matches. Otherwise it rewrites one Hainan region name to 琼海市, stores the
	 * coordinates and reloads. The emptiness check uses the name from before the rewrite.
	 */
	LocationListener mLocationListener = new LocationListener() {
		
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			if(StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city))){
				ToastDialog.showToast(mBaseContext, "获取城市失败");
			} else {
				if(result.getAddressDetail().city.equals("海南省直辖县级行政单位")){
					result.getAddressDetail().city = "琼海市";
				}
				mLatLng = result.getLocation();
				cityId = LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city);
				refreshView(result.getAddressDetail().city);
				requestData();
			}
		}
	};
	
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Dismisses the dialog from reLoacation, then saves the result through LocationUtil and
		// maps the city name to cityId. An unmatched city shows a toast and leaves the data
		// unloaded.
		dismissProgressDialog();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mBaseContext, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		}
		else {
			LocationUtil.saveLocationData(mBaseContext, result);
			cityId = LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city);
			if(StringUtil.isEmpty(cityId)){
				ToastDialog.showToast(mBaseContext, "获取城市失败");
			} else {
				refreshView(LocationUtil.getLoactionName(mBaseContext, cityId));
				requestData();
			}
		}
	}
	/**
	 * Keeps the carousel looping over the padded page list. With 3 ads, positions run 0..4:
	 * selecting 4 sets the current position to 1 and selecting 0 sets it to 3. Once scrolling goes
	 * idle, the pager jumps there without animation.
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// The snap waits for the idle state so the swipe finishes on the copy before the
			// silent jump to the real page.
			if (state == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
				mIsChanged = false;
				viewpager_adv.setCurrentItem(mCurrentPagePosition,
						false);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Restarting the timer on every selection, manual swipes included, gives each page a
			// full 3000 ms before the next automatic advance.
			mHandler.removeCallbacks(autoScrollRunnable);
			if(homeDetail.getAdList().size()>0){
				mHandler.postDelayed(autoScrollRunnable, 3000);
			}
			mIsChanged = true;
			if (position > homeDetail.getAdList().size()) {
				mCurrentPagePosition = FIRST_ITEM_INDEX;
			} else if (position < FIRST_ITEM_INDEX) {
				mCurrentPagePosition = homeDetail.getAdList().size();
			} else {
				mCurrentPagePosition = position;
			}
			// For positions 1..N the dot at position-1 is checked.
			if(homeDetail.getAdList().size()>0){
			if(position == FIRST_ITEM_INDEX){
				 ((RadioButton)ad_radiogroup.getChildAt(0)).setChecked(true);
			} else if(position == homeDetail.getAdList().size()+1 || position == 0){
				((RadioButton)ad_radiogroup.getChildAt(homeDetail.getAdList().size()-1)).setChecked(true);
			}else {
				((RadioButton)ad_radiogroup.getChildAt(position-1)).setChecked(true);
			}
			}
		}
	}
	
	/**
	 * On the app's "intent.broadcast.action" broadcast, requests a new location fix, starting the
	 * client if needed, which then flows through reverse geocoding into a reload.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("intent.broadcast.action")){
				 if(mLocClient.isStarted()){
					 mLocClient.requestLocation();
				 } else {
					 mLocClient.start();
				 }
			}
			
		}
		
	}
}
