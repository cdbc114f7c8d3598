/*
 * Shows a paged list of doctors, either those near the stored location (intent extra "queryTag" is
 * 0) or the user's favorites (any other value). requestData turns a request code into a page
 * choice: 1001 is the first load, 1002 the next page and 1003 a refresh. It stores that choice in
 * QUERY_TAG and pageIndex, then starts QueryNearHospitalTask, which posts to the API in the
 * background. On the UI thread the task clears or appends doctorModel.doctors, the list the
 * adapter shows and the map screen receives. ListViewHandler gets message codes that switch
 * between list, loading, error and empty views.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpLocation;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.TelDoctorInfo;
import com.mivotra.yy.tel.adapter.DoctorListAdapter;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.tel.bean.DoctorModel;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 附近医生 **/
public class QueryNearDoctor extends ParentActivity implements
		View.OnClickListener {
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private CustomListView near_doctor_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	
	private ListViewHandler mListViewHandler;// 数据listview处理的handler
	private Button btnMap;
	
	/**
	 * Its doctors list is the same object handed to the adapter, so clearing or adding to it in
	 * onPostExecute changes the visible rows once notifyDataSetChanged runs.
	 */
	private DoctorModel doctorModel = new DoctorModel();
	private DoctorListAdapter adapter;
	/**
	 * One-based page number, raised before a next-page request and lowered again when that request
	 * fails.
	 */
	private int pageIndex = 1;
	private int maxPageIndex; // 设置最大的页码，即总页码数
	/**
	 * Read when a result arrives, not when the task starts, so it always reflects the most
	 * recently started request and decides whether rows are replaced or appended.
	 */
	private int QUERY_TAG = 1001;
	/**
	 * Set once in onCreate from the intent before init(), which depends on it for the title and
	 * map button.
	 */
	private int queryTag = 0;//0代表附近 医生，否则请求的是我的关注
	private HttpLocation mHttpLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		queryTag = getIntent().getIntExtra("queryTag", 0);
		init();
		// Created after init() because it needs the list, error, empty and loading views that
		// init() looks up.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				near_doctor_listview, network_error, no_data_txt, loadingview);

		near_doctor_listview
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						requestData(1002);
					}
				});

		near_doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is shifted down by one to index doctors, so position 1 opens
				// doctors.get(0).
				DoctorDetail mDoctorDetail = doctorModel.doctors.get(position - 1);
				Intent doctor_intent = new Intent(mBaseContext,TelDoctorInfo.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mDoctorDetail",mDoctorDetail);
				doctor_intent.putExtras(bundle);
				startActivity(doctor_intent);
			}
		});
		adapter = new DoctorListAdapter(mBaseContext,doctorModel.doctors);
		near_doctor_listview.setAdapter(adapter);
		// The first load runs only after the adapter is attached, so the task's
		// notifyDataSetChanged calls reach the list.
		requestData(1001);
	}
	
	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		// Only nearby mode shows and wires the map button; in favorites mode btnMap is never
		// looked up.
		if(queryTag == 0){
			btnMap = (Button) findViewById(R.id.activity_title_rigthbtn);
			btnMap.setVisibility(View.VISIBLE);
			btnMap.setText("地图");
			btnMap.setOnClickListener(this);
			activity_title_content.setText("附近医生");
		}else{
			activity_title_content.setText("我的医生");
		}
		
		near_doctor_listview = (CustomListView) findViewById(R.id.activity_listivew);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		
		// Tapping the error or empty view retries a first load from page 1.
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.no_data_txt:
		case R.id.network_error:
			requestData(1001);
			break;
		case R.id.activity_title_rigthbtn:
			Intent mapIntent = new Intent(mBaseContext, QueryNearDoctorMap.class);
			mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Bundle bundle = new Bundle();
			// Sends every row loaded so far, across all fetched pages, for the map to place as
			// markers.
			bundle.putSerializable("doctor_list", doctorModel);
			mapIntent.putExtras(bundle);
			startActivity(mapIntent);
			break;
		}
	}
	
	/**
	 * 统一处理列表的数据请求
	 * 
	 * @param query_tag
	 */
	private void requestData(int query_tag) {
		// Code 1001 also checks whether a location is known; codes 1002 and 1003 only check the
		// network and, without it, end the list's load-more or refresh animation.
		switch (query_tag) {
		case 1001:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				mListViewHandler.sendEmptyMessage(1101);
			} else {
				if(queryTag == 0){
					// A stored latitude of "0" (the default) means no location yet, so no request
					// starts now. HttpLocation's listener later calls back with flag 1008 to
					// retry.
					if(PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0").equals("0")){
						mHttpLocation = new HttpLocation(mBaseContext,adapterReturnListener);
					} else {
						mListViewHandler.sendEmptyMessage(1106);
						QUERY_TAG = 1001;
						pageIndex = 1;
						new QueryNearHospitalTask().execute();
					}
				} else {
					QUERY_TAG = 1001;
					pageIndex = 1;
					new QueryNearHospitalTask().execute();
				}
			}
			break;
		case 1002:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
				near_doctor_listview.onLoadMoreComplete();
			} else {
				QUERY_TAG = 1002;
				// For example, with pages 1 and 2 shown, pageIndex becomes 3 before the task reads
				// it.
				pageIndex = pageIndex + 1;
				new QueryNearHospitalTask().execute();
			}
			break;
		case 1003:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
				near_doctor_listview.onRefreshComplete();
			} else {
				QUERY_TAG = 1003;
				// A refresh restarts at page 1, and onPostExecute clears the old rows before
				// adding the new ones.
				pageIndex = 1;
				new QueryNearHospitalTask().execute();
			}
			break;
		}
	}
	
	/**
	 * Flag 1008 reruns the first load, which checks the stored latitude again before deciding to
	 * fetch.
	 */
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {

		@Override
		public void execute(int flag, int postion) {
			switch (flag) {
			case 1008:
				requestData(1001);
				break;
			}
		}

	};
	
	/************************************************************** 进行网络请求 ***************************************************************/
	private class QueryNearHospitalTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset before every request, so it stays 0 when the response carries no usable Count.
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult;
			Map<String, String> map = new HashMap<String, String>();

			// Nearby requests send type, paging, stored coordinates and city id under
			// "QueryDoctorList". Favorite requests send the user id and paging under
			// "QueryFavoriteList". Both use a fixed page size of 10.
			if(queryTag == 0){
				map.put("Type", "0");
				map.put("PageIndex", pageIndex + "");
				map.put("PageSize", "10");
				map.put("Longitude", PreferenceUtils.getPrefString(mBaseContext, "Longitude", "0"));
				map.put("Latitude", PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0") + "");
				map.put("CityId", PreferenceUtils.getPrefString(mBaseContext, "cityId", "0") + "");
				strResult = HttpUtils_2.doPost(
						"http://svrapi.service.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
								mBaseContext, "QueryDoctorList", map)
								.getNameValuePairWithoutSign());
			} else {
				map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
				map.put("PageIndex", pageIndex + "");
				map.put("PageSize", "10");
				strResult = HttpUtils_2.doPost(
						"http://svrapi.service.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
								mBaseContext, "QueryFavoriteList", map)
								.getNameValuePairWithoutSign());
			}

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Rows are cleared before parsing on a first load or refresh, so a failed response
			// leaves the list empty; a next-page result keeps the existing rows.
			switch (QUERY_TAG) {
			case 1001:
				dismissProgressDialog();
				doctorModel.doctors.clear();
				break;

			case 1002:
				near_doctor_listview.onLoadMoreComplete();
				break;

			case 1003:
				doctorModel.doctors.clear();
				near_doctor_listview.onRefreshComplete();
				break;
			}

			// Tells the adapter about the clear at once, so it never draws rows that are gone.
			adapter.notifyDataSetChanged();

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultMsg = jo3.getString("Code");
				if (resultMsg.equals("0")) {
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");
					// The server's total count is turned into a page count, which the load-end
					// check below compares with pageIndex.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					if (mArray.length() != 0) {
						List<DoctorDetail> tempNearHospitalDetail = new ArrayList<DoctorDetail>();
						for (int i = 0; i < mArray.length(); i++) {
							// Holds this page's item count, not the server's total Count.
							doctorModel.count = mArray.length();
							JSONObject mJo = mArray.getJSONObject(i);
							// The two responses differ in shape. Nearby items carry department
							// ids, parent department and coordinates, while favorites read the
							// hospital from "HospitalName" and the photo from "ImgUrl", with no
							// coordinates.
							if(queryTag == 0){
								DoctorDetail mNearDoctorDetail = new DoctorDetail();
								mNearDoctorDetail.setDoctorId(mJo.getString("DoctorId"));
								mNearDoctorDetail.setDoctorName(mJo.getString("DoctorName"));
								mNearDoctorDetail.setDeptId(mJo.getString("DeptId"));
								mNearDoctorDetail.setDeptName(mJo.getString("DeptName"));
								mNearDoctorDetail.setParentDept(mJo.getString("ParentDept"));
								mNearDoctorDetail.setPost(mJo.getString("Post"));
								mNearDoctorDetail.setExpertise(mJo.getString("Expertise"));
								mNearDoctorDetail.setHospital(mJo.getString("Hospital"));
								mNearDoctorDetail.setPhotoPath(mJo.getString("PhotoPath"));
								mNearDoctorDetail.setLongitude(mJo.getString("Longitude"));
								mNearDoctorDetail.setLatitude(mJo.getString("Latitude"));
								tempNearHospitalDetail.add(mNearDoctorDetail);
							} else {
								DoctorDetail mNearDoctorDetail = new DoctorDetail();
								mNearDoctorDetail.setDoctorId(mJo.getString("DoctorId"));
								mNearDoctorDetail.setDoctorName(mJo.getString("DoctorName"));
								mNearDoctorDetail.setDeptName(mJo.getString("DeptName"));
								mNearDoctorDetail.setPost(mJo.getString("Post"));
								mNearDoctorDetail.setExpertise(mJo.getString("Expertise"));
								mNearDoctorDetail.setHospital(mJo.getString("HospitalName"));
								mNearDoctorDetail.setPhotoPath(mJo.getString("ImgUrl"));
								tempNearHospitalDetail.add(mNearDoctorDetail);
							}
						}
						// For example, if Count yields 3 pages, loading page 3 marks the list as
						// fully loaded, and any earlier page clears that mark.
						if (pageIndex == maxPageIndex) {
							near_doctor_listview.setIsLoadEnd(true);
						} else {
							near_doctor_listview.setIsLoadEnd(false);
						}
						mListViewHandler.sendEmptyMessage(1103);

						// Rows are added only after the whole page parsed, so a JSONException
						// partway through adds none of that page.
						doctorModel.doctors.addAll(tempNearHospitalDetail);
						adapter.notifyDataSetChanged();

					} else {
						mListViewHandler.sendEmptyMessage(1105);
					}
				} else if(resultMsg.equals("-2")){
					// Code "-2" is treated the same as an empty list.
					mListViewHandler.sendEmptyMessage(1105);
				} else {
					// Any other code shows the server's "Msg". On a failed next-page request
					// pageIndex is rolled back, so the next load-more asks for the same page
					// again.
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg"));
					if (QUERY_TAG == 1002) {
						pageIndex = pageIndex - 1;
					}
				}

			} catch (JSONException e) {
				// The same rollback applies when parsing fails: if page 3 fails, pageIndex returns
				// to 2.
				if (QUERY_TAG == 1002) {
					pageIndex = pageIndex - 1;
				}
				e.printStackTrace();
			}
		}
	}

}
