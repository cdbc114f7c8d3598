/*
 * Shows a paged list of one user's fans, of the users that user follows, or of the people who
 * liked a post, chosen by the "isQueryFans" extra ("1", "0", or any other value). requestData
 * records the request kind in QUERY_TAG, sets pageIndex, and starts one of three AsyncTasks. Each
 * task posts a different method name to the same endpoint and refills or extends the shared list
 * behind the adapter. The Handler switches between the list and the empty hint. Initial load,
 * pull-to-refresh, load-more and a return from a profile screen all go through requestData.
 */
package com.mivotra.yy.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSFansAndAttendListAdapter;
import com.mivotra.yy.bbs.bean.BBSAttentionDetail;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.ui.HuanYouInfoActivity;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝列表 / 关注列表 / 点赞过此贴的人
 * 
 */
public class BBSFansAndAttendListActivity extends ParentActivity{

	private CustomListView member_listview;
	private TextView activity_title_content;// 标题
	private TextView text_none_fans_or_attend;// 没有关注或者粉丝文本提示框
	private BBSFansAndAttendListAdapter bbsFansAndAttendListAdapter;
	private PullToRefreshView pullView;
	/**
	 * "1" queries fans and "0" queries followed users; any other value queries the people who
	 * liked a post. onCreate overwrites this default from the intent.
	 */
	private String isQueryFans = "1";// 默认是查询粉丝
    /**
     * The adapter holds this same list, so tasks change it in place and then call
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<BBSAttentionDetail> bbsFansAndAttendDetails = new ArrayList<BBSAttentionDetail>();
    /**
     * Pages start at 1; the server is asked for 10 rows per page.
     */
    private int pageIndex = 1;//页下标
    /**
     * Read only by the fans and attention tasks; praise mode never sets it.
     */
    private HuanYouDetail mHuanYouDetail;//信息
    /**
     * Kind of the latest request: 1001 initial load, 1002 load more, 1003 pull-to-refresh. The
     * tasks read it to decide on the progress dialog, and restorePageIndex reads it to roll back a
     * failed page.
     */
    private int QUERY_TAG = 1001;
    /**
     * Filled only when isQueryFans is "2"; otherwise the praise task sends this empty string.
     */
    private String questionId="";//帖子ID
    /**
     * The last started task, kept so a new request can skip or cancel a running one.
     */
    private AsyncTask<String, Integer, String> mTask;

