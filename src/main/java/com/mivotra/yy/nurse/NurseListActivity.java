/*
 * Shows a paged, pull-to-refresh list of nurses for the city saved in preferences, filtered by the
 * price, age and sort choices picked from three drop-down popups. Every load goes through
 * requestData, which checks the network and the saved city, sets pageIndex and the query
 * generation for the mode, and starts a QueryNearNurseTask that posts the page and filters in the
 * background. The task hands the reply, with mNurseList, the adapter and mListViewHandler, to
 * ConfigUtils.dealResult. mListViewHandler switches which of the list, error, empty and loading
 * views is shown. With no saved city, location is restarted instead, and mLocationListener, given
 * to mHttpLocation, starts the page-1 load once a resolved city maps to an id.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivotra.yy.a.bean.DataInfo;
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
import com.mivotra.yy.view.CustomChooseView;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.Listener.LocationListener;
import com.mivotra.yy.widget.Listener.NurseListClickListener;
import com.mivotra.yy.widget.popup.Dept_Pop;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NurseListActivity extends ParentActivity implements View.OnClickListener {

	private Intent intent;
	private CustomListView near_listview;
	private CustomChooseView price_select_textivew, age_select_textview,
			auto_select_textview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt, loadingview;
	/**
	 * Page number for the next request: set to 1 by first loads and refreshes, raised by one per
	 * load-more, and copied into each task when it is built.
	 */
	private int pageIndex;
	private NurseListAdapter mAdaper;
	private NewHttpLocation mHttpLocation;
	private List<NurseDetail> mNurseList = new ArrayList<NurseDetail>();
	private List<DataInfo> mPriceList = new ArrayList<DataInfo>();
	private List<DataInfo> mAgeList = new ArrayList<DataInfo>();
	private List<DataInfo> mAutoList = new ArrayList<DataInfo>();
	private Dept_Pop mDept_Pop;
	private TextView activity_back_btn, title_txt;
	private Button select_city;
	/**
	 * Mode of the latest request: 1001 is a first load that shows the loading view, 1002 loads the
	 * next page, 1003 is a pull-to-refresh; onCreate starts with 1001.
	 */
	private int QUERY_TAG = 1001;
	/**
	 * Advanced whenever a page-1 load starts, so results of requests sent before it are dropped.
	 */
	private int mQueryGeneration;
	/**
	 * Ids sent as AgeType, PriceType and Sort; each starts at "0" and is replaced by the id of the
	 * item picked in its popup.
	 */
	private String indexAge = "0";
	private String indexPrice = "0";
	private String indexAuto = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_activity);
		intent = this.getIntent();
		initView();
		// The option lists are replaced before any popup can open, so the popups and
		// mListClickListener both index into these lists.
		mPriceList = StringUtil.getSortPrice();
		mAgeList = StringUtil.getSortAge();
		mAutoList = StringUtil.getSortList();
		mAdaper = new NurseListAdapter(mBaseContext, mNurseList, 0);
		near_listview.setAdapter(mAdaper);
		mHttpLocation = new NewHttpLocation(mBaseContext, null, mLocationListener);
		// The first load runs before refreshView; with no saved city it restarts location instead
		// of querying, and the button then shows the placeholder text.
		requestData(QUERY_TAG);
		refreshView();
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView() {
		near_listview = (CustomListView) findViewById(R.id.near_listview);
		price_select_textivew = (CustomChooseView) findViewById(R.id.price_select_textivew);
		age_select_textview = (CustomChooseView) findViewById(R.id.age_select_textview);
		auto_select_textview = (CustomChooseView) findViewById(R.id.auto_select_textview);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		title_txt = (TextView) findViewById(R.id.activity_title_content);
		title_txt.setText(intent.getStringExtra("title"));
		select_city = (Button) findViewById(R.id.list_select_city);
		activity_back_btn.setOnClickListener(this);
		price_select_textivew.setOnClickListener(this);
		age_select_textview.setOnClickListener(this);
		select_city.setOnClickListener(this);
		auto_select_textview.setOnClickListener(this);
		near_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent detail_intent = new Intent(mBaseContext,
						NurseDetailActivity.class);
				// The order type and package id this screen was opened with are passed on to the
				// detail screen.
				detail_intent.putExtra("orderType", getIntent().getExtras().getString("orderType"));
				detail_intent.putExtra("PackageId", getIntent().getExtras().getString("PackageId"));
				Bundle bundle = new Bundle();
				// list positions are offset by the header view
				bundle.putSerializable("mNurseDetail",
						(Serializable) mNurseList.get(arg2 - 1));
				bundle.putString("isShowPhonew", "false");
				detail_intent.putExtras(bundle);
				startActivity(detail_intent);
			}
		});
		near_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 without the loading view, since only mode 1001
				// sends 1106.
				requestData(1003);
			}
		});
		near_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more does not advance the generation, so its reply is dropped if a first
				// load or refresh starts before it returns.
				requestData(1002);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back_btn:
			Intent back_Intent = new Intent(mBaseContext,
					PackageIntroduceActivity.class);
			// Finishing with RESULT_OK gives the caller an intent naming PackageIntroduceActivity;
			// the back key does the same in onKeyDown.
			setResult(RESULT_OK, back_Intent);
			finish();
			break;

		case R.id.list_select_city:
			Intent searchintent = new Intent(this, SelectCityActivity.class);
			// 1111 is the request code onActivityResult matches to read the chosen city.
			startActivityForResult(searchintent, 1111);
			break;
		case R.id.price_select_textivew:
			// Only the tapped chooser is marked selected; a new popup is built on each tap and
			// kept in mDept_Pop so mListClickListener can dismiss it.
			price_select_textivew.setSelected(true);
			age_select_textview.setSelected(false);
			auto_select_textview.setSelected(false);
			// The last argument matches the type value that mListClickListener treats as price;
			// age uses 1 and sort uses 2.
			mDept_Pop = new Dept_Pop(mBaseContext, mPriceList, mListClickListener, 0);
			price_select_textivew.setmPopupWindow(mDept_Pop);
			mDept_Pop.showAsDropDown(price_select_textivew, 0, 1);
			break;
		case R.id.age_select_textview:
			price_select_textivew.setSelected(false);
			auto_select_textview.setSelected(false);
			age_select_textview.setSelected(true);
			mDept_Pop = new Dept_Pop(mBaseContext, mAgeList, mListClickListener, 1);
			age_select_textview.setmPopupWindow(mDept_Pop);
			mDept_Pop.showAsDropDown(age_select_textview, 0, 1);
			break;
		case R.id.auto_select_textview:
			price_select_textivew.setSelected(false);
			age_select_textview.setSelected(false);
			auto_select_textview.setSelected(true);
			mDept_Pop = new Dept_Pop(mBaseContext, mAutoList, mListClickListener, 2);
			auto_select_textview.setmPopupWindow(mDept_Pop);
			mDept_Pop.showAsDropDown(auto_select_textview, 0, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles a popup pick: type chooses the list (0 price, 1 age, 2 sort), exactly one item is
	 * flagged selected, its id becomes the filter sent with requests, and a first load starts. For
	 * example, picking position 2 in the age list flags only mAgeList item 2 and sets indexAge to
	 * its id. postion must be a valid index into that list, or get throws
	 * IndexOutOfBoundsException.
	 */
	NurseListClickListener mListClickListener = new NurseListClickListener() {
		@Override
		public void execute(int flag, int postion, int type) {
			if (type==0) {
				for (int i = 0; i < mPriceList.size(); i++) {
					if (i == postion) {
						mPriceList.get(i).setIs_selected(true);
						
					} else {
						mPriceList.get(i).setIs_selected(false);
					}
				}
				indexPrice = mPriceList.get(postion).getId();
				price_select_textivew.getmTextView().setText(
						mPriceList.get(postion).getName());
				mDept_Pop.dismiss();
				requestData(1001);
			} else if (type == 1) {
				for (int i = 0; i < mAgeList.size(); i++) {
					if (i == postion) {
						mAgeList.get(i).setIs_selected(true);
					} else {
						mAgeList.get(i).setIs_selected(false);
					}
				}
				indexAge = mAgeList.get(postion).getId();
				age_select_textview.getmTextView().setText(
						mAgeList.get(postion).getName());
				mDept_Pop.dismiss();
				requestData(1001);
			} else if (type == 2) {
				for (int i = 0; i < mAutoList.size(); i++) {
					if (i == postion) {
						mAutoList.get(i).setIs_selected(true);
					} else {
						mAutoList.get(i).setIs_selected(false);
					}
				}
				indexAuto = mAutoList.get(postion).getId();
				mDept_Pop.dismiss();
				requestData(1001);
			}
		}
	};
	/**
	 * Maps a code to the one visible view (0 is View.VISIBLE, 8 is View.GONE): 1103 list, 1101
	 * network error, 1105 empty, 1106 loading; other codes change nothing. It is also passed to
	 * ConfigUtils.dealResult.
	 */
	@SuppressLint("HandlerLeak") private Handler mListViewHandler = new Handler() {
		@SuppressLint("HandlerLeak") public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1103:
				near_listview.setVisibility(0);
				network_error.setVisibility(8);
				no_data_txt.setVisibility(8);
				loadingview.setVisibility(8);
				break;
			case 1101:
				near_listview.setVisibility(8);
				network_error.setVisibility(0);
				no_data_txt.setVisibility(8);
				loadingview.setVisibility(8);
				break;
			case 1105:
				near_listview.setVisibility(8);
				network_error.setVisibility(8);
				no_data_txt.setVisibility(0);
				loadingview.setVisibility(8);
				break;
			case 1106:
				near_listview.setVisibility(8);
				network_error.setVisibility(8);
				no_data_txt.setVisibility(8);
				loadingview.setVisibility(0);
				break;
			default:
				break;
			}
		}
	};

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

	/**
	 * Example: a first load sends page 1, two load-mores send pages 2 and 3, and a refresh sends
	 * page 1 again. Each early exit stops both list spinners so the list does not stay waiting.
	 */
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			near_listview.onLoadMoreComplete();
			near_listview.onRefreshComplete();
		} else {
			if (PreferenceUtils.getPrefString(mBaseContext, "cityId", "")
					.equals("")) {
				// No city yet: nothing is queried here; mHttpLocation was built with
				// mLocationListener, whose success path calls requestData(1001).
				mHttpLocation.restartLoacation();
				near_listview.onLoadMoreComplete();
				near_listview.onRefreshComplete();
			} else {
				QUERY_TAG = queryTag;
				if (queryTag == 1001) {
					pageIndex = 1;
					// Bumping the generation makes every task already in flight discard its reply
					// in onPostExecute.
					mQueryGeneration++;
					mListViewHandler.sendEmptyMessage(1106);
				} else if (queryTag == 1002) {
					pageIndex++;
				} else if (queryTag == 1003) {
					pageIndex = 1;
					mQueryGeneration++;
				}
				new QueryNearNurseTask().execute();
			}
		}
	}

	/**
	 * The field initialisers run when requestData constructs the task on the main thread, so mode,
	 * page and generation stay fixed for this request even if requestData runs again before it
	 * finishes.
	 */
	private class QueryNearNurseTask extends AsyncTask<String, Integer, String> {
		private final int mTag = QUERY_TAG;
		private final int mPage = pageIndex;
		private final int mGeneration = mQueryGeneration;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageIndex", mPage + "");
			// The city id, package id and filter fields are read here on the background thread,
			// when the request is built, not when the task was created.
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			map.put("NurseType",getIntent().getExtras().getString("PackageId"));
			map.put("Sort", indexAuto + "");
			map.put("PriceType", indexPrice + "");
			map.put("AgeType", indexAge + "");
			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "NearbyNurseList2", map).getNameValuePairWithoutSign()
					);
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// The mode and page are captured when the task started; results from before the
			// latest page-1 load are dropped.
			if (mGeneration != mQueryGeneration) {
				return;
			}
			// The captured mode and page, not the current fields, are passed along with the list,
			// adapter and handler.
			ConfigUtils.dealResult(mBaseContext, near_listview, mTag,
					mNurseList, result, NurseDetail.class, mPage, mAdaper,
					mListViewHandler);
		}

	}

	/**
	 * Called with a reverse-geocoded address: if its city maps to no id a toast is shown;
	 * otherwise is_need_refresh is set, the city button is refreshed and a first load starts.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			if (StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext,
					result.getAddressDetail().city))) {
				ToastDialog.showToast(mBaseContext, "获取城市失败");
			} else {
				PreferenceUtils.setPrefBoolean(mBaseContext,
						"is_need_refresh", true);
				refreshView();
				requestData(1001);
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1111:
				// The chosen city's coordinates arrive as strings; non-numeric text makes
				// Double.parseDouble throw.
				CityInfoDetail mCityInfoDetail = (CityInfoDetail) data
						.getExtras().getSerializable("mCityInfoDetail");
				LatLng mLatLng = new LatLng(Double.parseDouble(mCityInfoDetail
						.getLatitude()), Double.parseDouble(mCityInfoDetail
						.getLongitude()));
				// mHttpLocation was built with mLocationListener, so the reload follows from that
				// listener rather than from here.
				mHttpLocation.getLoactionInfoByLatlng(mLatLng, true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows a placeholder when no cityId is saved, otherwise the name LocationUtil gives for the
	 * saved id.
	 */
	private void refreshView() {
		if (PreferenceUtils.getPrefString(mBaseContext, "cityId", "").equals(
				"")) {
			select_city.setText("未知城市");
		} else {
			select_city.setText(LocationUtil.getLoactionName(mBaseContext,
					PreferenceUtils.getPrefString(mBaseContext, "cityId", "深圳市")));
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result and finishes like the back button, then still returns
		// the superclass result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent back_Intent = new Intent(mBaseContext,PackageIntroduceActivity.class);
			setResult(RESULT_OK, back_Intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
