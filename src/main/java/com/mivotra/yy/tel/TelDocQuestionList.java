/*
 * Shows a paged, pull-to-refresh list of questions for the doctor whose id arrives in the
 * launching intent, and opens a question's detail screen on tap. onCreate looks up the views,
 * binds the adapter to mQModel.qDList and issues the first request. ConfigUtils.dealResult later
 * receives that same list together with the adapter and the ListViewHandler. Every load goes
 * through requestData, which sets the shared QUERY_TAG and pageIndex fields and then starts a
 * QueryDeptQuestionListTask. The task copies both values when it is built and hands the server
 * reply, tag and page to ConfigUtils.dealResult.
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
import com.mivotra.yy.query.adapter.QueryDeptQuestionListAdapter;
import com.mivotra.yy.query.bean.DeptQuestionDetail;
import com.mivotra.yy.query.bean.QueryByDeptQuestionListModel;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.HashMap;
import java.util.Map;

public class TelDocQuestionList extends ParentActivity implements View.OnClickListener{
	private TextView activity_title_content,activity_back_btn;
	private CustomListView listview;
	private LinearLayout loadingview, no_data_txt;
	private RelativeLayout network_error;
	private QueryByDeptQuestionListModel mQModel = new QueryByDeptQuestionListModel();
	private QueryDeptQuestionListAdapter mListAdapter;
	private ListViewHandler mListViewHandler;

	private String doctorId;
	private int pageIndex = 1;
	private int QUERY_TAG = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		init();
		// The handler is built after init() because it needs the views that init() looks up; it
		// uses the main looper, since onCreate runs there.
		mListViewHandler = new ListViewHandler(Looper.myLooper(), listview,
				network_error, no_data_txt, loadingview);
		listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh uses tag 1003, which restarts at page 1 but, unlike the initial load,
				// sends no 1106 message to the handler.
				requestData(1003);
			}
		});
		listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Load-more uses tag 1002, which advances pageIndex by one before querying.
				requestData(1002);
			}
		});
		// The adapter and the result handling share mQModel.qDList as the backing list.
		mListAdapter = new QueryDeptQuestionListAdapter(mBaseContext, mQModel.qDList);
		listview.setAdapter(mListAdapter);

		requestData(1001);
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		doctorId = getIntent().getStringExtra("DoctorId");
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("解答问题");
		listview = (CustomListView) findViewById(R.id.activity_listivew);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);

		listview.setOnItemClickListener(clickEvent);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener clickEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mBaseContext, TelQuestionDetail.class);
			Bundle bundle = new Bundle();
			bundle.putString("isMyQuetion", "false");
			// Subtracts one from the clicked position, so position 1 opens the question at index
			// 0; this assumes one row sits ahead of the data rows.
			bundle.putString("QuestionId", mQModel.qDList.get(position - 1)
					.getQuestionId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.network_error:
		case R.id.no_data_txt:
			// Tapping either the error view or the empty view retries as a fresh first load.
			requestData(1001);
			break;

		default:
			break;
		}
	}

	/**
	 * 请求数据的方法
	 * 
	 * @param queryTag
	 */
	private void requestData(final int queryTag) {
		// Without a network no request is sent: message 1101 goes to the handler, and both the
		// load-more and refresh indicators are closed so the list does not stay busy.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
			listview.onLoadMoreComplete();
			listview.onRefreshComplete();
		} else {
			// Tags 1001 and 1003 reset to page 1, while 1002 moves on, e.g. from page 2 to 3; any
			// other tag keeps the current page.
			QUERY_TAG = queryTag;
            if (queryTag == 1001) {
                pageIndex = 1;
                mListViewHandler.sendEmptyMessage(1106);
            } else if (queryTag == 1002) {
                pageIndex++;
            }else if (queryTag == 1003) {
                pageIndex = 1;
            }
            
			new QueryDeptQuestionListTask().execute();
		}
	}
	
	private class QueryDeptQuestionListTask extends AsyncTask<String, Integer, String> {
        /**
         * Tag and page are copied when the task is built on the main thread, so a later
         * requestData call that changes the fields cannot alter what this task requests or
         * reports.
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
            map.put("DoctorId", doctorId + "");
            map.put("Sort", "0");
            map.put("PageIndex", mPageIndex + "");
            // Each page asks for ten questions, and Sort is always sent as 0.
            map.put("PageSize", "10");
            String strResult = HttpUtils_2.doPost("http://svrapi.clinic-api.example/WebServiceMobileClientApi.asmx/Excute",
                    new DataForApi(mBaseContext, "QueryQuestionListByDoctorId", map)
                            .getNameValuePairWithoutSign());
            return strResult.toString();
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the result handling can update the list, adapter and
            // handler directly.
            dismissProgressDialog();
            ConfigUtils.dealResult(mBaseContext, listview, mQueryTag,
            		mQModel.qDList, result, DeptQuestionDetail.class, mPageIndex,
                    mListAdapter, mListViewHandler);
        }
    }
}
