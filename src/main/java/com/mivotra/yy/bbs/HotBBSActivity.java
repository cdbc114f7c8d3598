/*
 * Shows a paged forum topic list for the forum id and list type passed in the launching Intent,
 * with the title chosen by type "3" or "1". requestData sets the page number from a query tag
 * (1001 for a first load, 1002 for load more) and starts QueryMyHuanyouTask. That task posts the
 * forum id, type, page and a page size of 10, then merges the parsed rows into the shared mModel
 * that the adapter displays. ListViewHandler receives numbered messages that switch between the
 * loading, empty, error and list views. Tapping a row opens BBSDetailActivity, and an OK result
 * from it reloads page 1.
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
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.HashMap;
import java.util.Map;

public class HotBBSActivity extends ParentActivity implements View.OnClickListener {
	private BBSListAdapter question_listadapter;
	private CustomListView huanyou_listview;
	private ListViewHandler mListViewHandler;
	/**
	 * Backing data shared with BBSListAdapter; the task clears or appends to mModel.List and then
	 * notifies the adapter.
	 */
	private BBSListModel mModel = new BBSListModel();
	private LinearLayout loadingview,no_data_txt;
	private RelativeLayout network_error;
	private String Forumid,Type;
	/**
	 * 1-based page sent as PageIndex; it is reset to 1 on a first load and moved forward or back
	 * by load-more requests and their results.
	 */
	private int pageIndex = 1 ;
	/**
	 * Tag of the most recent request; each task copies it into mTag when it is constructed.
	 */
	private int QUERY_TAG = 1001;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		// Both extras are used as read; init calls Type.equals, so a missing "Type" extra throws
		// NullPointerException there.
		Forumid = getIntent().getStringExtra("ForumId");
		Type = getIntent().getStringExtra("Type"); 
		init();
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
		// Built after init because it needs the views that init looks up, and before the first
		// requestData, which sends it messages.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				huanyou_listview, network_error, no_data_txt, loadingview);
		question_listadapter = new BBSListAdapter(mBaseContext, mModel);
		huanyou_listview.setAdapter(question_listadapter);
		requestData(1001);
	}
	private void init() {
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		huanyou_listview = (CustomListView) findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);
		if(Type.equals("3")){
			((TextView)findViewById(R.id.activity_title_content)).setText("热帖推荐");;
		}else if(Type.equals("1")){
			((TextView)findViewById(R.id.activity_title_content)).setText("最新话题");;
		}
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
		};
	};
	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (0 == DeviceInfo.getNetworkState(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			} else {
				// Rows are read at position-1, so clicked position 1 maps to mModel.List index 0.
				BBSQuestionDetail mQuestionDetail = mModel.List.get(position-1);
				Intent intent = new Intent(mBaseContext, BBSDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mQuestionDetail", mQuestionDetail);
				bundle.putString("isFromTuiSong","false");
				intent.putExtras(bundle);
				// Request code 1109 is matched in onActivityResult to reload the list from page 1.
				startActivityForResult(intent,1109);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; any other result leaves the list as it is.
		if (resultCode == -1) {
			switch (requestCode) {
			case 1109:
				requestData(1001);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * queryTag---1001:list view first load,1002:list view load more
	 * */
	private void requestData(int queryTag) {
		// Without a connection no task starts: the handler gets message 1101, and both list
		// indicators are stopped so the list is not left loading.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
		} else {
			QUERY_TAG = queryTag;
			if (queryTag == 1001) {
				// A first load goes back to page 1 and sends 1106 before the task runs.
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1106);
			} else if (queryTag == 1002) {
				// Load more advances the page before the request; for example, after pages 1 and 2
				// have loaded it asks for page 3.
				pageIndex++;
			} else if (queryTag == 1003) {
				pageIndex = 1;
			}
			new QueryMyHuanyouTask().execute();
		}
	}
	/**
	 * 查询话题列表
	 * */
	private class QueryMyHuanyouTask extends AsyncTask<String, Integer, String> {
		/**
		 * Copied at construction, so this task's result handling follows the tag it was started
		 * with even if a later request changes QUERY_TAG.
		 */
		private final int mTag = QUERY_TAG;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected String doInBackground(String... param) {
			final Map<String, String> map = new HashMap<String, String>();				
			map.put("ForumId", Forumid);
			map.put("Type",Type);//Type类型 1 最新话题  3 热帖推荐
			map.put("PageIndex", pageIndex+"");
			map.put("PageSize", "10");
			
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", 
					new DataForApi(mBaseContext, "QueryBBSList", map).getNameValuePairWithoutSign()).toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			huanyou_listview.onRefreshComplete();
			huanyou_listview.onLoadMoreComplete();
			// A first-load result replaces the list instead of appending to it.
			if (mTag == 1001 || mTag == 1001)
				mModel.List.clear();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// Whether more pages remain is decided from the current page and the total
					// count in the response; the flag tells the list view whether to keep offering
					// load more.
					if(ConfigUtils.isLoadEnd(pageIndex, mResult.getData().getCount()))
						huanyou_listview.setIsLoadEnd(true);
					else
				    	huanyou_listview.setIsLoadEnd(false);
					
					mModel.List.addAll(JsonUtil.Json2List(mResult.getData()
							.getList().toString(), BBSQuestionDetail.class));
					// The empty view is shown only when the merged list, not just this page, has
					// no rows.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						mListViewHandler.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
						
					}
				} else if (StringUtil.isNoData(mResult.getCode())) {
					mListViewHandler.sendEmptyMessage(1105);
				} else {
					ToastDialog.showToast(mBaseContext, mResult.getMsg());
					// A failed load more steps pageIndex back, so from page 3 it returns to 2, and
					// the next load more asks for page 3 again.
					if (mTag == 1002)
						pageIndex--;
				}
			} catch (Exception e) {
				// Parse failures are logged; a failed load-more page is retried on the next request,
				// and any other query shows the error view. Both load indicators were already stopped above.
				e.printStackTrace();
				if (mTag == 1002) {
					pageIndex--;
				} else {
					question_listadapter.notifyDataSetChanged();
					mListViewHandler.sendEmptyMessage(1101);
				}
			}
		}
	}
}
