/*
 * Shows a paged, pull-to-refresh list of hospitals near the user's stored location and opens a
 * hospital's doctor list when a row is tapped. Each load goes through requestData, which checks
 * the network, then checks for a stored location, then sets the page number from a tag before it
 * starts a background request. Tag 1001 is the first load or a retry, 1002 loads more, and 1003
 * refreshes. The request posts the page, the coordinates and a city id. The response, the shared
 * provinceList, the adapter and the state handler all go to ConfigUtils.dealResult.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpLocation;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.QueryNearHospitalDoctor;
import com.mivotra.yy.query.bean.NearHospitalDetail;
import com.mivotra.yy.tel.adapter.TelYuyueListAdapter;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelMakeAppointment extends ParentActivity implements
		View.OnClickListener {
	private TextView activity_title_content;
	private TextView activity_back_btn;
	/**
	 * Backing list shared by the adapter and the row click handler; it is passed to
	 * ConfigUtils.dealResult with every response.
	 */
	public List<NearHospitalDetail> provinceList = new ArrayList<NearHospitalDetail>();
	private TelYuyueListAdapter qByDeptadapter;
	private CustomListView query_near_hospital_listivew;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	/**
	 * Tag of the most recent request, set in requestData just before a task is created so the task
	 * can capture it.
	 */
	private int QUERY_TAG = 1001;
	/**
	 * Page number starting at 1, reset to 1 by tags 1001 and 1003 and increased by 1002.
	 */
	private int pageIndex = 1;
	private HttpLocation mHttpLocation;
	private ListViewHandler mListViewHandler;
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.activity_listivew:
				Intent hosintent = new Intent(mBaseContext,
						QueryNearHospitalDoctor.class);
				// Rows are offset by one from the list, so tapping position 1 reads
				// provinceList.get(0).
				hosintent.putExtra("hospitalId", provinceList
						.get(position - 1).getHospitalId());
				startActivity(hosintent);
				break;
			}
		}
	};
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {
		@Override
		public void execute(int tag, int position) {
			switch (tag) {
			// Tag 1008 restarts a first-page load; requestData is only re-entered from here when
			// no location was stored.
			case 1008:
				requestData(1001);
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
		initTitle();
		activity_title_content.setText("预约挂号-选择医院");
		// The handler is built on the UI thread's looper and holds the list and the error, empty
		// and loading views; requestData sends it message codes such as 1101 and 1106.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				query_near_hospital_listivew, network_error, no_data_txt,
				loadingview);
		qByDeptadapter = new TelYuyueListAdapter(mBaseContext, provinceList);
		query_near_hospital_listivew.setAdapter(qByDeptadapter);
		query_near_hospital_listivew
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						requestData(1003);
					}
				});
		query_near_hospital_listivew
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						requestData(1002);
					}
				});
		query_near_hospital_listivew.setDivider(null);
		query_near_hospital_listivew.setOnItemClickListener(itemClick);
		// The first load runs once all views, the adapter and the listeners are in place.
		requestData(1001);
	}

	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		query_near_hospital_listivew = (CustomListView) findViewById(R.id.activity_listivew);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.network_error:
		case R.id.no_data_txt:
			requestData(1001);
			break;
		default:
			break;
		}
	}

	/**
	 * 调用数据加载
	 */
	private void requestData(int queryTag) {
		// When offline, code 1101 goes to the handler and both list indicators are completed, so a
		// pull or a load-more spinner never stays open.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler
					.sendEmptyMessage(1101);
			query_near_hospital_listivew.onLoadMoreComplete();
			query_near_hospital_listivew.onRefreshComplete();
		} else {
			// A stored latitude of "0" (also the default) counts as no location: a HttpLocation is
			// created with adapterReturnListener and no hospital query is sent.
			if (PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0")
					.equals("0")) {
				mHttpLocation = new HttpLocation(mBaseContext,
						adapterReturnListener);
			} else {
				// Example: after two load-more calls pageIndex is 3, and a pull-to-refresh (1003)
				// sets it back to 1 without sending 1106, while 1001 also sends 1106.
				if (queryTag == 1001) {
					pageIndex = 1;
					mListViewHandler
							.sendEmptyMessage(1106);
				} else if (queryTag == 1002) {
					pageIndex++;
				} else if (queryTag == 1003) {
					pageIndex = 1;
				}
				this.QUERY_TAG = queryTag;
				new QueryYuyueHosTask().execute();
			}
		}
	}

	private class QueryYuyueHosTask extends AsyncTask<String, Integer, String> {
		/**
		 * These initializers run when the task is constructed on the UI thread, so each task keeps
		 * the tag and page of its own request even if another request changes the fields later.
		 */
		private final int mQueryTag = QUERY_TAG;
		private final int mPageIndex = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageIndex", mPageIndex + "");
			// Ten hospitals per page; the page number sent is the captured mPageIndex.
			map.put("PageSize", "10");
			map.put("Longitude",
					PreferenceUtils.getPrefString(mBaseContext, "Longitude",
							"0"));
			map.put("Latitude",
					PreferenceUtils.getPrefString(mBaseContext, "Latitude", "0")
							+ "");
			map.put("CityId",
					PreferenceUtils.getPrefString(mBaseContext, "cityId", "0")
							+ "");
			// The parameters are sent without a signature.
			String strResult = HttpUtils_2.doPost("http://svrapi.clinic-api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext,
							"QueryHospitalList", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// The captured tag and page are passed here rather than the fields, so the response is
			// handled for the request that produced it.
			ConfigUtils.dealResult(mBaseContext,
					query_near_hospital_listivew, mQueryTag, provinceList,
					result, NearHospitalDetail.class, mPageIndex, qByDeptadapter,
					mListViewHandler);
		}
	}

}