	/**
	 * Message 1101 shows the network-error toast, 1228 hides the list and shows the empty hint,
	 * and 1229 does the reverse.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				break;
			case 1228:
				member_listview.setVisibility(View.GONE);
				text_none_fans_or_attend.setVisibility(View.VISIBLE);
				break;
			case 1229:
				member_listview.setVisibility(View.VISIBLE);
				text_none_fans_or_attend.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_fans_attend_list_activity);
		// Must be read before init, because init picks the title and hint text from it.
		isQueryFans = getIntent().getExtras().getString("isQueryFans");
		init();
		bbsFansAndAttendListAdapter = new BBSFansAndAttendListAdapter(mBaseContext, bbsFansAndAttendDetails,isQueryFans);
		member_listview.setAdapter(bbsFansAndAttendListAdapter);
        // The mode-specific extras are read before requestData, because the background tasks read
        // them.
        if("2".equals(isQueryFans)){
        	questionId = getIntent().getStringExtra("QuestionId");
        }else{
        	mHuanYouDetail = (HuanYouDetail) getIntent().getExtras().getSerializable("HuanYouDetail");
        }
		member_listview.setOnItemClickListener(itemClick);
		// The initial load: page 1, with a progress dialog.
		requestData(1001);
		
	}
	
	private void init(){
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		member_listview = (CustomListView) findViewById(R.id.member_listview);
		pullView = (PullToRefreshView) findViewById(R.id.head_pullView);
		text_none_fans_or_attend = (TextView) findViewById(R.id.text_none_fans_or_attend);
		if("1".equals(isQueryFans)){
			activity_title_content.setText("Ta的粉丝");
		}else if("0".equals(isQueryFans)){
			activity_title_content.setText("Ta的关注");
		}else{
			activity_title_content.setText("点赞过此贴的人");
		}
		// Praise mode sets no hint text, so the layout's own text stays.
		if("1".equals(isQueryFans)){
			text_none_fans_or_attend.setText("Ta还没有粉丝！");
		}else if("0".equals(isQueryFans)){
			text_none_fans_or_attend.setText("Ta还没有关注的人！");
		}
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A refresh resets to page 1, so the task clears the list before refilling it.
				requestData(1003);
			}
		});
		
		member_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Load more moves to the next page, and the task appends to the list.
				requestData(1002);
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

			default:
				break;
			}
		}
	};
	
	/**
	 * 1117 is the request code used when a profile is opened from the praise list. Coming back
	 * with RESULT_OK reloads from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1117:
				requestData(1001);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Entry point for every load; queryTAG is 1001, 1002 or 1003.
	 */
	private void requestData(int queryTAG) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			// Both loading indicators are ended here, so a refresh or load-more spinner does not
			// stay up when no task will run.
			member_listview.onLoadMoreComplete();
			pullView.onHeaderRefreshComplete();
			return;
		}
		// While a task is still running, a load-more request is dropped so pageIndex does not move
		// twice. An initial load or refresh instead cancels the old task. cancel(false) does not
		// interrupt the request, but AsyncTask then skips that task's onPostExecute, so stale rows
		// are never applied.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			if (queryTAG == 1002) {
				member_listview.onLoadMoreComplete();
				return;
			}
			mTask.cancel(false);
		}
		// Example: on page 3, a load more asks for page 4, while a refresh or initial load goes
		// back to page 1.
		QUERY_TAG = queryTAG;
		if (QUERY_TAG == 1001) {
			pageIndex = 1;
		} else if (QUERY_TAG == 1002) {
			pageIndex++;
		} else if (QUERY_TAG == 1003) {
			pageIndex = 1;
		}
		if("1".equals(isQueryFans)){
			mTask = new QueryFansListTask().execute();
		}else if("0".equals(isQueryFans)){
			mTask = new QueryAttendListTask().execute();
		}else{
			mTask = new QueryPraiseListTask().execute();
		}
			
	}

	/**
	 * Undoes the increment of a failed load-more, e.g. page 4 fails and goes back to 3. It never
	 * goes below 1, and it does nothing after 1001 or 1003, which already use page 1.
	 */
	private void restorePageIndex() {
		if (QUERY_TAG == 1002 && pageIndex > 1) {
			pageIndex--;
		}
	}
	
	/**
	 * Loads the followed users of mHuanYouDetail through "QueryBBSAttentionList". The reply
	 * carries Code, plus Data.List and Data.Count on success or Msg on error.
	 */
	private class QueryAttendListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the initial load shows a dialog; a refresh or load-more has its own indicator.
			if (QUERY_TAG == 1001) {
				showProgressDialog("正在查询...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("UserId", mHuanYouDetail.getUserId());
			params2.put("UserType", mHuanYouDetail.getUserType());
			params2.put("PageIndex", String.valueOf(pageIndex));
			params2.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryBBSAttentionList", params2).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			// The dialog and indicators are ended before parsing, so they stop even when the reply
			// is rejected or unreadable.
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			member_listview.onLoadMoreComplete();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
			    if(resultCode.equals("0")){
			    	JSONObject data = jsonObject.getJSONObject("Data");
			    	mHandler.sendEmptyMessage(1229);
			    	// 加载更多时追加，其余情况重新填充
			    	if (pageIndex == 1) {
			    		bbsFansAndAttendDetails.clear();
			    	}
			    	bbsFansAndAttendDetails.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), BBSAttentionDetail.class));
			    	bbsFansAndAttendListAdapter.notifyDataSetChanged();
			    	// Tells the list footer whether to keep offering more pages, based on the
			    	// current page and the server's total Count.
			    	if(ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))){
						member_listview.setIsLoadEnd(true);
					}else{
						member_listview.setIsLoadEnd(false);
					}
			    }else if(resultCode.equals("-2")){
			    	// Code "-2" means an empty result: the hint is shown and the page counter is
			    	// kept.
			    	mHandler.sendEmptyMessage(1228);
			    }else{
			    	ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
			    	restorePageIndex();
			    }
			} catch (JSONException e) {
				e.printStackTrace();
				restorePageIndex();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}
	
	/**
	 * Same flow as the attention task, but it calls "QueryBBSFansList" for the fans of
	 * mHuanYouDetail.
	 */
	private class QueryFansListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (QUERY_TAG == 1001) {
				showProgressDialog("正在查询...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("UserId", mHuanYouDetail.getUserId());
			params2.put("UserType", mHuanYouDetail.getUserType());
			params2.put("PageIndex", String.valueOf(pageIndex));
			params2.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryBBSFansList", params2).getNameValuePairWithoutSign());
	        return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			member_listview.onLoadMoreComplete();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				if(resultCode.equals("0")){
					JSONObject data = jsonObject.getJSONObject("Data");
			    	mHandler.sendEmptyMessage(1229);
			    	// 加载更多时追加，其余情况重新填充
			    	if (pageIndex == 1) {
			    		bbsFansAndAttendDetails.clear();
			    	}
			    	bbsFansAndAttendDetails.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), BBSAttentionDetail.class));
			    	bbsFansAndAttendListAdapter.notifyDataSetChanged();
			    	if(ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))){
						member_listview.setIsLoadEnd(true);
					}else{
						member_listview.setIsLoadEnd(false);
					}
				}else if(resultCode.equals("-2")){
					mHandler.sendEmptyMessage(1228);	
				}else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
					restorePageIndex();
				}	
			} catch (JSONException e) {
				e.printStackTrace();
				restorePageIndex();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}
	/**
	 * Same flow, but it calls "QueryPraisePersonList" with questionId instead of a user id and
	 * type.
	 */
	private class QueryPraiseListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (QUERY_TAG == 1001) {
				showProgressDialog("正在查询...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("QuestionId", questionId);
			params2.put("PageIndex", String.valueOf(pageIndex));
			params2.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryPraisePersonList", params2).getNameValuePairWithoutSign());
	        return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			member_listview.onLoadMoreComplete();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				if(resultCode.equals("0")){
					JSONObject data = jsonObject.getJSONObject("Data");
			    	mHandler.sendEmptyMessage(1229);
			    	// 加载更多时追加，其余情况重新填充
			    	if (pageIndex == 1) {
			    		bbsFansAndAttendDetails.clear();
			    	}
			    	bbsFansAndAttendDetails.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), BBSAttentionDetail.class));
			    	bbsFansAndAttendListAdapter.notifyDataSetChanged();
			    	if(ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))){
						member_listview.setIsLoadEnd(true);
					}else{
						member_listview.setIsLoadEnd(false);
					}
				}else if(resultCode.equals("-2")){
					mHandler.sendEmptyMessage(1228);	
				}else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
					restorePageIndex();
				}	
			} catch (JSONException e) {
				e.printStackTrace();
				restorePageIndex();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}
	
	/**
	 * Clicked positions are shifted by one, so position 1 maps to list element 0.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isQueryFans.equals("2")){//点赞
				// In praise mode the row opens only when getUserInfo(0, ...) is not empty.
				if (!UserPreference.getUserInfo(0,mBaseContext).equals("")) {
					Intent go_to_userinfo = new Intent(mBaseContext, HuanYouInfoActivity.class);
					HuanYouDetail mHuanYouDetail = new HuanYouDetail();
					// Falls back to PersonId when the row's UserId is empty.
					if (!bbsFansAndAttendDetails.get(position - 1).getUserId().equals("")) {
						mHuanYouDetail.setUserId(bbsFansAndAttendDetails.get(position - 1).getUserId());
					} else {
						mHuanYouDetail.setUserId(bbsFansAndAttendDetails.get(position - 1).getPersonId());
					}
					mHuanYouDetail.setUserType(bbsFansAndAttendDetails.get(position - 1).getUserType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("mHuanYouDetail",mHuanYouDetail);
					mHuanYouDetail.getUserType();
					go_to_userinfo.putExtras(bundle);
					// Opened for a result with 1117, so a RESULT_OK return reloads the list in
					// onActivityResult.
					startActivityForResult(go_to_userinfo, 1117);
				}
			}else{
				// In fans and attention modes the row opens only for a logged-in user. It passes
				// the row's BBSAttentionDetail, and isSelf is true when the row's UserId equals
				// getUserInfo(0, ...).
				if(UserPreference.isLogin(mBaseContext)){
					Intent my_question = new Intent(mBaseContext, BBSMainMyQuestion.class);
					Bundle bundle = new Bundle();
					if(bbsFansAndAttendDetails.get(position - 1).getUserId().equals(UserPreference.getUserInfo(0, mBaseContext))){
						bundle.putBoolean("isSelf", true);
					}else{
						bundle.putBoolean("isSelf", false);
					}
					bundle.putSerializable("mHuanYouDetail", bbsFansAndAttendDetails.get(position - 1));
					my_question.putExtras(bundle);
					startActivity(my_question);
				}
			}
		}
	};
}
