/*
 * Shows forum posts matching a keyword within one forum as a paged pull-to-refresh list; both the
 * keyword and the forum id come from the launching intent. Every load goes through requestData,
 * which records the query tag, sets pageIndex and starts a QuerySearchTask. The task posts the
 * keyword, forum id, page and a page size of 10, then on the main thread parses the reply into
 * BBSQuestionDetail entries appended to mModel.List, which the adapter shares. View state is
 * driven by empty messages sent to mListViewHandler, and a tapped row opens BBSDetailActivity with
 * its entry.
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
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSListAdapter;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.handlers.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSListSearchResult extends ParentActivity {
	
	// 搜索关键字
	private String search_name;
	private TextView activity_back_btn,activity_title_content;
	private CustomListView search_result_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt,loadingview;
	/**
	 * Receives the list, error, empty and loading views in onCreate; every view-state change in
	 * this class is sent to it as an empty message.
	 */
	private ListViewHandler mListViewHandler;		
	private String forumId;
	private BBSListAdapter mListAdapter;
    /**
     * Shared with mListAdapter, so rows appear only after items are added to its List and
     * notifyDataSetChanged is called; items accumulate across pages until a tag clears them.
     */
    private BBSListModel mModel = new BBSListModel();
    // 查询标识
    private int QUERY_TAG = 1001;
    // 当前分页
    private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		search_name = getIntent().getStringExtra("search_name");
		forumId = getIntent().getStringExtra("forumId");
		// initTitle must run first because it binds the title and list views that the following
		// lines use.
		initTitle();
		activity_title_content.setText("搜索结果-"+search_name);
		
	    mListViewHandler = new ListViewHandler(Looper.myLooper(),
					search_result_listview, network_error, no_data_txt,
					loadingview);
	    mListAdapter = new BBSListAdapter(mBaseContext, mModel);
	    search_result_listview.setAdapter(mListAdapter);
	    // Pull-to-refresh reloads from page 1 with tag 1003 and, unlike the first load, sends no
	    // 1106 message.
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
        requestData(1001);
	}
	
	 View.OnClickListener clickEvent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.activity_back_btn:// 返回
					finish();
					break;
				default:
					break;
				}
			}
	    };
	    

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(mBaseContext,BBSDetailActivity.class);
			Bundle bundle = new Bundle();
			// Subtracts one from the clicked position, so position 1 opens List entry 0; the entry
			// is passed whole as a Serializable extra.
			BBSQuestionDetail mQuestionDetail = mModel.List.get(arg2-1);
			bundle.putSerializable("mQuestionDetail", mQuestionDetail);
			bundle.putString("isFromTuiSong", "false");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	 /**
	  * Besides the title, this also binds the list and the status views, which onCreate needs
	  * before it creates the handler and adapter.
	  */
	 private void initTitle() {
		    activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		    activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		    search_result_listview= (CustomListView) findViewById(R.id.activity_listivew);
		    no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		    loadingview = (LinearLayout) findViewById(R.id.loadingview);
		    network_error = (RelativeLayout) findViewById(R.id.network_error);
			activity_back_btn.setOnClickListener(clickEvent);
	 }
	    private void requestData(int queryTag) {
	        // When offline no task starts and pageIndex is left as it was; both the refresh and
	        // load-more indicators are closed so the list does not stay in a loading state.
	        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
	            mListViewHandler.sendEmptyMessage(1101);
	            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
	            search_result_listview.onLoadMoreComplete();
	            search_result_listview.onRefreshComplete();
	            return;
	        }

	        // Stored before the task is created, because the task copies QUERY_TAG into mTag in
	        // its field initializer.
	        QUERY_TAG = queryTag;

	        if (queryTag == 1001) { // 首次初始化
	            pageIndex = 1;
	            // Only the first load sends 1106; refresh and load-more keep the current list
	            // shown.
	            mListViewHandler.sendEmptyMessage(1106);
	        } else if (queryTag == 1002) { // load more
	            pageIndex++;
	        }else if(queryTag == 1003) {
	        	pageIndex = 1;
	        }

	        new QuerySearchTask().execute();
	    }
	    private class QuerySearchTask extends AsyncTask<String, Integer, String> {
	        /**
	         * Snapshot of the tag at creation, so a later requestData call that changes QUERY_TAG
	         * does not alter how this task's reply is handled.
	         */
	        private final int mTag = QUERY_TAG;
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	        @Override
	        protected String doInBackground(final String... arg0) {
	            final Map<String, String> map = new HashMap<String, String>();
	            map.put("Keyword", search_name);//keyword
	            map.put("ForumId", forumId+"");
	            // pageIndex is read here when the background work runs, not when the task was
	            // created.
	            map.put("PageIndex", pageIndex+"");
	            map.put("PageSize", "10");
	            

	            final String strResult = HttpUtils_2
					.doPost("http://api.forum-service.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext,"QueryBBSListByKeyword", map)
						.getNameValuePairWithoutSign());
	            return strResult.toString();
	        }

	        @Override
	        protected void onPostExecute(final String result) {
	            // Runs on the main thread; both list indicators are closed before parsing, so they
	            // end even when parsing throws.
	            dismissProgressDialog();
	            search_result_listview.onRefreshComplete();
	            search_result_listview.onLoadMoreComplete();

	            // ConfigUtils decides from this task's tag whether the old items are dropped; the
	            // adapter is notified at once so it does not keep rows whose backing entries are
	            // gone.
	            boolean isClearData = ConfigUtils
						.isClearData(mTag);
	            if (isClearData) {
	            	mModel.TopList.clear();
	            	mModel.List.clear();
	            	mListAdapter.notifyDataSetChanged();
	            }
	            
	            try {

					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("Code");		
					// Code "0" is success; other codes are checked for the no-data case, and
					// anything else shows the server's Msg.
					if (resultCode.equals("0")) {	
						
						JSONObject dataObject = jsonObject.getJSONObject("Data");
						// Compares the current page with the server's Count to decide whether
						// load-more stays enabled.
						boolean flag = ConfigUtils.isLoadEnd(
								pageIndex, (String) dataObject.getString("Count"));
						if (flag)
							search_result_listview.setIsLoadEnd(true); 
						else
							search_result_listview.setIsLoadEnd(false);
						
						JSONArray jsonList = dataObject.getJSONArray("List");
						List<BBSQuestionDetail> bbslist = new ArrayList<BBSQuestionDetail>();
						// Each field is copied as a string, and getString throws JSONException if
						// any key is absent. That abandons the whole page in the catch below
						// before anything is appended, so a page is added in full or not at all.
						for (int i = 0; i < jsonList.length(); i++) {
							BBSQuestionDetail mQuestonDetail = new BBSQuestionDetail();
							mQuestonDetail.setAddTime(jsonList.getJSONObject(i).getString("AddTime"));
							mQuestonDetail.setUpdateTime(jsonList.getJSONObject(i).getString("UpdateTime"));
							mQuestonDetail.setContent(jsonList.getJSONObject(i).getString("Content"));
							mQuestonDetail.setQuestionId(jsonList.getJSONObject(i).getString("QuestionId"));
							mQuestonDetail.setReadNum(jsonList.getJSONObject(i).getString("ReadNum"));
							mQuestonDetail.setReplyNum(jsonList.getJSONObject(i).getString("ReplyNum"));
							mQuestonDetail.setNickName(jsonList.getJSONObject(i).getString("NickName"));
							mQuestonDetail.setImgUrl(jsonList.getJSONObject(i).getString("ImgUrl"));
							mQuestonDetail.setUserId(jsonList.getJSONObject(i).getString("UserId"));
							mQuestonDetail.setIsHot(jsonList.getJSONObject(i).getString("IsHot"));
							mQuestonDetail.setIsTop(jsonList.getJSONObject(i).getString("IsTop"));
							mQuestonDetail.setIsRecommend(jsonList.getJSONObject(i).getString("IsRecommend"));
							mQuestonDetail.setHasImg(jsonList.getJSONObject(i).getString("HasImg"));
							mQuestonDetail.setLocationName(jsonList.getJSONObject(i).getString("LocationName"));
							mQuestonDetail.setLocationCity(jsonList.getJSONObject(i).getString("LocationCity"));
							mQuestonDetail.setCollectCount(jsonList.getJSONObject(i).getString("CollectCount"));
							mQuestonDetail.setPraiseCount(jsonList.getJSONObject(i).getString("PraiseCount"));
							
							
							bbslist.add(mQuestonDetail);
						}
						mModel.List.addAll(bbslist);

						// Checks the accumulated list, not just this page, so an empty page after
						// earlier pages still sends 1103.
						if (mModel.List.size() == 0) {
							mListViewHandler.sendEmptyMessage(1105);
						} else {
							mListViewHandler.sendEmptyMessage(1103);
							mListAdapter.notifyDataSetChanged();
						}
					} else if (StringUtil.isNoData(resultCode)) {
						mListViewHandler.sendEmptyMessage(1105);

					} else {
						ToastDialog.showToast(mBaseContext,
								jsonObject.getString("Msg"));
						// A failed load-more undoes its increment so the next load-more asks for
						// the same page again; for example, a failure on page 3 sets pageIndex
						// back to 2.
						if (mTag == 1002) {
							pageIndex--;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (mTag == 1002) {
						pageIndex--;
					}
					// Sends 1101 only when nothing is shown; if items are already on screen, the
					// existing rows stay.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1101);
					}
				}
	        }
	    }
}
