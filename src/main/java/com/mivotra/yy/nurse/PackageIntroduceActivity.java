/*
 * Shows the details of one care package. It reads a type id and a city id from the launching
 * intent and posts them, with the device's location, to a backend in a background task. The JSON
 * reply becomes a PackageInfoDetail, and refreshData rebuilds the header, the price text, the
 * collapsible intro web views, the recommended nurse list and the package tabs from it. A Handler
 * switches the screen between four states: loading, content, no data and network error. The field
 * Id is the shared query key: tab taps, sub-package picks and a return from the list screen
 * rewrite or reuse it and rerun the same task. A share dialog sends its clicks to the market,
 * Weibo or QQ sharing helpers.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.nurse.adapter.NurseListAdapter;
import com.mivotra.yy.nurse.bean.PackageDetail;
import com.mivotra.yy.nurse.bean.PackageInfoDetail;
import com.mivotra.yy.nurse.bean.SubPackageDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.WebviewShowByJs;
import com.mivotra.yy.view.ListViewForScrollView;
import com.mivotra.yy.view.SetTopView;
import com.mivotra.yy.widget.tool.tabpager.HorizontalScrollTab;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务包信息
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class PackageIntroduceActivity extends ParentActivity implements View.OnClickListener {
	private TextView activity_back_btn, activity_title_content,text_share,text_tuijian;	
	private ImageView image_peihutype,image_packagetype;
	private TextView huli_type_name,package_type_name,package_type_charge,package_book;
	private TextView stay_huli_type_name,stay_package_type_name,stay_package_type_charge,stay_package_book;
	// Endpoint that QueryPackageInfoTask posts every PackageInfo request to.
	private String httpUrl = "http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";// 后台接口地址
	// Replaced on each reply: onPostExecute first sets a fresh empty instance, then the parsed one
	// only when the reply code is "0".
	private PackageInfoDetail packageInfoDetail;// 护理包信息
	private SetTopView refreshview;
	private LinearLayout layout_package_intro;// 项目，指标详细信息
	private RelativeLayout totalView,network_error;
	private LinearLayout loadingview;
	private LinearLayout no_data_txt;
	private ListViewForScrollView listview_push_nurse;// 推荐护士列表
	// Filled once by initTab; the isTabAdded flag keeps later refreshes from appending the same
	// titles again.
	private List<String> mTitleList = new ArrayList<String>();
	private HorizontalScrollTab package_tab;
	private PopupWindow popupWindow;
	private LinearLayout order_layout;
	private ScrollView scrollview_settop;
	private NurseListAdapter nurseListAdapter;
	// City from the launching intent; onActivityResult compares it with the current city to decide
	// whether to query again.
	private String cityId = "";
	// Overwritten for each intro section, but each WebviewShowByJs receives the new object made in
	// its own iteration.
	private JSONObject mJSONObject = null;
	private IWXAPI api;// 微信分享事件
	public static QQAuth mQQAuth;// 腾讯分享事件
	private QQShare mQQShare = null;// 腾讯分享事件
	private Dialog mDialog;
	// Package id sent as "Id" in every query. It starts as the intent's typeId and changes when a
	// tab or sub-package is chosen. Its first character picks massage screens ("4") or nurse
	// screens.
	private String Id="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_introduce);
		// The launching intent must carry extras with "typeId" and "cityId"; getExtras() is
		// dereferenced directly.
		Id=getIntent().getExtras().getString("typeId");
		cityId=getIntent().getExtras().getString("cityId");
		initView();// 初始控件
		// Without a connection no task runs and the network-error state is shown at once.
		if(DeviceInfo.isNetworkConnected(mBaseContext))
			new QueryPackageInfoTask().execute();			
		else   
			mHandler.sendEmptyMessage(1101);// 网络错误
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		text_share = (TextView) findViewById(R.id.text_share);
		// The share entry starts hidden, although its click listener is still wired below.
		text_share.setVisibility(View.GONE);
		image_peihutype=(ImageView) findViewById(R.id.image_peihutype);
		image_packagetype=(ImageView) findViewById(R.id.image_packagetype);
		listview_push_nurse = (ListViewForScrollView) findViewById(R.id.listview_push_nurse);
		package_tab = (HorizontalScrollTab) findViewById(R.id.package_tab);
		order_layout=(LinearLayout) findViewById(R.id.order_layout);
		layout_package_intro=(LinearLayout) findViewById(R.id.layout_package_intro);
		refreshview=(SetTopView) findViewById(R.id.refreshview);
		
		huli_type_name=(TextView) findViewById(R.id.huli_type_name);
		package_type_name=(TextView) findViewById(R.id.package_type_name);
		package_type_charge=(TextView) findViewById(R.id.package_type_charge);
		package_book=(TextView) findViewById(R.id.package_book);
		
		stay_huli_type_name=(TextView) findViewById(R.id.stay_huli_type_name);
		stay_package_type_name=(TextView) findViewById(R.id.stay_package_type_name);
		stay_package_type_charge=(TextView) findViewById(R.id.stay_package_type_charge);
		stay_package_book=(TextView) findViewById(R.id.stay_package_book);
		
		totalView=(RelativeLayout)findViewById(R.id.totalView);
		loadingview=(LinearLayout)findViewById(R.id.loadingview);
		no_data_txt=(LinearLayout)findViewById(R.id.no_data_txt);
		network_error=(RelativeLayout)findViewById(R.id.network_error);
		scrollview_settop=(ScrollView) findViewById(R.id.scrollview_settop);
		text_tuijian=(TextView) findViewById(R.id.text_tuijian);
		
		activity_back_btn.setOnClickListener(this);
		text_share.setOnClickListener(this);
		package_book.setOnClickListener(this);
		stay_package_book.setOnClickListener(this);
		// The title from the intent is shown only until refreshData replaces it with the package
		// name.
		activity_title_content.setText(getIntent().getStringExtra("title"));
	}
	
	/**
	 * 根据http接口回调结果来刷新页面数据
	 */
	public void refreshData(){
		activity_title_content.setText(packageInfoDetail.getName());
		// An empty price selects the unpriced layout: name-only header plus the image_peihutype
		// banner. A price selects the name-and-charge header plus image_packagetype. Each header
		// exists twice, a main copy and a "stay" copy in layout_stayview, and both are switched
		// together. getPrice() must not be null.
		if(packageInfoDetail.getPrice().equals("")){
			huli_type_name.setVisibility(View.VISIBLE);
			package_type_name.setVisibility(View.GONE);
			package_type_charge.setVisibility(View.GONE);
			
			stay_huli_type_name.setVisibility(View.VISIBLE);
			stay_package_type_name.setVisibility(View.GONE);
			stay_package_type_charge.setVisibility(View.GONE);
			
			image_packagetype.setVisibility(View.GONE);
			image_peihutype.setVisibility(View.VISIBLE);
			
			// Stub and empty-URI images are the banner drawable. When loading completes, the
			// bitmap is rescaled to the scroll view's current width by ImageUtils. A null result
			// falls back to the decoded banner resource, scaled the same way.
			ImageLoader.getInstance().displayImage(packageInfoDetail.getUrl(), 
					image_peihutype, new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.banner)
					.displayer(new FadeInBitmapDisplayer(1000))
					.showImageForEmptyUri(R.drawable.banner) 
                	.cacheInMemory()
                	.cacheOnDisc().build(),new ImageLoadingListener() {
                		@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
						
                		@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason failReason) {	
						}
						
                		@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
							Bitmap bmp = null;
							if(loadedImage!=null)
								bmp=ImageUtils.compressImageByWidth(findViewById(R.id.scrollview_settop).getWidth(),mBaseContext, loadedImage);
							else
								bmp=ImageUtils.compressImageByWidth(findViewById(R.id.scrollview_settop).getWidth(),mBaseContext,
										 BitmapFactory.decodeResource(getResources(), R.drawable.banner));
							image_peihutype.setImageBitmap(bmp);
						}
						
                		@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
          });
		}else{
			huli_type_name.setVisibility(View.GONE);
			package_type_name.setVisibility(View.VISIBLE);
			package_type_charge.setVisibility(View.VISIBLE);
			
			stay_huli_type_name.setVisibility(View.GONE);
			stay_package_type_name.setVisibility(View.VISIBLE);
			stay_package_type_charge.setVisibility(View.VISIBLE);
			
			image_peihutype.setVisibility(View.GONE);
			image_packagetype.setVisibility(View.VISIBLE);
			// Same loading and rescaling as the unpriced branch, targeting image_packagetype
			// instead.
			ImageLoader.getInstance().displayImage(packageInfoDetail.getUrl(), 
					image_packagetype, new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.banner)
					.displayer(new FadeInBitmapDisplayer(1000))
					.showImageForEmptyUri(R.drawable.banner) 
                	.cacheInMemory()
                	.cacheOnDisc().build(),new ImageLoadingListener() {
                		@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
						
                		@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason failReason) {	
						}
						
                		@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
							Bitmap bmp = null;
							if(loadedImage!=null)
								bmp=ImageUtils.compressImageByWidth(findViewById(R.id.scrollview_settop).getWidth(),mBaseContext, loadedImage);
							else
								bmp=ImageUtils.compressImageByWidth(findViewById(R.id.scrollview_settop).getWidth(),mBaseContext,
										 BitmapFactory.decodeResource(getResources(), R.drawable.banner));
							image_packagetype.setImageBitmap(bmp);
						}
						
                		@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
          });
		}
		
		if (!packageInfoDetail.getPrice().equals("")){ 
			// Rounds the price to a whole number with "%.0f". The price string must parse as a
			// double. For example, "99.6" becomes "100".
			String charge = String.valueOf(String.format("%.0f", Double.valueOf(packageInfoDetail.getPrice())));
			// Builds "￥<price>/<duration><unit>". With price "99.6", duration "30" and unit "天"
			// the text is "￥100/30天".
			SpannableString sp = new SpannableString("\uffe5"+String.format("%.0f", Double.valueOf(packageInfoDetail.getPrice()))+"/"+packageInfoDetail.getDuration()+packageInfoDetail.getUnit());
			// Index 0, the currency sign, is drawn at 70% size.
			sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			// Only the rounded digits are coloured, from index 1 to charge.length()+1. For
			// "￥100/30天" that range is 1..4, covering "100".
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f66")), 1, charge.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			// The remainder, from index 4 to the end ("/30天" in the example), is drawn at 70%
			// size.
			sp.setSpan(new RelativeSizeSpan(0.7f), charge.length()+1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			package_type_charge.setText(sp);
			stay_package_type_charge.setText(sp);
		}
			// All four name views get the name, whichever branch above made them visible.
			huli_type_name.setText(packageInfoDetail.getName());
			stay_huli_type_name.setText(packageInfoDetail.getName());
			package_type_name.setText(packageInfoDetail.getName());
			stay_package_type_name.setText(packageInfoDetail.getName());
		
		// The order bar is hidden only for an unpriced package that has sub-packages. Otherwise it
		// is registered with SetTopView, which fires the listener so that the layout_stayview copy
		// appears or disappears as the bar scrolls out of or back into view.
		if(packageInfoDetail.getPrice().equals("")&&packageInfoDetail.getPackageList().size()>0){
			order_layout.setVisibility(View.GONE);
		}else{
			order_layout.setVisibility(View.VISIBLE);
			refreshview.setStayView(order_layout,(ScrollView)findViewById(R.id.scrollview_settop), new SetTopView.StayViewListener() {
			      @Override
			      public void onStayViewShow() {
			    	  findViewById(R.id.layout_stayview).setVisibility(View.VISIBLE);
			      }
			      
			      @Override
			      public void onStayViewGone() {
			    	  findViewById(R.id.layout_stayview).setVisibility(View.GONE);
			      }		      
			});
		}
	 // Intro sections and the nurse list are rebuilt on every refresh, while the tabs are built
	 // only on the first refresh.
	 initPackageIntroduce();
	 initNurseList();// 推荐的护理人员
		if (!isTabAdded) {
			initTab();
			isTabAdded = true;
		}
		
	}

	private boolean isTabAdded = false;
	
	// One tab per package, titled with its package name, in list order.
	private void initTab(){
		List<PackageDetail> packageDetails=packageInfoDetail.getPackageList();
		for(int i=0;i<packageDetails.size();i++){
			mTitleList.add(packageDetails.get(i).getPackageName());
		}
		package_tab.setTab(mTitleList);
		package_tab.setOnTabReselectedListener(new HorizontalScrollTab.OnTabReselectedListener(){
			@Override
			public void onTabReselected(final int position,View tabView,int SubViewLocationX,int SubViewMeasuredWidth){
				// A package with sub-packages opens a popup list under the tapped tab. A package
				// without sub-packages becomes the new Id and is queried directly.
				if(packageInfoDetail.getPackageList().get(position).getSubPackageList().size()>0){
					View view = LayoutInflater.from(mBaseContext).inflate(R.layout.popupwindow_list_packages, null);
					ListView list_packages = (ListView) view.findViewById(R.id.list_packages);	
					PopupAdapter popupAdapter=new PopupAdapter(mBaseContext, packageInfoDetail.getPackageList().get(position).getSubPackageList());
					list_packages.setAdapter(popupAdapter);
					list_packages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View itemView, int subIndex, long id) {
							// Picking a sub-package closes the popup, stores the sub-package id as
							// Id and reloads the whole screen for it.
							popupWindow.dismiss();
							Id=packageInfoDetail.getPackageList().get(position).getSubPackageList().get(subIndex).getSubPackageId();
							if(DeviceInfo.isNetworkConnected(mBaseContext)){
								new QueryPackageInfoTask().execute();
							}else
								Toast.makeText(mBaseContext, "无法连接网络,请检查你的网络连接!", Toast.LENGTH_SHORT).show();
						}
					});
					
					// The popup is as wide as the tapped tab and as tall as its list.
					popupWindow = new PopupWindow(view,
							SubViewMeasuredWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT, false);
					// PopupWindow needs a background drawable for outside touches to dismiss it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					// The x offset is the tab's own x position and the y offset is the tab strip's
					// height, measured against the window edges named by the gravity.
					popupWindow.showAtLocation(tabView, Gravity.BOTTOM|Gravity.LEFT, SubViewLocationX, package_tab.getHeight());
				}else{
					Id=packageInfoDetail.getPackageList().get(position).getPackageId();
					if(DeviceInfo.isNetworkConnected(mBaseContext)){
						new QueryPackageInfoTask().execute();
					}else
						Toast.makeText(mBaseContext, "无法连接网络，请检查你的网络连接!", Toast.LENGTH_SHORT).show();
				}
			}
		});	
	}
	
	/**
	 * 初始化项目，指标等详细信息
	 */
	private void initPackageIntroduce(){
		// Clears sections from a previous refresh so that repeated queries do not stack
		// duplicates.
		layout_package_intro.removeAllViews();
		for (int i = 0; i < packageInfoDetail.getIntroList().size(); i++) {
			View view = LayoutInflater.from(mBaseContext).inflate(R.layout.apk_package_webview, null);
			((TextView)view.findViewById(R.id.text_intro)).setText(packageInfoDetail.getIntroList().get(i).getTitle());
			RelativeLayout layout_group=(RelativeLayout)view.findViewById(R.id.layout_group);
			final ImageView image_intro=(ImageView)view.findViewById(R.id.image_intro);
			final WebView contact_package_webView=(WebView)view.findViewById(R.id.contact_package_webView);
			// Only the first section starts expanded with an up arrow; the others start collapsed
			// with a down arrow.
			if(i==0){
				contact_package_webView.setVisibility(View.VISIBLE);
				image_intro.setBackgroundResource(R.drawable.arrow_up);
			}else{
				contact_package_webView.setVisibility(View.GONE);
				image_intro.setBackgroundResource(R.drawable.arrow_down);
			}
			layout_group.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping a section header toggles its web view and flips the arrow to match.
					if(!contact_package_webView.isShown()){
						contact_package_webView.setVisibility(View.VISIBLE);
						image_intro.setBackgroundResource(R.drawable.arrow_up);
					}else{
						contact_package_webView.setVisibility(View.GONE);
						image_intro.setBackgroundResource(R.drawable.arrow_down);
					}
				}
			});
			contact_package_webView.setHorizontalScrollBarEnabled(false);
			contact_package_webView.setVerticalScrollBarEnabled(false);
			contact_package_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			// The section body goes to the page as a "Content" field, which the bundled asset page
			// reads through the interface bound below.
			mJSONObject=new JSONObject();
			try {
				mJSONObject.put("Content",packageInfoDetail.getIntroList().get(i).getContent());
				WebSettings setting = contact_package_webView.getSettings();
				setting.setJavaScriptEnabled(true);// 页面内容通过JavaScript接口填充
				setting.setDefaultTextEncodingName("utf-8");
				contact_package_webView.setSaveEnabled(true);
				contact_package_webView.setScrollContainer(false);
				contact_package_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// The interface is bound before loadUrl so that the page can reach it while it
				// loads.
				contact_package_webView.addJavascriptInterface(new WebviewShowByJs(mBaseContext, mJSONObject), "JavaScriptInterface");
				contact_package_webView.loadUrl("file:///android_asset/package_introduce.html");
				// Setting a WebViewClient makes the WebView handle URL loads itself instead of
				// handing them to a browser.
				contact_package_webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}
					
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			layout_package_intro.addView(view);
		}
	}
	
	/**
	 * 推荐的护理人员
	 */
	private void initNurseList(){
		// With no recommended nurses, the header and image container are hidden; otherwise both
		// are shown.
		if (packageInfoDetail.getNurseList().size() == 0) {
			((TextView) findViewById(R.id.text_tuijian)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_nurseimage)).setVisibility(View.GONE);
		} else {
			((LinearLayout) findViewById(R.id.layout_nurseimage)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_tuijian)).setVisibility(View.VISIBLE);
		}
		// A new adapter is created on each refresh over the freshly parsed nurse list.
		nurseListAdapter = new NurseListAdapter(mBaseContext, packageInfoDetail.getNurseList(),1);
		listview_push_nurse.setAdapter(nurseListAdapter);	
		// Reads typeId from the launching intent, not Id, so level display stays tied to the
		// launch type after tabs change Id.
		if(getIntent().getExtras().getString("typeId").equals("3")){
			nurseListAdapter.setShowLevel(true);
			nurseListAdapter.notifyDataSetChanged();
		}else{
			nurseListAdapter.setShowLevel(false);
			nurseListAdapter.notifyDataSetChanged();
		}
		text_tuijian.setOnClickListener(this);// 更多: 附近的护理人员, 中医推拿 (4) 为理疗师列表
		listview_push_nurse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent detail_intent;
				// Id must be non-empty here. A leading "4" opens the massage detail with orderType
				// "0". Any other leading character opens the nurse detail, with orderType "0" if
				// the package has sub-packages and "1" if it has none.
				if("4".equals(Id.substring(0, 1))){
					detail_intent = new Intent(mBaseContext,MassageDetailActivity.class);
					detail_intent.putExtra("orderType","0");
				}else{
					detail_intent = new Intent(mBaseContext,NurseDetailActivity.class);
					if(packageInfoDetail.getPackageList().size()>0){
						detail_intent.putExtra("orderType","0");
					}else
						detail_intent.putExtra("orderType","1");
				}
				// The tapped nurse item is passed as a Serializable extra, so its class must
				// implement Serializable.
				detail_intent.putExtra("mNurseDetail",(Serializable) packageInfoDetail.getNurseList().get(position));
				detail_intent.putExtra("PackageId", Id);
				Bundle bundle=new Bundle();
				bundle.putString("isShowPhonew", "false");
				detail_intent.putExtras(bundle);
				startActivity(detail_intent);
			}
		});
		nurseListAdapter.notifyDataSetChanged();		
	}

	/**
	 * 护理包信息
	 * 
	 */
	private class QueryPackageInfoTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Switches to the loading state on the UI thread before the request starts.
			mHandler.sendEmptyMessage(1106);// 加载中
		}
		
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Location and city come from LocationUtil at request time, not from the cityId field.
			map.put("Id", Id);
			map.put("Latitude", LocationUtil.getLatitudeID(mBaseContext));
			map.put("Longitude", LocationUtil.getLongitudeID(mBaseContext));
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			// Posts the "PackageInfo" action with the request map built above as form pairs,
			// without a signature.
			String strResult = HttpUtils_2.doPost(httpUrl,new DataForApi(mBaseContext, "PackageInfo", map).getNameValuePairWithoutSign());
			// Assumes doPost returns a non-null string.
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. The reset means a failed reply leaves an empty detail object
			// rather than the previous package.
			packageInfoDetail=new PackageInfoDetail();		
			JSONObject jo3;
			try {
				jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" is success. Codes that StringUtil.isNoData accepts show the no-data
				// state. Any other code or unparsable JSON shows the network-error state.
				if (resultCode.equals("0")) {
					// The content state is switched on before refreshData fills the views from the
					// parsed "Data" object.
					mHandler.sendEmptyMessage(1115);// 显示内容
					JSONObject data = jo3.getJSONObject("Data");
					packageInfoDetail = JsonUtil.Json2T(data.toString(),PackageInfoDetail.class);
					refreshData();
				}else if(StringUtil.isNoData(resultCode)){
					mHandler.sendEmptyMessage(1105);// 无数据
				}else{
					mHandler.sendEmptyMessage(1101);// 网络错误
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1101);// 网络错误
			}
		}
	}

	/**
	 * 子护理包弹出列表适配器
	 * 
	 */
	class PopupAdapter extends BaseAdapter {
		/**
		 * Lists the sub-package names of one package; each row shows getSubPackageName() for its
		 * position.
		 */
		private Context context;
		private List<SubPackageDetail> mList;

		public PopupAdapter(Context context,List<SubPackageDetail> mList) {
			this.context = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Set on every getView call and used only within that call.
		 */
		private ViewHolder viewHolder = null;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the item layout and caches its TextView in a ViewHolder tag; a
			// recycled row reuses the cached view.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_list_packages_item, null);
				viewHolder = new ViewHolder();
				viewHolder.list_popup_item = (TextView) convertView.findViewById(R.id.list_popup_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.list_popup_item.setText(mList.get(position).getSubPackageName());
			return convertView;
		}
		
		private class ViewHolder {
			private TextView list_popup_item;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus moves to the title on each resume, so it rests on the title rather than on a view
		// inside the scrolling content.
		activity_title_content.setFocusable(true);  
		activity_title_content.setFocusableInTouchMode(true);  
		activity_title_content.requestFocus();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode != RESULT_OK)
			return;
		else {
			switch (requestCode) {
			// 1116 is the request code used when the recommended list is opened from text_tuijian.
			case 1116:
				// Queries again only when the current city differs from the city the screen was
				// opened with.
				if (!cityId.equals(LocationUtil.getCityID(mBaseContext))){ 
					new QueryPackageInfoTask().execute();
				}
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.text_share:
			mDialog = ConfigUtils.showShareDialog(mBaseContext,clickEvent);
			mDialog.show();
			break;
		case R.id.text_tuijian:
			// Uses the same first-character rule as the item click: "4" opens the massage list,
			// anything else the nurse list.
			Intent list_intent = new Intent(mBaseContext, "4".equals(Id.substring(0, 1)) ? MassageListActivity.class : NurseListActivity.class);
			list_intent.putExtra("title", packageInfoDetail.getName());
			list_intent.putExtra("orderType", packageInfoDetail.getPackageList().size() > 0 ? "0" : "1");
			list_intent.putExtra("PackageId", Id);
			// Opened for a result so that onActivityResult can refresh if the user changes city
			// there.
			startActivityForResult(list_intent, 1116);
			break;
		case R.id.package_book:
		case R.id.stay_package_book:
			// The 200 ms delay lets layout settle before measuring. The target subtracts the order
			// bar's height so that the pinned copy does not cover the recommended section. For
			// example, top 1500 and bar height 120 scroll to 1380.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollview_settop.scrollTo(0, (text_tuijian.getTop())-order_layout.getMeasuredHeight());
				}
			}, 200);
			break;
		default:
			break;
		}
	}
	
	// Created on the main thread, so every state change runs there. Each code shows exactly one of
	// the four containers and hides the other three.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1115:// 显示内容
				totalView.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			case 1105:// 无数据
				totalView.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			case 1101:// 网络错误
				totalView.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case 1106:// 加载中
				totalView.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private String setShareContent() {
		// Share text is the first string resource, then the app's version name, then the second
		// string resource.
		String shareContent = getResources().getString(R.string.app_share_content)+DeviceInfo.getVerName(mBaseContext)+getResources().getString(R.string.app_share_content2);
		return shareContent;
	}

	private String getShareUrl() {
		// Fixed target link used by the QQ share.
		String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mivotra.yy";
		return shareUrl;
	}
	/**
	 * 分享的点击事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens this app's page in a market app. The new-task flag starts it in its own task.
			case R.id.go_to_market:
				Uri uri = Uri.parse("market://details?id=" + getPackageName()); 
				Intent in = new Intent("android.intent.action.VIEW", uri); 
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				break;
			// The Weibo and QQ branches share first and then close the dialog; cancel only closes
			// it.
			case R.id.sina_share:
				shareToSinaWeibo();
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				shareToQQ();
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			}
		}
	};

	
	 //分享到微信
	 private void sendToWX() {
	       //初始化一个WXTextObject对象
	        WXTextObject textObj = new WXTextObject();
	        textObj.text = setShareContent();
	        //用WXTextObject对象初始化一个WXMediaMessage对象
	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = textObj;
	        // 发送文本类型的消息时，title字段不起作用
	        msg.description = setShareContent();
	        //构造一个Req
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // Builds a text-type request tagged with a "text" transaction id from StringUtil.
	        req.transaction = StringUtil.buildTransaction("text"); //transaction字段用于唯一标识一个请求
	        req.message = msg;	
	        // Session scene sends the text to a single chat; sendToFriendsCircle below differs
	        // only in its timeline scene.
	        req.scene =SendMessageToWX.Req.WXSceneSession;
	        api.sendReq(req);
	    }

	    //分享到微信朋友圈
		 private void sendToFriendsCircle() {
		       //初始化一个WXTextObject对象
		        WXTextObject textObj = new WXTextObject();
		        textObj.text = setShareContent();
		        //用WXTextObject对象初始化一个WXMediaMessage对象
		        WXMediaMessage msg = new WXMediaMessage();
		        msg.mediaObject = textObj;
		        // 发送文本类型的消息时，title字段不起作用
		        msg.description = setShareContent();
		        //构造一个Req
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        req.transaction = StringUtil.buildTransaction("text"); //transaction字段用于唯一标识一个请求
		        req.message = msg;
		        req.scene = SendMessageToWX.Req.WXSceneTimeline;
		        api.sendReq(req);
		    }
	
	
	 //分享到新浪微博
	 private void shareToSinaWeibo() {
		// Sends the shared text through the Umeng service with no image (null).
		UMSnsService.shareToSina(mBaseContext, setShareContent(), null);
	}
	
	 //分享到腾讯微博	
	private void shareToTxWeibo() {
		UMSnsService.shareToTenc(mBaseContext, setShareContent(), null);
	}
	
	 //分享到短信
	private void shareToSms(){
		try {
			Uri uri = Uri.parse("smsto:");
			// ACTION_SENDTO with an empty "smsto:" address opens a messaging app with the text
			// prefilled and no recipient. If no app handles it, the catch shows a toast instead.
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", setShareContent());
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mBaseContext, "没有短信功能", Toast.LENGTH_LONG).show();
		}
	}
	
	 //分享到QQ
	private void shareToQQ(){	
	//QQ好友分享
		Tencent.createInstance("QQ_APP_ID", mBaseContext.getApplicationContext());
	       // Builds the QQ share bundle with a title, image link, target link and summary text.
	       final Bundle params = new Bundle();
	        params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享应用【就医120】：");
	        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://img2.ph.126.net/DHTzO_kwkmiT9ktAsNO9dQ==/6608418925679303396.png");
	        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
	        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, setShareContent());
	        // The listener shows an error toast or a completion toast; a cancel shows nothing.
	        mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {
				
				@Override
				public void onError(UiError arg0) {
					Toast.makeText(mBaseContext, "发生错误，请稍候重试",Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onComplete(Object arg0) {
					Toast.makeText(mBaseContext, "分享完成",Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onCancel() {
				}
			});
		}

}
