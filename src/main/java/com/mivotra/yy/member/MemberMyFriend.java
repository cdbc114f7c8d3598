/*
 * Lists the user's friends page by page. requestData records the mode (1001 first load, 1002 more,
 * 1003 refresh) and the page number, then starts QueryFriendListTask. Its onPostExecute clears or
 * appends tempfriendList by mode and switches panels through mHandler. Tapping a row or the add
 * view opens MemberAddFriendList for a result, and a returned result of RESULT_OK or 1 reloads
 * page one. A long press stores the friend in mfriendDetail and posts Carsh, which starts
 * DeleteFriendListTask and reloads the list.
 */
package com.mivotra.yy.member;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mivotra.yy.member.adapter.MemberFriendsAdapter;
import com.mivotra.yy.member.bean.FriendDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberMyFriend extends ParentActivity implements View.OnClickListener{
	private TextView activity_title_content,activity_back_btn,addtextview;
	private CustomListView friendlistview;
	private RelativeLayout network_error,data_layout;
	private LinearLayout no_data_txt;
	/**
	 * The adapter is built on this same list object, so clear, addAll and notifyDataSetChanged are
	 * enough to refresh the rows.
	 */
	private List<FriendDetail> tempfriendList = new ArrayList<FriendDetail>();
	private MemberFriendsAdapter friendlistAdapter;
	/**
	 * Set by the long-press handler and read by DeleteFriendListTask in the background, so it must
	 * be set before Carsh is sent.
	 */
	private FriendDetail mfriendDetail;
	private static final int Carsh = 1;
	/**
	 * Query_Tag is the mode of the latest requestData call and is read again in the task
	 * callbacks. pageIndex is the page being requested, and maxPageIndex is the last page reported
	 * by the server.
	 */
	private int Query_Tag = 1001,pageIndex=1,maxPageIndex=0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode. RESULT_OK and the custom value 1 both
		// reload from page one.
		switch (resultCode) {
		case Activity.RESULT_OK:
			requestData(1001);
			friendlistAdapter.notifyDataSetChanged();
			break;
		case 1:
			requestData(1001);
			friendlistAdapter.notifyDataSetChanged();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_myfriend);
		initTitle();
		activity_title_content.setText("我的亲友");
		friendlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mintent = new Intent(mBaseContext, MemberAddFriendList.class);
				// List positions are one past the data: row 1 maps to tempfriendList index 0.
				FriendDetail mfriendDetail = tempfriendList.get(position -1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("friend", mfriendDetail);
				mintent.putExtras(bundle);
				startActivityForResult(mintent, 0);
			}
		});

		friendlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mfriendDetail = tempfriendList.get(position -1);
				mHandler.sendEmptyMessage(Carsh);
				return true;
			}
		});
		friendlistview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Scrolling to the end asks for the next page. requestData increments pageIndex
				// before the task reads it.
				requestData(1002);	
			}
		});
		friendlistAdapter = new MemberFriendsAdapter(mBaseContext,tempfriendList);
		friendlistview.setAdapter(friendlistAdapter);
		requestData(1001);
	}

	private void initTitle(){
		activity_back_btn=(TextView)findViewById(R.id.activity_back_btn);
		activity_title_content=(TextView)findViewById(R.id.activity_title_content);
		addtextview=(TextView)findViewById(R.id.addview);
		friendlistview=(CustomListView)findViewById(R.id.friend_listview);
		// Load-more stays hidden until a successful page sets the load-end state through
		// setIsLoadEnd.
		friendlistview.setShowLoadMore(false);
		no_data_txt=(LinearLayout)findViewById(R.id.no_data_txt);
		data_layout=(RelativeLayout)findViewById(R.id.data_layout);
		network_error=(RelativeLayout)findViewById(R.id.network_error);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
		addtextview.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.no_data_txt:
		case R.id.network_error:
			requestData(1001);
			break;
		case R.id.addview:
			Intent mintent = new Intent(mBaseContext, MemberAddFriendList.class);
			Bundle bundle = new Bundle();
			// Passes a null friend, whereas a row tap passes the chosen entry.
			bundle.putSerializable("friend", null);
			mintent.putExtras(bundle);
			startActivityForResult(mintent, 0);
			break;
		}
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Carsh:
				new DeleteFriendListTask().execute();
				requestData(1001);
				friendlistAdapter.notifyDataSetChanged();
				break;
			case 1101: // 网络错误
				data_layout.setVisibility(View.GONE);
				friendlistview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1103: // 请求成功
				data_layout.setVisibility(View.VISIBLE);
				friendlistview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1105: // 无数据
				data_layout.setVisibility(View.VISIBLE);
				friendlistview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 1001: 首次查询, 1002: 加载更多, 1003: 刷新
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			// Offline, both list indicators are closed so a pending pull or load-more does not
			// stay spinning.
			friendlistview.onLoadMoreComplete();
			friendlistview.onRefreshComplete();
		} else {
			Query_Tag = queryTag;
			// Example: a first load sets page 1, then two load-mores request pages 2 and 3, and a
			// refresh (1003) resets to 1 just as 1001 does.
			if (queryTag == 1001) {
				pageIndex = 1;
			} else if (queryTag == 1002) {
				pageIndex++;
			} else if (queryTag == 1003) {
				pageIndex = 1;
			}
			new QueryFriendListTask().execute();
		}
	}

	private class QueryFriendListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a first load shows the blocking dialog. Load-more and refresh rely on the
			// list's own indicators.
			if (Query_Tag == 1001) {
				showProgressDialog("正在查询...");
			}
			// Reset before each query and set again only when the server returns Code "0".
			maxPageIndex = 0;
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			DataForApi queryData = new DataForApi(mBaseContext, "QueryFriendsList", map);
			map.put("PageIndex", pageIndex+"");
			map.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/Excute", queryData.getNameValueWithSign());
			return strResult.toString();
		}
		protected void onPostExecute(String result) {
			// 1001 and 1003 empty the list before any rows are added, while 1002 keeps the earlier
			// pages and appends.
			switch (Query_Tag) {			
			case 1001:
				dismissProgressDialog();
				tempfriendList.clear();
				break;
			case 1002:
				friendlistview.onLoadMoreComplete();
				break;
			case 1003:
				tempfriendList.clear();
				friendlistview.onRefreshComplete();
				break;
			}
			friendlistAdapter.notifyDataSetChanged();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");		
				if(resultCode.equals("0")){
					JSONObject data=jo3.getJSONObject("Data");
					JSONArray mList=data.getJSONArray("List");
					// ConfigUtils derives the page count from the total in Count.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					// An empty page shows the no-data panel even during a load-more, hiding rows
					// already loaded.
					if(mList.length() == 0){
						mHandler.sendEmptyMessage(1105);
					} else {
						// When the page just fetched is the last one (for example page 3 of 3),
						// load-more is switched off. Otherwise it stays available.
						if(pageIndex== maxPageIndex){
							friendlistview.setIsLoadEnd(true);
						}else {
							friendlistview.setIsLoadEnd(false);
						}
						mHandler.sendEmptyMessage(1103);
						tempfriendList.addAll(JsonUtil.Json2List(mList.toString(), FriendDetail.class));
						friendlistAdapter.notifyDataSetChanged();
					}
				}else if(resultCode.equals("-2")||resultCode.equals("300")){	
						mHandler.sendEmptyMessage(1105);
				}else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts "DelFriendsInfo" with the URL-encoded UserId and FriendId taken from mfriendDetail and
	 * prints the raw reply. It has no onPostExecute, so the list reload runs from the Carsh
	 * handler instead.
	 */
	private class DeleteFriendListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", StringUtil.getStringURLEncoder(mfriendDetail.getUserId()));
			map.put("FriendId", StringUtil.getStringURLEncoder(mfriendDetail.getFriendId()));
			DataForApi queryData = new DataForApi(mBaseContext, "DelFriendsInfo",map);
			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/Excute", queryData.getNameValueWithSign());
			System.out.println("删除好友信息——"+strResult.toString());
			dismissProgressDialog();
			return strResult.toString();
		}
	}
}
