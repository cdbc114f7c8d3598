/*
 * Shows a paged forum points ranking, with a header row summarising the current user's own post,
 * reply, rank, score and level figures. onCreate wires the pull-down refresh, load-more and
 * item-click listeners, then calls requestData. requestData sets the request tag and page number
 * and starts QueryMingrenListTask. That task posts the page query off the main thread and, on
 * return, merges the rows into the shared mModel that the adapter reads. The tag decides whether
 * the first page is reloaded or the next page appended, and a failed append rolls the page number
 * back.
 */
package com.mivotra.yy.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.L;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSListMingrentangAdapter;
import com.mivotra.yy.bbs.bean.BBSListMinRenTangDetail;
import com.mivotra.yy.bbs.bean.BBSListMinRenTangModel;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.ui.HuanYouInfoActivity;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSListMinRenTang extends ParentActivity {
	private TextView rank_tv_huitie,rank_tv_fatie,rank_tv_allpaiming,month_core,rank_tv_username,user_level;
	private CustomListView mingrentang_listview;
	private BBSListMingrentangAdapter mAdapter;
	// 实体对象
	private BBSListMinRenTangModel mModel = new BBSListMinRenTangModel();
	/**
	 * 1-based page number sent as PageIndex. The background task reads it when it runs, so it must
	 * be set before the task starts.
	 */
	private int pageIndex = 1;
	// 当前请求标识
	private int QUERY_TAG = 1001;
	private PullToRefreshView pullView;
	private ImageView rank_iv_image,rank_tv_ranking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_list_mingrentang);
		initTitle();
		// 设置监听事件
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				requestData(1003);
			}
		});
		mingrentang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 列表项的点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Item positions count the rows placed above the data, so positions 0 and
						// 1 are ignored and position 2 maps to mModel.mList index 0.
						if (position>1) {
						Intent intent = new Intent(mBaseContext, HuanYouInfoActivity.class); 
						HuanYouDetail mHuanYouDetail = new HuanYouDetail();
						mHuanYouDetail.setUserId(mModel.mList.get(position-2).getUserId());
						mHuanYouDetail.setUserType(mModel.mList.get(position-2).getUserType());
						intent.putExtra("mHuanYouDetail", mHuanYouDetail);
						startActivity(intent);
						}

					}
				});
		mingrentang_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1002);
			}
		});
		// The adapter gets the same model object that the task fills, so calling
		// notifyDataSetChanged after a response is enough to show new rows.
		mAdapter = new BBSListMingrentangAdapter(mBaseContext, mModel);
		mingrentang_listview.setAdapter(mAdapter);
		//---------------------------------从服务器拿取数据方法---------------------------------------
		requestData(1001);
	}

	/** 初始化标题栏 */
	private void initTitle() {
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		((TextView) findViewById(R.id.activity_title_content)).setText("积分榜");
		
		mingrentang_listview = (CustomListView) findViewById(R.id.mingrentang_listview);
		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		// The summary header is inflated without a parent and added to the list, so it scrolls
		// with the ranking and shifts item positions.
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.bbs_list_mingrentang_head, null);
		rank_tv_huitie = (TextView) view.findViewById(R.id.rank_tv_huitie);
		rank_tv_fatie = (TextView) view.findViewById(R.id.rank_tv_fatie);
		rank_tv_allpaiming = (TextView) view.findViewById(R.id.rank_tv_allpaiming);
		month_core = (TextView) view.findViewById(R.id.month_core);
		rank_tv_ranking = (ImageView) view.findViewById(R.id.rank_tv_ranking);
		rank_tv_username = (TextView) view.findViewById(R.id.rank_tv_username);
		user_level = (TextView) view.findViewById(R.id.user_level);
		rank_iv_image = (ImageView) view.findViewById(R.id.rank_iv_image);
		mingrentang_listview.addHeaderView(view);
	}
	/**刷新头布局*/
	private void refreshHeadViewData(){
		// The image and name come from stored user info. The rank, score, post, reply and level
		// fields come from the last successful response held in mModel.
		ImageUtils.setImageFast(UserPreference.getUserInfo(1, mBaseContext), rank_iv_image, R.drawable.user_default);
		// 没有昵称时显示用户编号
		if (!UserPreference.getUserInfo(11, mBaseContext).equals("")) {
			rank_tv_username.setText(UserPreference.getUserInfo(11, mBaseContext));
		} else {
			rank_tv_username.setText(UserPreference.getUserInfo(0, mBaseContext));
		}
		rank_tv_allpaiming.setText(mModel.MyRank);
		month_core.setText("总积分+"+mModel.MyScore);
		
		rank_tv_huitie.setText(mModel.MyReply);
		rank_tv_fatie.setText(mModel.MyPost);
		user_level.setText(mModel.MyLevel);
		rank_tv_ranking.setImageResource(getPermitLevelImg(mModel.LevelNum));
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
	 * 请求数据（标识为是否处理历史数据）
	 */
	private void requestData(int queryTag) {
		// 先判断是否有网络
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			// With no connection both loading indicators are reset so neither stays spinning;
			// pageIndex and QUERY_TAG are left unchanged.
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			pullView.onHeaderRefreshComplete();
			mingrentang_listview.onLoadMoreComplete();
		} else {
			QUERY_TAG = queryTag;
			if (queryTag == 1001) {
				pageIndex = 1;
			} else if (queryTag == 1002) {
				// Example: after pages 1 and 2 are shown, a load-more request asks for page 3.
				pageIndex++;
			} else if (queryTag == 1003) {
				pageIndex = 1;
			}
			new QueryMingrenListTask().execute();
		}
	}

	/** 获取查询任务 */
	private class QueryMingrenListTask extends AsyncTask<String, Integer, String> {
		/**
		 * Captured at construction, so a later requestData call cannot change how this response is
		 * handled.
		 */
		private final int mTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mTag == 1001) {
				// 加载提示
				showProgressDialog("正在查询...");
			}

		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
			DataForApi dataForApi = new DataForApi(mBaseContext, "QueryBBSRank", map);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// The indicators are reset before parsing, so they stop even when the response is an
			// error or malformed.
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			mingrentang_listview.onLoadMoreComplete();
			// 是否清空数据表示
			if (ConfigUtils.isClearData(mTag)) {
				mModel.mList.clear();
				mAdapter.notifyDataSetChanged();
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					JSONObject mData = jsonObject.getJSONObject("Data");
					JSONArray mList = mData.getJSONArray("List");
					mModel.MyPost = mData.getString("MyPost");
					mModel.MyRank = mData.getString("MyRank");
					mModel.MyReply = mData.getString("MyReply");
					mModel.MyScore = mData.getString("MyScore");
					mModel.MyLevel = mData.getString("MyLevel");
					mModel.LevelNum = mData.getString("LevelNum");
					mModel.Count = mData.getString("Count");
					// 判断是否加载完全部数据
					if (ConfigUtils.isLoadEnd(pageIndex, mData.getString("Count"))) {
						mingrentang_listview.setIsLoadEnd(true);
					} else {
						mingrentang_listview.setIsLoadEnd(false);
					}
					// Rows are appended, so on a refresh the earlier clear step is what keeps old
					// rows from staying in the list.
					mModel.mList.addAll(JsonUtil.Json2List(mList.toString(), BBSListMinRenTangDetail.class));

					
					mAdapter.notifyDataSetChanged();
					refreshHeadViewData();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
					// Undoing the increment makes the next load-more ask for the same page again;
					// for example, a failed page 3 leaves pageIndex at 2.
					if (mTag == 1002) {
						pageIndex--;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mTag == 1002) {
					pageIndex--;
				}
			}

		}

	}

	
	
	/**
	 * Maps the level number text to one of seven permission icons. Text that does not parse leaves
	 * levelNum at 0, and any value outside 1 to 7 returns 0.
	 */
	private int getPermitLevelImg(String LevelNum){
		int imgId=0;
		int levelNum=0;
		try {
			levelNum = Integer.parseInt(LevelNum);
		} catch (Exception e) {
			L.e(e.toString());
		}
		switch (levelNum) {
		case 1:
			imgId = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			imgId = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			imgId = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			imgId = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			imgId = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			imgId = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			imgId = R.drawable.icon_bbs_perm7;
			break;
		default:
			break;
		}
		return imgId;
	}
}
