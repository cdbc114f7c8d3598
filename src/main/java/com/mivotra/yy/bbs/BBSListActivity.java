/*
 * Shows one forum's post list with a header holding the forum's details, pinned posts and a join
 * or leave control, and pages posts from a remote API. Every load goes through requestData, which
 * sets the page number and the load kind in fields and then starts QueryTagListTask; that task
 * reads those fields, posts the query and merges the JSON reply into the shared mModel. The header
 * is rebuilt from mModel by refreshHeadViewData after each change, and the adapter reads the same
 * mModel list. ChangeStateTask flips membership and updates the count kept in mModel, and child
 * screens opened for a result cause a full reload when they return RESULT_OK.
 */
package com.mivotra.yy.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSListAdapter;
import com.mivotra.yy.bbs.bean.BBSListModel;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.bbs.bean.ForumDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CircularImage;
import com.mivotra.yy.view.CustomListView;
import com.mivotra.yy.view.PullToRefreshView;
import com.mivotra.yy.widget.dialogs.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子详情列表
 *
 */
public class BBSListActivity extends ParentActivity {

	private RadioGroup huanyou_tag_rg;
	private ImageView add_new_question;

	private ForumDetail mForumDetail;
	/**
	 * Holds the list, the pinned list, the totals and the membership flag; the adapter shares this
	 * object, so clearing or adding to its lists changes what the list view shows after
	 * notifyDataSetChanged.
	 */
	private BBSListModel mModel = new BBSListModel();
	private BBSListAdapter mListAdapter;
	private TextView tag_add;
	private ImageView joinImg;
	private CircularImage tvImageView;
	private LinearLayout attention_lay;
	private TextView tvTopicCount;
	private TextView tvTopicMemberCount;
	private TextView tvTypeName;
	private TextView tvTypeIntroduce;
	private PullToRefreshView pullView;
	private CustomListView tag_listview;
	private ConfirmDialog mConfirmDialog;
	private LinearLayout linearMarkSub;
	private LinearLayout linearSearchSub;
	private LinearLayout zhiding_layout;

