/*
 * Shows a paged, pull-to-refresh list of customer evaluations for the nurse passed in the
 * launching intent as mNurseDetail. Each load goes through requestData, which checks the network,
 * sets pageIndex for the mode and starts a QueryMyAsk task that posts the nurse id, page and a
 * page size of 10. The reply goes, with mAskList, the adapter and mListViewHandler, to
 * ConfigUtils.dealResult. Modes are 1001 for a first load, 1002 for the next page and 1003 for a
 * refresh. Tapping the error or empty view retries with a first load.
 */
package com.mivotra.yy.nurse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.bean.PingJiaDetail;
import com.mivotra.yy.nurse.adapter.NearNursePingjiaAdapter;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 评价列表
 */

public class NursePingjiaDetail extends ParentActivity implements
		View.OnClickListener {

	private TextView activity_back_btn, activity_title_content;
	private List<PingJiaDetail> mAskList = new ArrayList<PingJiaDetail>();
	private NearNursePingjiaAdapter mAdapter;
	private CustomListView ask_history_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt, loadingview;
	/**
	 * pageIndex starts at 1 and QUERY_TAG at 1001, the mode of the first load in onCreate.
	 */
	private int pageIndex = 1,QUERY_TAG=1001;
	private NurseDetail mNurseDetail;
	private ListViewHandler mListViewHandler;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		// Read once; its nurse id is sent with every page request.
		mNurseDetail=(NurseDetail) getIntent().getExtras().getSerializable("mNurseDetail");
		init();
		// Built after init, because it takes the list and state views that init looks up.
		mListViewHandler=new ListViewHandler(Looper.myLooper(), ask_history_listview, network_error, no_data_txt, loadingview);
		mAdapter=new NearNursePingjiaAdapter(mBaseContext, mAskList);
		ask_history_listview.setAdapter(mAdapter);
		ask_history_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				requestData(1003);
			}
		});
		ask_history_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				requestData(1002);
			}
		});
		// First load with mode 1001, which also resets pageIndex to 1 and sends 1106.
		requestData(QUERY_TAG);
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("评价列表");
		ask_history_listview = (CustomListView) findViewById(R.id.activity_listivew);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.network_error:
		// The error and empty views both retry with a first-page load.
		case R.id.no_data_txt:
			requestData(1001);
			break;
		default:
			break;
		}
	}

	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			// Offline: 1101 goes to the handler, a toast is shown, and both spinners are stopped
			// so the list does not stay waiting.
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			ask_history_listview.onLoadMoreComplete();
			ask_history_listview.onRefreshComplete();
		} else {
			QUERY_TAG = queryTag;
			if (queryTag == 1001) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				pageIndex++;
			} else if (queryTag == 1003) {
				pageIndex = 1;
			}
			new QueryMyAsk().execute();
		}
	}

	private class QueryMyAsk extends AsyncTask<String, Integer, String> {
		/**
		 * Mode and page are copied when the task is constructed on the main thread, so a later
		 * requestData cannot change what this task sends or reports.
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
			map.put("NurseId", mNurseDetail.getNurseId());
			map.put("PageIndex", mPageIndex + "");
			map.put("PageSize", "10");
			String strResult = HttpUtils_2
					.doPost(
							"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext,
									"NurseCustomerEvaluationList", map).getNameValuePairWithoutSign()
							);
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// dealResult gets the captured mode and page rather than the current fields.
			ConfigUtils.dealResult(mBaseContext,
					ask_history_listview, mQueryTag, mAskList, result,
					PingJiaDetail.class, mPageIndex, mAdapter, mListViewHandler);
		}
	}

}
