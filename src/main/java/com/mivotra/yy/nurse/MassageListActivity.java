/*
 * Shows a paged list of practitioners for the package named in the launching Intent, fetched from
 * a web service by city, coordinates and page number. requestData is the one entry point for
 * loads: it checks connectivity and a stored city id, sets the page counter by query mode, and
 * starts QueryNearNurseTask. The task's reply goes to ConfigUtils.dealResult along with the shared
 * list, adapter and view handler. When no city id is stored, location lookup is restarted, and
 * mLocationListener starts a fresh load once a city resolves.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.a.http.NewHttpLocation;
import com.mivotra.yy.nurse.adapter.NurseListAdapter;
import com.mivotra.yy.nurse.bean.CityInfoDetail;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.Listener.LocationListener;
import com.mivotra.yy.widget.tool.calendar.CaledarActivtiy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MassageListActivity extends ParentActivity implements View.OnClickListener {

	private CustomListView yuesao_listview;
	private NurseListAdapter mAdaper;
	/**
	 * Last query mode requested. 1001 is a full load that resets to page 1 and shows the loading
	 * panel, 1002 loads the next page, and 1003 is a pull refresh that resets to page 1 without
	 * the loading panel.
	 */
	private int QUERY_TAG = 1001;
	/**
	 * Shared by reference with the adapter and handed to dealResult on every reply; row clicks
	 * index into it.
	 */
	private List<NurseDetail> mNurseList = new ArrayList<NurseDetail>();
	private RelativeLayout network_error;
	private LinearLayout no_data_txt, loadingview;
	private TextView activity_back_btn, activity_title_content,text_start_date;
	private Button select_city;
	/**
	 * Starts at 0 and is set to 1 by the first 1001 or 1003. Each 1002 adds one, so a 1001
	 * followed by two load-mores requests pages 1, 2 and 3.
	 */
	private int pageIndex;
	private NewHttpLocation mHttpLocation;

	/**
	 * Kept so the background task can read PackageId from the launch extras.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuesao_list_activity);
		intent = getIntent();
		initView();
		// 此界面不显示日期选择
		text_start_date.setText(TimeUtil.getDateFromtimeNodayTime(String.valueOf(System.currentTimeMillis() / 1000)));
		text_start_date.setVisibility(View.GONE);
		// The adapter must exist before requestData runs, because the task passes mAdaper to
		// dealResult.
		mAdaper = new NurseListAdapter(mBaseContext, mNurseList, 1);
		yuesao_listview.setAdapter(mAdaper);
		// Created before requestData, which calls restartLoacation on it when no city id is
		// stored.
		mHttpLocation = new NewHttpLocation(mBaseContext, null, mLocationListener);
		requestData(QUERY_TAG);
		refreshView();
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView() {
		yuesao_listview = (CustomListView) findViewById(R.id.yuesao_listview);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("中医列表");
		select_city = (Button) findViewById(R.id.list_select_city);
		select_city.setVisibility(View.GONE);
		text_start_date = (TextView) findViewById(R.id.text_start_date);
		activity_back_btn.setOnClickListener(this);
		select_city.setOnClickListener(this);
		text_start_date.setOnClickListener(this);
		yuesao_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent detail_intent = new Intent(mBaseContext, MassageDetailActivity.class);
				// Both extras are copied from the launch Intent on every click, not from the
				// cached field.
				detail_intent.putExtra("orderType", getIntent().getExtras().getString("orderType"));
				detail_intent.putExtra("PackageId", getIntent().getExtras().getString("PackageId"));
				Bundle bundle = new Bundle();
				// Clicked positions are one ahead of list indices: position 1 opens mNurseList
				// entry 0.
				bundle.putSerializable("mNurseDetail", mNurseList.get(arg2 - 1));
				// Passed as the string "false", not as a boolean extra.
				bundle.putString("isShowPhonew", "false");
				detail_intent.putExtras(bundle);
				startActivity(detail_intent);
			}
		});
		yuesao_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 while keeping the list visible.
				requestData(1003);
			}
		});
		yuesao_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Scrolling to the end asks for the following page.
				requestData(1002);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back_btn:
			// Both this button and the hardware Back key return RESULT_OK with an Intent naming
			// PackageIntroduceActivity, then close the screen.
			Intent back_Intent = new Intent(mBaseContext, PackageIntroduceActivity.class);
			setResult(RESULT_OK, back_Intent);
			finish();
			break;
		case R.id.list_select_city:
			Intent searchintent = new Intent(mBaseContext, SelectCityActivity.class);
			// Request codes 1111 and 1207 are matched in onActivityResult.
			startActivityForResult(searchintent, 1111);
			break;
		case R.id.text_start_date:
			Intent intent = new Intent(mBaseContext, CaledarActivtiy.class);
			startActivityForResult(intent, 1207);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mListViewHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				yuesao_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1103:
				yuesao_listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1105:
				yuesao_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1106:
				yuesao_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	private void requestData(int queryTag) {
		// Offline: shows the error panel and ends both list indicators, so a pull or load-more
		// spinner does not keep running.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			yuesao_listview.onLoadMoreComplete();
			yuesao_listview.onRefreshComplete();
			return;
		}
		// With no stored city id the load is dropped and location is restarted; mLocationListener
		// issues a 1001 load once a city resolves.
		if (PreferenceUtils.getPrefString(mBaseContext, "cityId", "").equals("")) {
			mHttpLocation.restartLoacation();
			yuesao_listview.onLoadMoreComplete();
			yuesao_listview.onRefreshComplete();
			return;
		}

		// QUERY_TAG is kept so the task can capture the same mode for ConfigUtils.dealResult.
		QUERY_TAG = queryTag;
		if (QUERY_TAG == 1001) {
			pageIndex = 1;
			mListViewHandler.sendEmptyMessage(1106);
		} else if (QUERY_TAG == 1002) {
			pageIndex += 1;
		} else if (QUERY_TAG == 1003) {
			pageIndex = 1;
		}
		// Each call builds a new task, which captures the mode and page at construction.
		new QueryNearNurseTask().execute();
	}

	private class QueryNearNurseTask extends AsyncTask<String, Integer, String> {

		/**
		 * Both values are copied on the main thread just after requestData updates them. A later
		 * request that changes QUERY_TAG or pageIndex therefore cannot alter how this reply is
		 * handled.
		 */
		private final int taskQueryTag = QUERY_TAG;
		private final int taskPageIndex = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// City and coordinates are read through LocationUtil when the task runs, not when it
			// was created.
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			map.put("Latitude", LocationUtil.getLatitudeID(mBaseContext));
			map.put("Longitude", LocationUtil.getLongitudeID(mBaseContext));
			map.put("PackageId", intent.getStringExtra("PackageId"));
			map.put("PageIndex", taskPageIndex + "");
			// Sends the service name and parameters as unsigned form pairs and returns the raw
			// response body.
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "ZhongyiNurseList", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Receives the captured mode and page together with the shared list, adapter, list
			// view and panel handler.
			ConfigUtils.dealResult(mBaseContext, yuesao_listview, taskQueryTag, mNurseList, result, NurseDetail.class, taskPageIndex, mAdaper,
					mListViewHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1111:
				CityInfoDetail mCityInfoDetail = (CityInfoDetail) data.getExtras().getSerializable("mCityInfoDetail");
				// The city's coordinates arrive as strings and are parsed to doubles before being
				// handed to mHttpLocation with the flag set to true.
				LatLng mLatLng = new LatLng(Double.parseDouble(mCityInfoDetail.getLatitude()), Double.parseDouble(mCityInfoDetail.getLongitude()));
				mHttpLocation.getLoactionInfoByLatlng(mLatLng, true);
				break;
			case 1207:
				text_start_date.setText(data.getStringExtra("select"));
				// A picked date replaces the label text and forces a full reload from page 1.
				requestData(1001);
				break;

			default:
				break;
			}
		}
	}

	private void refreshView() {
		// The city button is hidden on this screen, but its label is still kept current. The else
		// branch runs only when a city id is stored.
		if (PreferenceUtils.getPrefString(mBaseContext, "cityId", "").equals(""))
			select_city.setText("未知城市");
		else
			select_city.setText(LocationUtil.getLoactionName(mBaseContext, PreferenceUtils.getPrefString(mBaseContext, "cityId", "深圳市")));
	}

	LocationListener mLocationListener = new LocationListener() {

		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			// Maps the reverse-geocoded city name to a stored location id. An empty id shows a
			// toast and starts no load.
			if (StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city))) {
				ToastDialog.showToast(mBaseContext, "获取城市失败");
			} else {
				// Sets the refresh flag, then updates the city label and reloads from page 1.
				PreferenceUtils.setPrefBoolean(mBaseContext, "is_need_refresh", true);
				refreshView();
				requestData(1001);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：回传结果并关闭当前界面
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent back_Intent = new Intent(mBaseContext, PackageIntroduceActivity.class);
			setResult(RESULT_OK, back_Intent);
			finish();
		}
		// Every key, Back included, still reaches the default handling after the check above.
		return super.onKeyDown(keyCode, event);
	}
}
