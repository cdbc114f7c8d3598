/*
 * Lists the posts the signed-in user has replied to, ten per page, and opens the detail screen for
 * a tapped post. requestData moves pageIndex and QUERY_TAG and starts QueryMyHuanyouTask, which
 * posts a QueryReplyPostList request for the stored user id. Its onPostExecute appends the parsed
 * page to mModel.List, shown by a BBSListAdapter, and sends status codes to ListViewHandler.
 * Returning from the detail screen with RESULT_OK reloads from page one.
 */
package com.mivotra.yy.bbs;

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
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSListAdapter;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的回复--显示当前用户回复过的帖子列表
 * 
 */
public class BBSMainMyReply extends ParentActivity implements View.OnClickListener {


	private CustomListView huanyou_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	private BBSListModel mModel = new BBSListModel();
	private BBSListAdapter question_listadapter;
	private ListViewHandler mListViewHandler;
	/**
	 * One-based number of the page last requested; a load-more raises it before the query and
	 * steps it back when that query fails.
	 */
	private int pageIndex = 1;
	/**
	 * Tag of the latest request: 1001 and 1003 restart at page one, 1002 asks for the next page.
	 */
	private int QUERY_TAG = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		this.init();
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Scrolling to the end asks for the next page with tag 1002.
				BBSMainMyReply.this.requestData(1002);
			}
		});
		// 列表
		mListViewHandler = new ListViewHandler(Looper.myLooper(), huanyou_listview,
				network_error, no_data_txt, loadingview);
		// The adapter shares mModel, so appending to mModel.List and calling notifyDataSetChanged
		// updates the rows.
		this.question_listadapter = new BBSListAdapter(mBaseContext, mModel);
		huanyou_listview.setAdapter(question_listadapter);
		this.requestData(1001);
	}

	private void init() {
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		huanyou_listview = (CustomListView) this.findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);
		((TextView) findViewById(R.id.activity_title_content)).setText("我的回复");
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) this.findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	/**
	 * item点击事件
	 */
	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext,
						getResources().getString(R.string.network_error));
			} else {
				// Subtracts one from the tapped position to index mModel.List; unlike the post
				// list, no read state or unread counter is touched here.
				BBSQuestionDetail mQuestionDetail = mModel.List.get(position - 1);
				Intent intent = new Intent(mBaseContext, BBSDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mQuestionDetail", mQuestionDetail);
				bundle.putString("isFromTuiSong", "false");
				intent.putExtras(bundle);
				// Request code 1109 is matched in onActivityResult to reload from page one when
				// the detail screen returns RESULT_OK.
				BBSMainMyReply.this.startActivityForResult(intent,
						1109);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.no_data_txt:
		case R.id.network_error:
			// 网络不行
			this.requestData(1001);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1109:
				this.requestData(1001);
				break;
			default:
				break;
			}
		}
	}

	// 连接服务器请求数据或查询数据
	private void requestData(int queryTag) {
		// When offline, the handler gets 1101 and both indicators are ended, leaving pageIndex and
		// QUERY_TAG as they were.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
			return;
		} else {
			// The task copies QUERY_TAG when it is created; its onPostExecute clears the list only for a full reload.
			QUERY_TAG = queryTag;

			// Example: after page 2 is loaded, a 1002 call makes pageIndex 3; 1001 or 1003 resets
			// it to 1, and only 1001 also sends 1106 to the handler.
			if (queryTag == 1001) {
				pageIndex = 1;
				mListViewHandler
						.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				pageIndex++;
			} else if (queryTag == 1003) {
				pageIndex = 1;
			}

			new QueryMyHuanyouTask().execute();
		}
	}

	private class QueryMyHuanyouTask extends AsyncTask<String, Integer, String> {
		/**
		 * Fixed when the task is created, so a newer requestData call cannot change how this
		 * response is merged.
		 */
		private final int mTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();

			// Only the stored user id and the paging values are sent; no user type goes with this
			// request.
			map.put("UserId",UserPreference.getUserInfo(0,BBSMainMyReply.this.mBaseContext));
			
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryReplyPostList",
							map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; the indicators are ended before parsing so they stop even if
			// parsing throws.
			BBSMainMyReply.this.dismissProgressDialog();
			huanyou_listview.onRefreshComplete();
			huanyou_listview.onLoadMoreComplete();
			// 先判断是否进行了翻页
			if (mTag == 1001
					|| mTag == 1001) {
				mModel.List.clear();
			}
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result,
						DataDetailDo.class);
				// On code "0" the end flag is set from pageIndex and the total count, then the
				// rows are appended.
				if (mResult.getCode().equals("0")) {
					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData().getCount())) {
						huanyou_listview.setIsLoadEnd(true);
					} else {
						huanyou_listview.setIsLoadEnd(false);
					}
					mModel.List.addAll(JsonUtil.Json2List(mResult.getData()
							.getList().toString(), BBSQuestionDetail.class));

					// The size check covers the whole accumulated list, so an empty later page
					// keeps earlier rows visible.
					if (mModel.List.size() == 0) {
						mListViewHandler
								.sendEmptyMessage(1105);
					} else {
						mListViewHandler
								.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
					}
				} else if (StringUtil.isNoData(mResult.getCode())) {
					mListViewHandler
							.sendEmptyMessage(1105);
				} else {
					// For other error codes only a load-more's page increment is undone and the
					// server message shown; no status code is sent to the handler.
					if (mTag == 1002) {
						pageIndex--;
					}
					ToastDialog.showToast(mBaseContext, mResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse failure a load-more steps back its page, e.g. 4 back to 3, while
				// other tags send 1101 to the handler.
				if (mTag == 1002) {
					pageIndex--;
				} else {
					mListViewHandler.sendEmptyMessage(1101);
				}
			}
		}

	}

}
