/*
 * Shows a paged list of questions for one department, loaded from a remote API. onCreate reads
 * deptId and deptName from the intent, binds views in init, then calls requestData(1001) for the
 * first page; pull-to-refresh sends 1003 and load-more sends 1002. requestData sets pageIndex and
 * the shared QUERY_TAG, then starts a QueryDeptQuestionListTask. Its onPostExecute clears or
 * appends to mQModel.qDList, which the adapter also holds, and drives the list's empty, error and
 * loaded views through mListViewHandler messages. Picking a department from the title popup, or
 * getting a keyword back from the search screen, reloads from page 1.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.mivotra.yy.tel.TelQuestionDetail;
import com.mivotra.yy.tel.bean.DeptDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;
import com.mivotra.yy.widget.popup.Yihuan_Pop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据科室查看分类问题列表
 * 
 */
public class QueryByDeptQuestionList extends ParentActivity implements
		View.OnClickListener {

	private TextView activity_title_content, activity_back_btn;
	private QueryDeptQuestionListAdapter mListAdapter;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt, loadingview;
	private CustomListView question_list;
	private ListViewHandler mListViewHandler;
	/**
	 * qDList is the same list passed to the adapter in onCreate, so the task's clear and addAll
	 * calls show on screen once notifyDataSetChanged runs.
	 */
	private QueryByDeptQuestionListModel mQModel = new QueryByDeptQuestionListModel();// 数据集
	/**
	 * pageIndex is advanced before a load-more request and stepped back when that request fails;
	 * maxPageIndex is reset to 0 before each request and set from the response's Count.
	 */
	private int pageIndex = 1, maxPageIndex = 0;// 当前请求的页数，总页数
	private String orderState = "0";
	private String deptId, deptName;
	/**
	 * Tag of the most recent request, written by requestData; onPostExecute reads it to choose
	 * between clearing and appending.
	 */
	private int QUERY_TAG = 1001; // 标记请求
	private QueryDeptQuestionListTask mTask; // 当前请求任务
	private Yihuan_Pop myihuan_pop;
	private ImageView searchview;
	/**
	 * Sent as Keyword with every request; only the search screen's result replaces it, and nothing
	 * here clears it.
	 */
	private String keyword = ""; // 搜索关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		// The starting intent must carry extras, because getExtras() is used without a null check.
		deptId = getIntent().getExtras().getString("deptId");
		deptName = getIntent().getExtras().getString("deptName");
		init();
		// Created after init because it needs the list, error, empty and loading views that init
		// looks up.
		mListViewHandler = new ListViewHandler(Looper.myLooper(), question_list,
				network_error, no_data_txt, loadingview);
		mListAdapter = new QueryDeptQuestionListAdapter(mBaseContext,
				mQModel.qDList);
		question_list.setAdapter(mListAdapter);
		// 下拉刷新
		question_list.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestData(1003);
			}
		});
		// 上拉更多
		question_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
		requestData(1001);
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		searchview = (ImageView) findViewById(R.id.serarch);
		searchview.setVisibility(View.VISIBLE);
		activity_title_content.setText(deptName);
		Drawable drawable = getResources().getDrawable(
				R.drawable.quetionlist_selector);
		activity_title_content.setCompoundDrawablesWithIntrinsicBounds(null,
				null, drawable, null);
		activity_title_content.setCompoundDrawablePadding(8);
		activity_title_content.setOnClickListener(this);
		question_list = (CustomListView) findViewById(R.id.activity_listivew);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		// clickEvent is shared with the department popup; onItemClick tells the two apart by the
		// parent view's id.
		question_list.setOnItemClickListener(clickEvent); // 每一条点击
		searchview.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_txt:// 没有数据，从新请求
		case R.id.network_error:// 网络错误，重新请求
			// Tapping either the empty view or the error view retries a full first-page load.
			requestData(1001);
			break;
		case R.id.serarch:// 搜索
			Intent searchintent = new Intent(mBaseContext,QueryYihuanSearch.class);
			// Request code 1401 is the one onActivityResult checks to read the returned keyword.
			startActivityForResult(searchintent, 1401);
			break;
		case R.id.activity_title_content:// 点击科室
			activity_title_content.setSelected(true);
			// A new popup is built on each tap from the cached department list, and its item
			// clicks come back to clickEvent with parent id order_listview.
			myihuan_pop = new Yihuan_Pop(mBaseContext, clickEvent,
					CachePreference.getDepartmentInfo(this));
			myihuan_pop.showAsDropDown(activity_title_content, 0, 0);
			myihuan_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					activity_title_content.setSelected(false);
				}
			});
			break;
		case R.id.activity_back_btn:// 返回
			finish();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search returns no data and leaves the list alone; otherwise the keyword is
		// replaced and the list reloads from page 1.
		if (data != null) {
			switch (requestCode) {
			case 1401:
				keyword = data.getExtras().getString("keyword");
				requestData(1001);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 每条问题点击详情
	 * */
	AdapterView.OnItemClickListener clickEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.activity_listivew://根据科室提问列表点击每一项
				Intent intent = new Intent(mBaseContext, TelQuestionDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("isMyQuetion", "false");
				// The list position is shifted down by one before indexing qDList, so position 1
				// maps to the first question.
				bundle.putString("QuestionId",
						mQModel.qDList.get(position - 1).getQuestionId());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.order_listview:
				// The popup position indexes the same cached department list; deptId and the title
				// are updated before requestData so the new request uses the chosen department.
				deptId = ((DeptDetail) CachePreference.getDepartmentInfo(
						QueryByDeptQuestionList.this).get(position)).getId();
				activity_title_content.setText(((DeptDetail) CachePreference
						.getDepartmentInfo(QueryByDeptQuestionList.this)
						.get(position)).getDeptName());
				requestData(1001);
				myihuan_pop.dismiss();
				break;
			}
		}
	};

	/**
	 * 请求数据
	 */
	private void requestData(int queryTag) {
		// When offline, message 1101 is sent and both the refresh and load-more indicators are
		// closed, so neither gesture is left spinning.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			question_list.onLoadMoreComplete();
			question_list.onRefreshComplete();
			return;
		}
		// While a task is still running, a load-more request is dropped and its indicator closed;
		// a first load or refresh cancels the running task and replaces it.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			if (queryTag == 1002) {
				question_list.onLoadMoreComplete();
				return;
			}
			mTask.cancel(true);
		}
		// QUERY_TAG must be set before the task is constructed, because the task copies it into
		// its tag field at construction.
		QUERY_TAG = queryTag;
		if (queryTag == 1001) {
			// A first load resets to page 1 and sends message 1106; a refresh also resets to page
			// 1 but sends nothing, and load-more moves one page forward, so after pages 1 to 3 it
			// asks for page 4.
			pageIndex = 1;
			mListViewHandler.sendEmptyMessage(1106);
		} else if (queryTag == 1002)
			pageIndex++;
		else if (queryTag == 1003) {
			pageIndex = 1;
		}
		mTask = new QueryDeptQuestionListTask();
		mTask.execute();
	}

	/**
	 * 请求根据科室提问列表数据
	 * */
	private class QueryDeptQuestionListTask extends
			AsyncTask<String, Integer, String> {
		/**
		 * Captured when the task is created, so onCancelled closes the indicator for this task's
		 * own request even after QUERY_TAG has changed.
		 */
		private final int tag = QUERY_TAG;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (tag == 1002)
				question_list.onLoadMoreComplete();
			else if (tag == 1003)
				question_list.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Page size is fixed at 10 and Sort is always 0, while deptId, keyword and pageIndex
			// are read from the activity when the task runs.
			map.put("DeptId", deptId + "");
			map.put("Sort", "0");
			map.put("Keyword", keyword);
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
			String result = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/Excute", (new DataForApi(mBaseContext,
							"QueryQuestionList", map))
							.getNameValuePairWithoutSign());
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// A first load or a refresh clears the list before parsing, so the new page replaces
			// the old rows; load-more keeps them and appends.
			switch (QUERY_TAG) {
			case 1001:
				dismissProgressDialog();
				mQModel.qDList.clear();
				break;
			case 1002:
				question_list.onLoadMoreComplete();
				break;
			case 1003:
				mQModel.qDList.clear();
				question_list.onRefreshComplete();
				break;
			default:
				break;
			}
			try {
				JSONObject jsonResult = new JSONObject(result);
				String resultCode = jsonResult.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject mData = jsonResult.getJSONObject("Data");
					JSONArray mList = mData.getJSONArray("List");
					// The total page count is derived from the Count string by
					// ConfigUtils.getMaxPageIndex.
					maxPageIndex = ConfigUtils.getMaxPageIndex(mData
							.getString("Count"));// 获取总页数
					if (mList.length() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						// 判断是否最到最后一项
						if (pageIndex == maxPageIndex)
							question_list.setIsLoadEnd(true);
						else
							question_list.setIsLoadEnd(false);
						mListViewHandler.sendEmptyMessage(1103);
						// 追加问题列表
						mQModel.qDList.addAll(JsonUtil.Json2List(
								mList.toString(), DeptQuestionDetail.class));
						mListAdapter.notifyDataSetChanged();
					}
				} else if (resultCode.equals("300") || resultCode.equals("-2")) {
					// Codes 300 and -2 undo the page step of a load-more and show the same view as
					// an empty list (message 1105).
					if (QUERY_TAG == 1002)
						pageIndex--;
					mListViewHandler.sendEmptyMessage(1105);
				} else {
					// Any other code undoes a load-more page step and shows the server's Msg text
					// as a toast.
					if (QUERY_TAG == 1002)
						pageIndex--;
					ToastDialog.showToast(mBaseContext,
							jsonResult.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that cannot be parsed undoes a load-more page step and sends message
				// 1101.
				if (QUERY_TAG == 1002)
					pageIndex--;
				mListViewHandler.sendEmptyMessage(1101);
			}
		}
	}
}