	/**
	 * One-based page number sent as PageIndex; load-more raises it before the request and lowers
	 * it again if that request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Kind of the latest load (1001, 1002 or 1003, as listed on requestData), written by
	 * requestData and copied by each QueryTagListTask when it is created.
	 */
	private int QUERY_TAG = 1001;
	/**
	 * Sent as the Type parameter; it is set by the radio group before a reload.
	 */
	private int requestType = 0; // 0表示全部,1表示最新，2表示精华

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail);

		// Views must be bound first, because the adapter, listeners and header refresh below all
		// use them.
		init();
		mListAdapter = new BBSListAdapter(mBaseContext, mModel);
		tag_listview.setAdapter(mListAdapter);
		// The forum must arrive as a Serializable extra named "mForumDetail"; refreshHeadViewData
		// reads its name and image URL, so it has to be set before that call.
		mForumDetail = (ForumDetail) getIntent().getExtras().getSerializable("mForumDetail");
		refreshHeadViewData();

		tag_listview.setOnItemClickListener(itemClick);
		// 全部,最新,精华的监听事件
		huanyou_tag_rg.setOnCheckedChangeListener(checkListener);

		this.requestData(QUERY_TAG); // 查询数据
	}

	/**
	 * 初始化View
	 */
	private void init() {

		add_new_question = (ImageView) findViewById(R.id.add_new_question);
		View activity_back_btn = findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(clickEvent);

		huanyou_tag_rg = (RadioGroup) findViewById(R.id.huanyou_tag_rg);
		tag_listview = (CustomListView) findViewById(R.id.tag_listview);
		pullView = (PullToRefreshView) findViewById(R.id.pullView);

		// Inflated without a parent and added as a list header, so it scrolls with the posts; all
		// forum details, the pinned posts and the join control live in it.
		View header_view = LayoutInflater.from(mBaseContext).inflate(R.layout.zhiyou_block_detail_list_head_item, null);

		tag_add = (TextView) header_view.findViewById(R.id.tag_add);
		joinImg = (ImageView) header_view.findViewById(R.id.join_img);
		linearMarkSub = (LinearLayout) header_view.findViewById(R.id.linearMarkSub);
		linearSearchSub = (LinearLayout) header_view.findViewById(R.id.linearSearchSub);

		tvImageView = (CircularImage) header_view.findViewById(R.id.tvImageView);
		attention_lay = (LinearLayout) header_view.findViewById(R.id.attention_lay);
		tvTopicCount = (TextView) header_view.findViewById(R.id.tvTopicMemberCount);
		tvTypeName = (TextView) header_view.findViewById(R.id.tvTypeName);
		tvTypeIntroduce = (TextView) header_view.findViewById(R.id.tvTypeIntroduce);
		tvTopicMemberCount = (TextView) header_view.findViewById(R.id.item_head_att_count);
		zhiding_layout = (LinearLayout) header_view.findViewById(R.id.zhiding_layout);

		tag_listview.addHeaderView(header_view);

		attention_lay.setOnClickListener(clickEvent);
		linearMarkSub.setOnClickListener(clickEvent);
		linearSearchSub.setOnClickListener(clickEvent);
		add_new_question.setOnClickListener(clickEvent);

		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down refresh restarts at page 1 without the progress dialog.
				requestData(1003);
			}
		});

		tag_listview.setOnLoadListener(new com.mivotra.yy.view.CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Scrolling to the end asks for the next page, which is appended to the list.
				requestData(1002);
			}
		});
	}

	/**
	 * 判断activity的返回值是否正确
	 *
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes come from screens opened here: 1104 for posting a new thread and 1109
		// for opening a post; a result of OK reloads from page 1 so new or changed posts show.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1104:
					requestData(1001);
					break;
				case 1109:
					requestData(1001);
					break;
			}
		}
	}

	/**
	 * 刷新头部视图的数据
	 */
	private void refreshHeadViewData() {

		// The click listeners below capture this list reference, so clicks read whatever
		// mModel.TopList holds at click time.
		final List<BBSQuestionDetail> mDingList = mModel.TopList;
		// Pinned rows are rebuilt from scratch on every call, so calling this again after new data
		// does not duplicate rows.
		zhiding_layout.removeAllViews();
		for (int i = 0; i < mDingList.size(); i++) {
			View view = LayoutInflater.from(mBaseContext).inflate(R.layout.bbs_list_ding, null);
			View topLine = view.findViewById(R.id.topLine);

			if (i == 0) {
				topLine.setVisibility(View.VISIBLE);
			} else {
				topLine.setVisibility(View.GONE);
			}
			TextView tag_ding_content = (TextView) view.findViewById(R.id.tag_ding_content);
			tag_ding_content.setText(mDingList.get(i).getContent().toString());
			// The row id stores the index plus one and is read back on click; for example, the
			// third pinned row gets id 3 and opens mDingList entry 2.
			view.setId(i + 1);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext, BBSDetailActivity.class);
					Bundle bundle = new Bundle();

					BBSQuestionDetail mQuestionDetail = mDingList.get(v.getId() - 1);
					bundle.putSerializable("mQuestionDetail", mQuestionDetail);
					bundle.putString("isFromTuiSong", "false");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1109);
				}
			});
			zhiding_layout.addView(view);
		}

		tvTopicCount.setText(mModel.PostTotal);
		tvTopicMemberCount.setText(mModel.PeopleTotal + "");
		tvTypeName.setText(mForumDetail.getForumName());
		tvTypeIntroduce.setText("版主 : " + mModel.getHostName());
		ImageUtils.setImageFast(mForumDetail.getForumUrl().toString(), tvImageView, R.drawable.bbs_default);

		// The membership flag chooses both the label and the icon: "1" shows the leave action, any
		// other value shows the join action.
		if (mModel.getIsFavorite().equals("1")) { // 已经关注
			tag_add.setText("取消关注");
			joinImg.setImageResource(R.drawable.icon_bbs_no_attent);
		} else {
			tag_add.setText("加关注");
			joinImg.setImageResource(R.drawable.icon_bbs_attent);
		}
	}

	/**
	 * 请求数据
	 *
	 * @param type 1001表示第一次加载 1002表示获取更多 1003表示下拉刷新
	 */
	private void requestData(int type) {
		// With no network nothing is sent, and both loading indicators are stopped so the pull
		// header and the load-more footer do not stay spinning.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			tag_listview.onLoadMoreComplete();
			pullView.onHeaderRefreshComplete();
			return;
		}

		// The task copies QUERY_TAG for onPreExecute and onPostExecute when it is created, so it is
		// stored here before the task starts; only 1001 shows the progress dialog.
		QUERY_TAG = type;

		// First loads and pull refreshes both start again at page 1; only load-more moves forward.
		if (type == 1001) { // 表示第一次加载
			pageIndex = 1;
		} else if (type == 1002) {
			pageIndex++;
		} else if (type == 1003) {
			pageIndex = 1;
		}

		// A new task is needed for each request, since one AsyncTask runs only once.
		new QueryTagListTask().execute();
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_back_btn:
					// Back goes through returnData so the caller gets the forum detail back.
					returnData();
					break;
				case R.id.dlg_cancel: { // 取消按钮
					mConfirmDialog.dismiss();
				}
				break;

				case R.id.dlg_confirm: { // 确定按钮
					// Confirming the "join to post" dialog joins the forum; on success
					// ChangeStateTask itself opens the posting screen.
					new ChangeStateTask().execute();
					mConfirmDialog.dismiss();
				}
				break;

				// 发表新帖子
				case R.id.add_new_question:
					// Logged-out users get no response here. Members go straight to posting;
					// others are asked to join first through a dialog whose buttons come back to
					// this same listener.
					if (UserPreference.isLogin(mBaseContext)) {
						if (mModel.getIsFavorite().equals("1")) {
							Intent askIntent = new Intent(mBaseContext, BBSAskQuestion.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("mForumDetail", mForumDetail);
							askIntent.putExtras(bundle);
							startActivityForResult(askIntent, 1104);// 直接进入发问题界面
						} else {
							mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
							mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
							mConfirmDialog.setMTitle("提示");
							mConfirmDialog.setContent("只有加入版块才能发布新帖哦");
							mConfirmDialog.setPosContent("加入版块");
							mConfirmDialog.setTouchOutside(true);
							mConfirmDialog.setmOnClickListener(clickEvent);
						}
					}
					break;

				case R.id.attention_lay:
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					} else {
						if (UserPreference.isLogin(mBaseContext)) {
							// Joins or leaves depending on the current flag.
							new ChangeStateTask().execute();
						}
					}
					break;

				case R.id.linearMarkSub: // 名人堂
					if (UserPreference.isLogin(mBaseContext)) {
						if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
							ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
						} else {
							Intent mingrentang_intent = new Intent(mBaseContext, BBSListMinRenTang.class);
							startActivity(mingrentang_intent);
						}
					}
					break;

				case R.id.linearSearchSub: // 搜索

					Intent search_intent = new Intent(mBaseContext, BBSListSearch.class);
					// Only the forum id is passed, so the search screen works within this forum.
					search_intent.putExtra("forumId", mForumDetail.getForumId());
					startActivity(search_intent);

					break;
			}
		}
	};

	/**
	 * listview的监听事件
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Positions 0 and 1 are header rows, so posts start at position 2; position 2 maps to
			// mModel.List index 0.
			if (position > 1) {
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				} else {
					Intent intent = new Intent(mBaseContext, BBSDetailActivity.class);
					Bundle bundle = new Bundle();

					BBSQuestionDetail mQuestionDetail = mModel.List.get(position - 2);
					bundle.putSerializable("mQuestionDetail", mQuestionDetail);
					bundle.putString("isFromTuiSong", "false");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1109);
				}
			}
		}
	};

	/**
	 * 排序ListView的数据
	 */
	RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab sets the Type filter and reloads from page 1 with the progress dialog,
			// replacing the current list.
			switch (checkedId) {
				case R.id.all_list:
					requestType = 0;
					requestData(1001);
					break;

				case R.id.new_list:
					requestType = 1;
					requestData(1001);
					break;

				case R.id.jinghua_list:
					requestType = 2;
					requestData(1001);
					break;
			}
		}
	};

	/**
	 * 查询问题列表的Task
	 *
	 */
	private class QueryTagListTask extends AsyncTask<String, Integer, String> {
		/**
		 * Kept fixed for the task's life, so a later requestData call that changes QUERY_TAG does
		 * not change how this reply is merged.
		 */
		private final int mTag = QUERY_TAG;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mTag == 1001) {
				showProgressDialog("正在查询...");
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// The query carries the user id, so the reply's IsFavorite refers to the current user.
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("UserType", "0");
			map.put("ForumId", String.valueOf(mForumDetail.getForumId()));
			map.put("Sort", "0");
			map.put("Type", String.valueOf(requestType)); // 0表示全部,1表示最新，2表示精华
			// Page size is fixed at 10, so page n covers posts 10(n-1)+1 to 10n.
			map.put("PageIndex", String.valueOf(pageIndex));
			map.put("PageSize", "10");

			DataForApi dataForApi = new DataForApi(mBaseContext, "QueryBBSList", map);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Both loading indicators stop whether the reply succeeds or not.
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			tag_listview.onLoadMoreComplete();
			// For the load kinds that replace data, old rows and pinned posts are removed before
			// parsing, so a first load or refresh shows only the new page.
			if (ConfigUtils.isClearData(mTag)) {
				mModel.TopList.clear();
				mModel.List.clear();
				mListAdapter.notifyDataSetChanged();
				refreshHeadViewData();
			}

			try {
				JSONObject jsonObject = new JSONObject(result);
				// Code "0" means success; the totals, the membership flag and the host name are
				// overwritten, while posts are appended.
				if (jsonObject.getString("Code").equals("0")) {
					JSONObject mData = jsonObject.getJSONObject("Data");
					mModel.PeopleTotal = mData.getString("PeopleTotal");
					mModel.PostTotal = mData.getString("PostTotal");
					mModel.IsFavorite = mData.getString("IsFavorite");
					mModel.setHostName(mData.getString("HostName"));
					mHandler.sendEmptyMessage(1103);

					mModel.List.addAll(JsonUtil.Json2List(mData.getJSONArray("List").toString(), BBSQuestionDetail.class));
					mModel.TopList.addAll(JsonUtil.Json2List(mData.getJSONArray("TopList").toString(), BBSQuestionDetail.class));
					refreshHeadViewData();

					// Tells the list whether more pages remain, based on the current page and the
					// reply's Count, so it knows when to stop asking for more.
					if (ConfigUtils.isLoadEnd(pageIndex, mData.getString("Count"))) {
						tag_listview.setIsLoadEnd(true);
					} else {
						tag_listview.setIsLoadEnd(false);
					}
					mListAdapter.notifyDataSetChanged();
				} else {
					// A failed load-more gives its page number back; for example, if page 3 fails,
					// pageIndex returns to 2 and the next scroll asks for page 3 again.
					if (mTag == 1002) pageIndex--;
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}

			} catch (JSONException e) {
				// A reply that is not valid JSON, or lacks a field, is handled like a failed page
				// so the page number stays consistent.
				if (mTag == 1002) pageIndex--;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins or leaves the forum depending on mModel's membership flag, then updates the flag and
	 * member count locally instead of reloading.
	 */
	private class ChangeStateTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", String.valueOf(UserPreference.getUserInfo(0, mBaseContext)));
			map.put("ForumId", String.valueOf(mForumDetail.getForumId()));

			DataForApi dataForApi;
			// Flag "1" sends DeleteForum; any other value sends AddForum.
			if (mModel.getIsFavorite().equals("1")) {
				dataForApi = new DataForApi(mBaseContext, "DeleteForum", map);
			} else {
				dataForApi = new DataForApi(mBaseContext, "AddForum", map);
			}
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					dataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// Marks app-wide data as stale after a successful change, through the shared
					// application instance.
					MyApplication.getInstance().setNeedRefresh(true);
					// The branch is chosen from the flag as it stood before the change. For
					// example, "0" with PeopleTotal "12" becomes "1" with "13", then the posting
					// screen opens.
					if (mModel.getIsFavorite().equals("0")) {
						mModel.setIsFavorite("1");
						mModel.PeopleTotal = (Integer.valueOf(mModel.PeopleTotal) + 1) + "";
						Toast.makeText(mBaseContext, "成功加入版块", Toast.LENGTH_LONG).show();
						refreshHeadViewData();

						Intent askIntent = new Intent(mBaseContext, BBSAskQuestion.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("mForumDetail", mForumDetail);
						askIntent.putExtras(bundle);
						startActivityForResult(askIntent, 1104);// 直接进入发问题界面
					} else {
						mModel.setIsFavorite("0");
						mModel.PeopleTotal = (Integer.valueOf(mModel.PeopleTotal) - 1) + "";
						Toast.makeText(mBaseContext, "成功退出版块", Toast.LENGTH_LONG).show();
						refreshHeadViewData();
					}
				} else {
					// Error messages are shown only when StringUtil.isNoData is false for the
					// error code.
					if (!StringUtil.isNoData(mResult.getCode())) {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it returns the forum detail, the same way the on-screen
		// back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按返回键，返回前一个activity
	 */
	private void returnData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller gets back the same forum object it passed in, under the same key, along with
		// RESULT_OK.
		bundle.putSerializable("mForumDetail", mForumDetail);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 处理一些事件响应的Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1101: // 网络错误
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					break;
			}
		}
	};

}
