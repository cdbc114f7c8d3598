/*
 * Lists forums and lets the user join or leave one, showing either the signed-in user's forums or
 * another user's followed forums passed in the intent. onCreate picks the mode from the "Class"
 * extra, starts QueryForumListTask and wires BBSForumAdapter to mForumList, which the task fills.
 * A row callback with flag 1012 records the chosen forum and, if online, runs ChangeStateTask.
 * That task calls AddForum or DeleteForum, flips the forum's IsMyForum flag and marks the
 * application as needing a refresh. Back, by key or by the title button, finishes with RESULT_OK.
 */
package com.mivotra.yy.bbs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSForumAdapter;
import com.mivotra.yy.bbs.bean.ForumDetail;
import com.mivotra.yy.bbs.bean.ForumModel;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.widget.Listener.AdapterReturnListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 论坛--添加,退出版块界面
 * 
 */
public class BBSMainAddForum extends ParentActivity{

	private TextView activity_title_content,text_none_forum;
	private CustomListView tag_listview;
	private BBSForumAdapter mAdapter;
	/**
	 * The adapter keeps this list reference, so the tasks modify it in place; reassigning the
	 * field after onCreate would leave the adapter on the old list.
	 */
	private List<ForumDetail> mForumList = new ArrayList<ForumDetail>();
	/**
	 * Forum and index chosen by the last row callback; ChangeStateTask reads both when it runs and
	 * when it finishes.
	 */
	private ForumDetail mCurForumDetail;
	private int mcurForumIndex;
	/**
	 * True when showing another user's forums; it selects whose id and type QueryForumListTask
	 * posts.
	 */
	private boolean comeFromUserInfo = false;
	private HuanYouDetail huanYouDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		init();
		// Mode comes from the "Class" extra; a value other than these two keeps the empty initial
		// list and the signed-in user's query.
		if(getIntent().getExtras().getString("Class").equals("BBSMainActivity")){
			ForumModel mModel = new ForumModel();
			// Replaced before the adapter is built below, so the adapter receives this list.
			mForumList = mModel.mList;
			activity_title_content.setText("板块分类");
			comeFromUserInfo = false;
		}else if(getIntent().getExtras().getString("Class").equals("HuanYouInfoActivity")){
			huanYouDetail = (HuanYouDetail) getIntent().getSerializableExtra("HuanYouDetail");
			activity_title_content.setText("Ta关注的板块");
			comeFromUserInfo = true;
		}
		// Started before mAdapter exists, which works because onPostExecute runs on the main
		// thread only after onCreate returns.
		new QueryForumListTask().execute();
		// The canEdit extra is handed to the adapter unchanged.
		mAdapter = new BBSForumAdapter(mBaseContext,mForumList, adapterListener, getIntent().getExtras().getString("canEdit"));
		
