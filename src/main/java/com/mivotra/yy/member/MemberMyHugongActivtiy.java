/*
 * Shows the current user's nurses in a paged list with pull-to-refresh and load-more, and opens a
 * detail screen when a row is tapped. Every load goes through requestData with a tag: 1001 for the
 * first load and retries, 1002 for load-more and 1003 for pull-to-refresh. requestData sets
 * pageIndex and QUERY_TAG, then starts a QueryMyHugongTask, which posts the user id and page on a
 * background thread. On the main thread the task clears or extends mNurseList, which the adapter
 * shares, and sends ListViewHandler messages to switch between the list, loading, empty and error
 * views.
 */
package com.mivotra.yy.member;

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
import com.mivotra.yy.nurse.NurseDetailActivity;
import com.mivotra.yy.nurse.adapter.NurseListAdapter;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descrip:我的护工界面
 */
public class MemberMyHugongActivtiy extends ParentActivity {

	private TextView activity_back_btn;
	private TextView activity_title_content;
	private CustomListView my_hogong_list;
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	private LinearLayout loadingview;

	private ListViewHandler mListViewHandler;
	private NurseListAdapter mNurseAdapter;
	/**
	 * Shared by reference with mNurseAdapter and changed only in onPostExecute, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	private List<NurseDetail> mNurseList = new ArrayList<NurseDetail>();

	/**
	 * One-based page to request next; tags 1001 and 1003 reset it to 1 and tag 1002 increments it.
	 */
	private int pageIndex = 1;
	/**
	 * Last page number, derived from the reply's Count; loading that page marks the list as fully
	 * loaded.
	 */
	private int maxPageIndex = 0;
	/**
	 * Tag of the latest request, copied into each new QueryMyHugongTask.
	 */
	private int QUERY_TAG = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		initView();
		// Bound to this thread's looper, and created before requestData because requestData sends
		// messages to it.
		mListViewHandler = new ListViewHandler(Looper.myLooper(), my_hogong_list,
				network_error, no_data_txt, loadingview);
		mNurseAdapter = new NurseListAdapter(mBaseContext, mNurseList, 1);
		my_hogong_list.setAdapter(mNurseAdapter);
		activity_title_content.setText("我的护工");
		requestData(1001);
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		my_hogong_list = (CustomListView) findViewById(R.id.activity_listivew);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		network_error.setOnClickListener(clickEvent);
		no_data_txt.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);
		my_hogong_list.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1003);
			}
		});
		my_hogong_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
		my_hogong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detail_intent = new Intent(mBaseContext, NurseDetailActivity.class);
				Bundle bundle = new Bundle();
				// Row positions run one ahead of mNurseList indexes, so position 1 opens
				// mNurseList.get(0).
				bundle.putSerializable("mNurseDetail", (Serializable) mNurseList.get(position - 1));
				bundle.putString("isShowPhonew", "true");
				detail_intent.putExtras(bundle);
				startActivity(detail_intent);
			}
		});
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_back_btn:
					finish();
					break;
				case R.id.no_data_txt:
					requestData(1001);
					break;
				case R.id.network_error:
					requestData(1001);
					break;
			}
		}
	};

	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			// A failed load-more only closes the list footer so the rows already shown stay
			// visible; other tags send 1101 to the handler.
			if (queryTag == 1002) {
				my_hogong_list.onLoadMoreComplete();
			} else {
				mListViewHandler.sendEmptyMessage(1101);
			}
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			my_hogong_list.onRefreshComplete();
		} else {
			// The offline branch above leaves pageIndex unchanged, so pressing load-more while
			// offline does not skip a page.
			QUERY_TAG = queryTag;
			if (queryTag == 1001) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				// For example, with page 1 shown, load-more sets pageIndex to 2 and the task
				// requests PageIndex 2.
				pageIndex++;
			} else if (queryTag == 1003) {
				pageIndex = 1;
			}
			new QueryMyHugongTask().execute();
		}
	}

	// ---------------------------------------------------------------------
	// async task for load data.
	private class QueryMyHugongTask extends AsyncTask<String, Integer, String> {
		/**
		 * Captured when the task is created on the main thread, so a later requestData call cannot
		 * change which tag or page this task handles.
		 */
		private final int mTag = QUERY_TAG;
		private final int mPage = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext) + "");
			map.put("PageIndex", mPage + "");
			map.put("PageSize", "10");

			DataForApi data = new DataForApi(mBaseContext, "UserNurseList", map);

			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					data.getNameValuePairWithoutSign());

			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {

			dismissProgressDialog();

			switch (mTag) {
				case 1001:
					dismissProgressDialog();
					// The list is cleared before the reply is parsed, so on the first load old
					// rows disappear even if parsing then fails.
					mNurseList.clear();
					break;

				case 1002:
					my_hogong_list.onLoadMoreComplete();
					break;

				case 1003:
					mNurseList.clear();
					my_hogong_list.onRefreshComplete();
					ToastDialog.showToast(mBaseContext, getString(R.string.refresh_done));
					break;
			}
			mNurseAdapter.notifyDataSetChanged();

			try {
				JSONObject jsonResult = new JSONObject(result);
				String resultCode = jsonResult.getString("Code");

				if (resultCode.equals("0")) {

					JSONObject data = jsonResult.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));

					// An empty page with no rows listed means there is no data at all; with rows
					// already listed it means the end was reached.
					if (mList.length() == 0) {
						if (mNurseList.isEmpty()) {
							mListViewHandler.sendEmptyMessage(1105); // 无数据
						} else {
							my_hogong_list.setIsLoadEnd(true);
						}
					} else {
						mNurseList.addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
						// For example, if Count yields a maxPageIndex of 3, loading page 3 turns
						// load-more off and pages 1 and 2 leave it on.
						if (mPage == maxPageIndex) {
							// last pager.
							my_hogong_list.setIsLoadEnd(true);
						} else {
							my_hogong_list.setIsLoadEnd(false);
						}
						mListViewHandler.sendEmptyMessage(1103); // 显示listview
						mNurseAdapter.notifyDataSetChanged();
					}

				} else if (resultCode.equals("-2")||resultCode.equals("300")) {
					// Codes -2 and 300 are shown the same way as an empty list.
					mListViewHandler.sendEmptyMessage(1105);

				} else {
					ToastDialog.showToast(mBaseContext, jsonResult.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply shows the error view only when no rows are listed, so rows
				// that loaded earlier stay visible.
				if (mNurseList.isEmpty()) {
					mListViewHandler.sendEmptyMessage(1101);
				}
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			}
		}

	}
}
