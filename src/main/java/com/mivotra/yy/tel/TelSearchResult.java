/*
 * Shows a paged list of doctors matching the keyword and type taken from the intent, and opens
 * TelDoctorInfo for a tapped doctor. requestData sets the page by tag: 1001 is the first load
 * (page 1, handler message 1106), 1002 is load-more (next page), 1003 is pull-to-refresh (page 1).
 * It then starts QueryDocTask, which posts a QueryDoctorList request for 10 rows. The tag and page
 * are captured when the task is created, and the reply is passed with them, the shared doctors
 * list, the adapter and the handler to ConfigUtils.dealResult.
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
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.adapter.DoctorListAdapter;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelSearchResult extends ParentActivity {
	private TextView activity_back_btn, activity_title_content;
	private CustomListView search_result_listview;
	private ListViewHandler mListViewHandler;
	private String search_name,type;
	private LinearLayout no_data_txt, loadingview;
	private RelativeLayout network_error;

	/**
	 * Filled through ConfigUtils.dealResult; the adapter and the item click handler both read this
	 * list.
	 */
	public List<DoctorDetail> doctors = new ArrayList<DoctorDetail>();
	private DoctorListAdapter qDoctorListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		search_name = getIntent().getStringExtra("search_name");
		type = getIntent().getStringExtra("type");
		initTitle();
		// The handler is built on the UI thread's looper over the list, error, empty and loading
		// views, and receives the 1101 and 1106 messages sent in requestData.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				search_result_listview, network_error, no_data_txt, loadingview);
		activity_title_content.setText("搜索结果-" + search_name);
		qDoctorListAdapter = new DoctorListAdapter(mBaseContext, doctors);
		search_result_listview.setAdapter(qDoctorListAdapter);
		search_result_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1003);
			}
		});
		search_result_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
		search_result_listview.setOnItemClickListener(itemClick);

		// The first load runs as soon as the list and listeners are wired.
		requestData(1001);

	}

	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		search_result_listview = (CustomListView) findViewById(R.id.activity_listivew);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		activity_back_btn.setOnClickListener(clickEvent);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are one ahead of doctors here, so position 1 opens doctors.get(0).
			DoctorDetail mDoctorDetail = doctors.get(position - 1);
			Intent doctor_intent = new Intent(mBaseContext,
					TelDoctorInfo.class);
			Bundle bundle = new Bundle();
			// The whole DoctorDetail is passed as a Serializable under "mDoctorDetail".
			bundle.putSerializable("mDoctorDetail", mDoctorDetail);
			doctor_intent.putExtras(bundle);
			startActivity(doctor_intent);
		}
	};
	/**
	 * Tag and page of the most recent request; pageIndex only moves forward on a 1002 load-more.
	 */
	private int QUERY_TAG = 1001;
	private int pageIndex = 1;

	private void requestData(int queryTag) {
		// With no network, message 1101 goes to the handler and both the refresh and load-more
		// indicators are ended, so neither stays spinning. The page number is left unchanged.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
			search_result_listview.onLoadMoreComplete();
			search_result_listview.onRefreshComplete();
			return;
		}
		this.QUERY_TAG = queryTag;
		if (queryTag == 1001) {
			pageIndex = 1;
			mListViewHandler
					.sendEmptyMessage(1106);
		} else if (queryTag == 1002) {
			// E.g. after page 1 is shown, one load-more asks for page 2 and a second asks for page
			// 3.
			this.pageIndex = pageIndex + 1;
		} else if (queryTag == 1003) {
			pageIndex = 1;
		}
		new QueryDocTask().execute();
	}

	private class QueryDocTask extends AsyncTask<String, Integer, String> {
		/**
		 * Read when the task is constructed on the UI thread, so a later requestData that changes
		 * QUERY_TAG or pageIndex does not change what this task sends or reports.
		 */
		private final int mQueryTag = QUERY_TAG;
		private final int mPageIndex = pageIndex;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// String concatenation turns a null keyword or type into the text "null" rather than
			// failing.
			map.put("Keyword", search_name + "");
			map.put("Type", type+ "");
			map.put("PageIndex", mPageIndex + "");
			// Fixed page size; pageIndex counts pages of 10 rows.
			map.put("PageSize", "10");
			DataForApi mData = new DataForApi(mBaseContext,
					"QueryDoctorList", map);
			// Uses the unsigned parameter set from DataForApi, unlike the signed set used for
			// uploads and replies.
			String strResult = HttpUtils_2.doPost(
					"http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					mData.getNameValuePairWithoutSign());
			System.out.println("医生信息" + strResult.toString());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// dealResult gets the captured tag and page along with the shared list, adapter and
			// handler, and does all of the response handling.
			ConfigUtils.dealResult(mBaseContext, search_result_listview,
					mQueryTag, doctors, result, DoctorDetail.class, mPageIndex,
					qDoctorListAdapter, mListViewHandler);
		}
	}
}
