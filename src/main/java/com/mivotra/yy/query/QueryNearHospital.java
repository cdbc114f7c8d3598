/*
 * Shows a paged list of hospitals near the stored location, and opens a detail or map screen from
 * it. requestData decides whether to fetch at all. It sets pageIndex from the request kind: 1001
 * for a first load, 1002 from load-more, 1003 from pull-to-refresh. It then starts
 * QueryNearHospitalTask, whose onPostExecute clears or extends provinceList in the shared model
 * and notifies the adapter. With no network it only ends the list's refresh and load-more states.
 * With no stored latitude it starts HttpLocation, whose callback restarts a first load.
 * ListViewHandler is given the list, error, empty and loading views and is sent a message code at
 * each outcome.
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

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpLocation;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.adapter.QueryNearHospitalListAdapter;
import com.mivotra.yy.query.bean.NearHospitalDetail;
import com.mivotra.yy.query.bean.QueryNearHospitalModel;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<pre>
 *附近医院列表
 */
public class QueryNearHospital extends ParentActivity{
	private TextView activity_title_content;
	private TextView activity_back_btn;
	private LinearLayout loadingview;
	private LinearLayout no_data_txt;
	private CustomListView quetion_listiew;
	private QueryNearHospitalListAdapter qByDeptadapter;
	private MyApplication myApplication;
	private ListViewHandler mListViewHandler;
	/**
	 * The adapter is built on this same model instance, so edits to provinceList followed by
	 * notifyDataSetChanged are what the list shows.
	 */
	private QueryNearHospitalModel mQueryNearHospitalModel=new QueryNearHospitalModel();
	private RelativeLayout network_error;
	/**
	 * Holds the kind of the latest request; it starts as 1001 so onCreate's first call is a full
	 * load, and each task copies it when created.
	 */
	private int QUERY_TAG = 1001;
	/**
	 * Page sent to the server, counted from 1; full loads and refreshes reset it to 1, and each
	 * load-more adds one.
	 */
	private int pageIndex = 1;
	/**
	 * Page count taken from the last reply; it is set to zero before each request runs.
	 */
	private int maxPageIndex = 0;
	private HttpLocation mHttpLocation;
	private Button btnMap;
	/*点击事件*/
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			Intent mIntent;
			switch (v.getId()) {
			case R.id.activity_back_btn:
			finish();
				break;
			case R.id.network_error:
			case R.id.no_data_txt:
				requestData(1001);
				break;
			// Hands the whole loaded list to the map screen with the "Issingle" flag; the detail
			// screen sends a one-item list with "nosingle" instead.
			case R.id.activity_title_rigthbtn:
				mIntent=new Intent(mBaseContext,QueryNearHospitalMap.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mIntent.putExtra("hospitalflag", "Issingle");
				Bundle bundle=new Bundle();
				bundle.putSerializable("hostpital_list", mQueryNearHospitalModel);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		init();
		myApplication = MyApplication.getInstance();
		// init must run first, because the handler takes the views it looks up.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),quetion_listiew, network_error, no_data_txt, loadingview);
		quetion_listiew.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1003);
			}
		});
		quetion_listiew.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
		qByDeptadapter=new QueryNearHospitalListAdapter(mBaseContext, mQueryNearHospitalModel);
		quetion_listiew.setAdapter(qByDeptadapter);
		quetion_listiew.setOnItemClickListener(itemClick);
		requestData(QUERY_TAG);
	}
	private void init() {
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		quetion_listiew = (CustomListView) findViewById(R.id.activity_listivew);
		btnMap = (Button) findViewById(R.id.activity_title_rigthbtn);
		btnMap.setVisibility(View.VISIBLE);
		btnMap.setOnClickListener(clickEvent);
		network_error.setOnClickListener(clickEvent);
		no_data_txt.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);
		btnMap.setText("地图");
		activity_title_content.setText("附近医院");
	}
	/*************Listview ItemClick事件***************/
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
			Intent mintent = new Intent(mBaseContext,QueryNearHospitalDetail.class);
			// The position is shifted by one: a tap at position 1 reads index 0 of provinceList.
			NearHospitalDetail mhospitalDetail=mQueryNearHospitalModel.provinceList.get(postion-1);
			Bundle bundle=new Bundle();
			bundle.putSerializable("mhospitalDetail", mhospitalDetail);
			mintent.putExtras(bundle);
			startActivity(mintent);
		}
	};
	/******************数据请求**************************/
	/**<pre>
	 * 功能描述：获取地理位置坐标后回调并重新请求医院数据
	 */
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {
		@Override
		public void execute(int state,int resultTag) {
			switch (state) {
			// State 1008 restarts loading from page 1; any other state is ignored.
			case 1008:
				requestData(1001);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Whenever no task is started, the list's pending refresh and load-more states are ended here,
	 * because the task that would normally end them never runs.
	 */
	private void requestData(int queryTag){
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			quetion_listiew.onLoadMoreComplete();
			quetion_listiew.onRefreshComplete();
		} else {
			// A stored latitude of "0", the default when none is saved, means no location yet, so
			// a location lookup is started instead of a query.
			String lat=PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0");
			if(lat.equals("0")){
				mHttpLocation = new HttpLocation(mBaseContext,adapterReturnListener);
				quetion_listiew.onLoadMoreComplete();
				quetion_listiew.onRefreshComplete();
			}else{
				// For example, a load-more after page 2 is shown sets pageIndex to 3 before the
				// task reads it.
				QUERY_TAG = queryTag;
				if (queryTag == 1001) {
					pageIndex = 1;
					mListViewHandler.sendEmptyMessage(1106);
				} else if (queryTag == 1002) {
					pageIndex++;
				}else if(queryTag == 1003){
					pageIndex = 1;
				}
				new QueryNearHospitalTask().execute();
			}
			
		}
	}
	/********************Listview 初始化数据**********************/
	private class QueryNearHospitalTask extends AsyncTask<String, Integer, String>{
		/**
		 * Captured at construction, so a later requestData call that changes QUERY_TAG does not
		 * change how this task's reply is handled.
		 */
		private final int mTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the stored longitude, latitude and city id, each defaulting to "0", with the
			// current page and a fixed page size of 10.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Longitude", PreferenceUtils.getPrefString(mBaseContext, "Longitude", "0"));
			map.put("Latitude", PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0")+"");
			map.put("CityId",PreferenceUtils.getPrefString(mBaseContext, "cityId", "0")+"");
			map.put("PageIndex",pageIndex+"");
			map.put("PageSize","10");
			String strResult = HttpUtils_2.doPost("http://svrapi.api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext,"QueryHospitalList",map).getNameValuePairWithoutSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			// Full loads and refreshes clear provinceList before the reply is parsed, so the new
			// first page replaces the old rows; load-more keeps them and appends.
			switch (mTag) {
			case 1001:
				dismissProgressDialog();
				mQueryNearHospitalModel.provinceList.clear();
				break;
			case 1002:
				quetion_listiew.onLoadMoreComplete();
				break;
			case 1003:
				mQueryNearHospitalModel.provinceList.clear();
				quetion_listiew.onRefreshComplete();
				break;
			default:
				break;
			}
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					JSONArray mList = mData.getJSONArray("List");
					// The page count is derived from the total Count in the reply by ConfigUtils.
					maxPageIndex = ConfigUtils.getMaxPageIndex(mData.getString("Count"));
					if(mList.length()==0){
						qByDeptadapter.notifyDataSetChanged();
						mListViewHandler.sendEmptyMessage(1105);
					}else{
						// When the page just loaded is the last one, load-more is switched off.
						// For example, with maxPageIndex 3, pageIndex 3 ends loading while 2
						// leaves it on. pageIndex is read here from the shared field, not from the
						// task.
						if(pageIndex == maxPageIndex){
							quetion_listiew.setIsLoadEnd(true);
						}else{
							quetion_listiew.setIsLoadEnd(false);
						}
						mListViewHandler.sendEmptyMessage(1103);
						mQueryNearHospitalModel.provinceList.addAll(JsonUtil.Json2List(mList.toString(),NearHospitalDetail.class));
						qByDeptadapter.notifyDataSetChanged();
					}
				}else if(resultCode.equals("300") || resultCode.equals("-2")) {
					mListViewHandler.sendEmptyMessage(1105);
				} else {
					qByDeptadapter.notifyDataSetChanged();
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A failed load-more steps pageIndex back, so the next load-more asks for the same
				// page again.
				if (mTag == 1002) {
					pageIndex--;
				}
				qByDeptadapter.notifyDataSetChanged();
				mListViewHandler.sendEmptyMessage(1101);
			}
		}
	}
}