		tag_listview.setAdapter(mAdapter);
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
	    tag_listview = (CustomListView) findViewById(R.id.activity_listivew);
	    text_none_forum = (TextView)findViewById(R.id.text_none_forum);
	    // Set in every mode but made visible only when the query returns the no-data code.
	    text_none_forum.setText("Ta还没有关注的板块！");
	}
	//按键返回
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean b = false;
		// Back is consumed here so the activity always ends through returnData.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			returnData();
			b = true;
		}else{
			b = super.onKeyDown(keyCode,event);
		}	
		return b;
	}
	
	private void returnData(){
		// RESULT_OK is returned whether or not any forum was joined or left.
		setResult(RESULT_OK);
        finish();
	}
	
	/**
	 * 监听事件
	 */
	 View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn://返回
				returnData();
				break;
			default:
				break;
			}
		}
	    };
	    /**
	     * 板块条目接口实现
	     */
	    AdapterReturnListener adapterListener = new AdapterReturnListener(){
			@Override
			public void execute(int flag,int position) {
				switch(flag){	
				// Only flag 1012 is handled; the position indexes mForumList directly, and the
				// selection is stored even when offline and no task starts.
				case 1012:
					mCurForumDetail = mForumList.get(position);
					mcurForumIndex = position;
					
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) { // 判断网络    	
						ToastDialog.showToast(mBaseContext,
								"网络连接失败,请检查网络");				
					} else {
					new ChangeStateTask().execute();
					}
				break;
				}
			}			
		};
		
		/**
		 * 获取论坛板块信息 用户我的板块
		 * 
		 *
		 */
		private class  QueryForumListTask extends AsyncTask<String, Integer, String> {
		@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("正在查询...");
			}

			@Override
			protected String doInBackground(final String... arg0) {
				final Map<String, String> map = new HashMap<String, String>();
				// Posts another user's id and type with IsMe "1", or the signed-in user from
				// UserPreference slot 0 with type "0" and IsMe "0".
				map.put("UserId", comeFromUserInfo?huanYouDetail.getUserId():UserPreference.getUserInfo(0,mBaseContext));
				map.put("UserType", comeFromUserInfo?huanYouDetail.getUserType():"0");
				map.put("IsMe", comeFromUserInfo?"1":"0");
				final String strResult = HttpUtils_2.doPost("http://api.forum-service.example/WebServiceMobileClientApi.asmx/Excute",
						new DataForApi(mBaseContext, "QueryMyForumList",map)
								.getNameValueWithSign());
				return strResult.toString();
			}

			@Override
			protected void onPostExecute(final String result) {
				dismissProgressDialog();
				DataDetailDo mResult;
				try {
					mResult = JsonUtil.Json2T(result, DataDetailDo.class);
					if (mResult.getCode().equals("0")) {
						// Appended to the shared list rather than replacing it, so the adapter
						// sees the new rows after notifyDataSetChanged.
						mForumList.addAll(JsonUtil.Json2List(
								mResult.getData().getList().toString(),
								ForumDetail.class));
						mAdapter.notifyDataSetChanged();				
					} else if (StringUtil.isNoData(mResult.getCode())) {
						// The no-data code hides the list and shows the none-forum text instead.
						tag_listview.setVisibility(View.GONE);
						text_none_forum.setVisibility(View.VISIBLE);
					} else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
					
				} catch (Exception e) {
					// Any parse or data error is only logged; the progress dialog has already been
					// dismissed.
					e.printStackTrace();
				}
				
		}
			
		}
		
		/**
		 * 加入板块 退出板块
		 */
		private class ChangeStateTask extends AsyncTask<String, Integer, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("正在更新...");
			}

			@Override
			protected String doInBackground(final String... arg0) {

				final Map<String, String> map = new HashMap<String, String>();
				map.put("UserId", UserPreference.getUserInfo(0,mBaseContext)+"");
				map.put("ForumId", mCurForumDetail.getForumId()+"");
                DataForApi queryData;
				// The choice uses the flag as it was before the request: "1" leaves the forum and
				// any other value joins it.
				if(mCurForumDetail.getIsMyForum().equals("1")){//已加入板块，则退出
				    queryData = new DataForApi(
                            mBaseContext, "DeleteForum",map);
				} else {
				    queryData = new DataForApi(
                            mBaseContext, "AddForum",map);
				}

				final String strResult = HttpUtils_2
						.doPost("http://api.forum-service.example/WebServiceMobileClientApi.asmx/Excute",
						        queryData.getNameValueWithSign());

				return strResult.toString();
			}
            
			@Override
			protected void onPostExecute(final String result) {
				dismissProgressDialog();
				try {
					DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
						if (mResult.getCode().equals("0")) {	
							// Flips the flag so "0" becomes "1" and any other value becomes "0";
							// both the stored detail and the list entry at the saved index are
							// set, then the adapter redraws.
							if(mCurForumDetail.getIsMyForum().equals("0")){
							mCurForumDetail.setIsMyForum("1");
							mForumList.get(mcurForumIndex).setIsMyForum("1");
							Toast.makeText(mBaseContext, "成功加入版块", Toast.LENGTH_LONG).show();
							mAdapter.notifyDataSetChanged();}
							else {
								mCurForumDetail.setIsMyForum("0");
								mForumList.get(mcurForumIndex).setIsMyForum("0");
								Toast.makeText(mBaseContext, "成功退出版块", Toast.LENGTH_LONG).show();
								mAdapter.notifyDataSetChanged();
							}
							// Set after every successful join or leave.
							MyApplication.getInstance().setNeedRefresh(true);//加入或退出版块刷新论坛主页
						} else if (StringUtil.isNoData(mResult.getCode())) {

						} else {
							ToastDialog.showToast(mBaseContext, mResult.getMsg());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

		}
			
		}
}
