/*
 * Shows a paged list of nearby pharmacies fetched from a web API using the latitude, longitude and
 * city id stored in preferences. Startup and the retry view either query page 1 at once or, when
 * no latitude is stored, create an HttpLocation with the shared AdapterReturnListener, whose flag
 * 1008 starts the query and whose flag 1011 fetches the next page. QueryNearPharmacyTask posts the
 * request in the background and then, on the UI thread, appends rows to mPModel and sends mHandler
 * one of three codes to switch between the list, the network-error view and the empty view. Row
 * buttons open the map screen for one pharmacy or the phone dialer, and the title button opens the
 * map with every loaded row.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.mivotra.yy.query.adapter.QueryNearPharmacyListAdapter;
import com.mivotra.yy.query.bean.NearPharmacyDetail;
import com.mivotra.yy.query.bean.QueryNearPharmacyModel;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.tool.expandedlistview.ActionSlideExpandableListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryNearPharmacy extends ParentActivity implements View.OnClickListener{

	/**
	 * Holds every row loaded so far across pages; the adapter is built on this same instance, so
	 * any change to its list must be followed by notifyDataSetChanged.
	 */
	private QueryNearPharmacyModel mPModel = new QueryNearPharmacyModel();
	private ActionSlideExpandableListView near_pharmacy_listview;
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private Button btnMap;
	private QueryNearPharmacyListAdapter qByPharmacyadapter;
	/**
	 * 1001 means a first-page load that replaces the list and shows a progress dialog; 1002 means
	 * a further page appended below the current rows.
	 */
	private int QUERY_TAG= 1001;
	/**
	 * One-based page number sent as PageIndex; it goes back to 1 for each first-page load.
	 */
	private int pageIndex = 1;
	
	/**
	 * Reset to 0 before each request and set from the response's Count through ConfigUtils.
	 */
	private int maxPageIndex = 0;
	private MyApplication myApplication;
	private HttpLocation mHttpLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_near_pharmacy);
		initTitle();
		myApplication=MyApplication.getInstance();
		near_pharmacy_listview = (ActionSlideExpandableListView) findViewById(R.id.near_pharmacy_listview);
		qByPharmacyadapter = new QueryNearPharmacyListAdapter(mBaseContext,mPModel,adapterReturnListener);
		near_pharmacy_listview.setAdapter(qByPharmacyadapter);
	
		// The listener receives the tapped button and the row position for buttonA and buttonB,
		// the two ids passed after it.
		near_pharmacy_listview.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View listView, View buttonview, int position) {
				if (buttonview.getId() == R.id.buttonA) {
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					}
					Intent mapIntent = new Intent(mBaseContext,QueryNearPharmacyMap.class);
					mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mapIntent.putExtra("Pharmacyflag", "nosinglePharmacy");
					QueryNearPharmacyModel mModel = new QueryNearPharmacyModel();
					// The position indexes mPModel's list directly, so the map screen gets a
					// one-row model holding only this pharmacy, tagged "nosinglePharmacy".
					mModel.mPharmacyList.add(mPModel.mPharmacyList.get(position));
					Bundle bundle = new Bundle();
					bundle.putSerializable("Pharmacy_list", mModel);
					mapIntent.putExtras(bundle);
					startActivity(mapIntent);
				} else {
					Intent intent = new Intent();
					// Any button other than buttonA dials: ACTION_DIAL opens the dialer with the
					// row's number filled in and does not place the call itself.
					intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:"+ mPModel.mPharmacyList.get(position).getTel()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}, R.id.buttonA, R.id.buttonB);
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			// The stored value is compared with the default "0", so a missing latitude counts as
			// no position and the location lookup is started instead of the query.
			if (!PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0").equals("0")) {
				QUERY_TAG = 1001;
				pageIndex = 1;
				new QueryNearPharmacyTask().execute();
			} else {
				mHttpLocation = new HttpLocation(mBaseContext, adapterReturnListener);
			}
		}
	}
	
	private void initTitle(){
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_title_content =(TextView)findViewById(R.id.activity_title_content);
		btnMap = (Button)findViewById(R.id.activity_title_rigthbtn);
		
		network_error = (RelativeLayout)findViewById(R.id.network_error);
		no_data_txt = (LinearLayout)findViewById(R.id.no_data_txt);
		no_data_txt.setOnClickListener(this);
		network_error.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnMap.setVisibility(View.VISIBLE);
		btnMap.setText("地图");
		activity_title_content.setText("附近药店");	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.network_error:
			// A tap on the error view repeats the startup sequence, so the user can retry once the
			// network is back.
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				mHandler.sendEmptyMessage(1101);
			} else {
				if (!PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0").equals("0")) {
					QUERY_TAG = 1001;
					pageIndex = 1;
					new QueryNearPharmacyTask().execute();
				} else {
					mHttpLocation = new HttpLocation(mBaseContext, adapterReturnListener);
				}
			}
			break;
		case R.id.activity_title_rigthbtn:
			// Sends the whole loaded list with the "IssinglePharmacy" flag, which makes the map
			// screen show its list button.
			Intent mapIntent = new Intent(mBaseContext,QueryNearPharmacyMap.class);
			mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Bundle bundle = new Bundle();
			mapIntent.putExtra("Pharmacyflag", "IssinglePharmacy");
			bundle.putSerializable("Pharmacy_list", mPModel);
			mapIntent.putExtras(bundle);
			startActivity(mapIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 1101 shows only the network-error view, 1103 only the list, 1105 only the empty view; each
	 * case sets all three views so that exactly one stays visible.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				near_pharmacy_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1103:
				near_pharmacy_listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1105:
				near_pharmacy_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shared by the list adapter and HttpLocation; 1011 appends the next page and 1008 restarts
	 * from page 1.
	 */
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {
		@Override
		public void execute(int flag, int postion) {
			switch (flag) {
			// 加载更多
			case 1011:
				QUERY_TAG = 1002;
				// Example: with pages 1 and 2 shown, pageIndex becomes 3, and the QUERY_TAG of
				// 1002 keeps the current rows when the result arrives.
				pageIndex++;
				new QueryNearPharmacyTask().execute();
				break;
			case 1008://获取坐标
				QUERY_TAG = 1001;
				pageIndex = 1;
				new QueryNearPharmacyTask().execute();
				break;
			default:
				break;
			}
		}
	};

	private class QueryNearPharmacyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (QUERY_TAG == 1001) {
				showProgressDialog("正在查询");
			}
			// Cleared first so that a failed request leaves no count from an earlier response.
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params) {
			// The stored coordinates and city id fall back to "0" when absent, and each call
			// requests 10 rows, the same size used by the end-of-list check.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Longitude", PreferenceUtils.getPrefString(mBaseContext, "Longitude", "0"));
			map.put("Latitude", PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0") + "");
			map.put("CityId", PreferenceUtils.getPrefString(mBaseContext,"cityId", "0") + "");
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
        	String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
                    new DataForApi(mBaseContext,"QueryDrugstoreList",map)
                            .getNameValuePairWithoutSign());
        	System.out.println("药店信息"+strResult);
        	 return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// A first-page load clears the list before the response is parsed, so a failed first
			// load leaves no old rows behind the error view.
			switch (QUERY_TAG) {
			case 1001:
				dismissProgressDialog();
				mPModel.mPharmacyList.clear();
				break;
			default:
				break;
			}
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				// A failed further page undoes the increment, so the next load-more asks for the
				// same page again: a failed page 3 sets pageIndex back to 2, and the next request
				// is for 3 once more.
				if (QUERY_TAG ==1002) {
					pageIndex--;
					ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
				} else {
					mHandler.sendEmptyMessage(1101);
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
        			String resultMsg = jsonObject.getString("Code");
					if(resultMsg.equals("0")){
						JSONObject mData = jsonObject.getJSONObject("Data");
						JSONArray mList = mData.getJSONArray("List");
						maxPageIndex = ConfigUtils.getMaxPageIndex(mData.getString("Count"));
						// An empty List shows the empty view for a first page; a later page only
						// marks the end, so rows already loaded stay visible.
						if (mList.length() == 0) {
							if (QUERY_TAG == 1002) {
								qByPharmacyadapter.isEnd = true;
								qByPharmacyadapter.notifyDataSetChanged();
							} else {
								// 没有数据
								mHandler.sendEmptyMessage(1105);
							}
						} else {
							// 加载网络数据正常
							mHandler.sendEmptyMessage(1103);
							mPModel.mPharmacyList.addAll(JsonUtil.Json2List(mList.toString(), NearPharmacyDetail.class));
							// A short page marks the end of the data: 7 rows set isEnd, while
							// exactly 10 rows leave it false so that one more request can be made.
							if (10 > mList.length()) {
								qByPharmacyadapter.isEnd = true;
							} else {
								qByPharmacyadapter.isEnd = false;
							}
							qByPharmacyadapter.notifyDataSetChanged();
						}
					}else if(resultMsg.equals("-2")){
						mHandler.sendEmptyMessage(1105);
					}else{
						// Any other code leaves the views as they are and shows the server's Msg
						// text.
						ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not valid JSON, or lacks the expected keys, is handled in
					// the same way as a lost network.
					if (QUERY_TAG == 1002) {
						pageIndex--;
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					} else {
						mHandler.sendEmptyMessage(1101);
					}
				}
			}
		}
	}
}
