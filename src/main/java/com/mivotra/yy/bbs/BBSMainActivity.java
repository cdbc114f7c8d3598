/*
 * Shows the community home screen: four lists of rows (hot posts, latest posts, followed forums,
 * recommended forums) filled from one QueryBBSMain request, plus buttons that open other screens.
 * The request runs on every onResume while the network is up, and each successful reply rebuilds
 * all four lists from scratch. Tapping a post opens its detail for a result, and tapping a forum
 * opens its post list.
 */
package com.mivotra.yy.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.bean.BBSAttentionDetail;
import com.mivotra.yy.bbs.bean.BBSMainList;
import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.mivotra.yy.bbs.bean.ForumDetail;
import com.mivotra.yy.im.ui.HuanyouChat;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区首页: 热帖、最新话题、我关注的版块、推荐版块, 以及版块分类、我的帖子、我的回复、我的收藏、患友互动的入口
 */
public class BBSMainActivity extends ParentActivity {

	/**
	 * Starts empty and is replaced by each successful reply.
	 */
	private BBSMainList mMainList = new BBSMainList();
	private LinearLayout hot_post_lay, latest_post_lay, my_forum_lay, recommend_forum_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_main);
		((TextView) findViewById(R.id.activity_title_content)).setText("社区");
		findViewById(R.id.activity_back_btn).setVisibility(View.GONE);
		int[] buttons = { R.id.bbs_hot, R.id.bbs_latest, R.id.bbs_forums, R.id.bbs_my_post, R.id.bbs_my_reply,
				R.id.bbs_my_collect, R.id.bbs_huanyou };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
		hot_post_lay = (LinearLayout) findViewById(R.id.hot_post_lay);
		latest_post_lay = (LinearLayout) findViewById(R.id.latest_post_lay);
		my_forum_lay = (LinearLayout) findViewById(R.id.my_forum_lay);
		recommend_forum_lay = (LinearLayout) findViewById(R.id.recommend_forum_lay);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume reloads the lists each time the screen returns to the front, e.g.
		// after a post is viewed; offline, a toast is shown and the old rows stay.
		if (DeviceInfo.isNetworkConnected(mBaseContext))
			new QueryMainTask().execute();
		else
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bbs_hot:
		case R.id.bbs_latest:
			intent = new Intent(mBaseContext, HotBBSActivity.class);
			// Both buttons open the same list screen; Type "3" is sent for hot and "1" for latest.
			intent.putExtra("Type", v.getId() == R.id.bbs_hot ? "3" : "1");
			startActivity(intent);
			break;
		case R.id.bbs_forums:
			intent = new Intent(mBaseContext, BBSMainAddForum.class);
			intent.putExtra("Class", "BBSMainActivity");
			intent.putExtra("canEdit", "true");
			startActivity(intent);
			break;
		case R.id.bbs_my_post:
			// The four personal entries do nothing when no user is logged in, and no message is
			// shown.
			if (UserPreference.isLogin(mBaseContext)) {
				// Passes the current user, as a BBSAttentionDetail with user type "0", to the
				// question list together with isSelf true.
				BBSAttentionDetail me = new BBSAttentionDetail();
				me.setUserId(UserPreference.getUserInfo(0, mBaseContext));
				me.setUserType("0");
				intent = new Intent(mBaseContext, BBSMainMyQuestion.class);
				intent.putExtra("isSelf", true);
				intent.putExtra("mHuanYouDetail", me);
				startActivity(intent);
			}
			break;
		case R.id.bbs_my_reply:
			if (UserPreference.isLogin(mBaseContext))
				startActivity(new Intent(mBaseContext, BBSMainMyReply.class));
			break;
		case R.id.bbs_my_collect:
			if (UserPreference.isLogin(mBaseContext))
				startActivity(new Intent(mBaseContext, BBSMainMyShoucang.class));
			break;
		case R.id.bbs_huanyou:
			if (UserPreference.isLogin(mBaseContext))
				startActivity(new Intent(mBaseContext, HuanyouChat.class));
			break;
		}
	}

	private void showPosts(LinearLayout layout, List<BBSQuestionDetail> posts) {
		// Clearing first keeps repeated reloads from stacking duplicate rows.
		layout.removeAllViews();
		// post is final so each row's click handler opens the post that row was built for.
		for (final BBSQuestionDetail post : posts) {
			TextView row = newRow(post.getContent());
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext, BBSDetailActivity.class);
					intent.putExtra("mQuestionDetail", post);
					intent.putExtra("isFromTuiSong", "false");
					// Started for a result with request code 1109; isFromTuiSong is sent as the
					// string "false".
					startActivityForResult(intent, 1109);
				}
			});
			layout.addView(row);
		}
	}

	private void showForums(LinearLayout layout, List<ForumDetail> forums) {
		layout.removeAllViews();
		for (final ForumDetail forum : forums) {
			// A forum named N with 12 followers shows as "N  (12人关注)".
			TextView row = newRow(forum.getForumName() + "  (" + forum.getAttentCount() + "人关注)");
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext, BBSListActivity.class);
					intent.putExtra("mForumDetail", forum);
					startActivity(intent);
				}
			});
			layout.addView(row);
		}
	}

	private TextView newRow(String text) {
		TextView row = new TextView(mBaseContext);
		// Padding values are raw pixels, not scaled for screen density.
		row.setPadding(24, 16, 24, 16);
		row.setSingleLine(true);
		row.setText(text);
		return row;
	}

	/**
	 * 社区首页数据
	 */
	private class QueryMainTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Sends the stored user id and user type "0", without a signature.
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("UserType", "0");
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryBBSMain", map).getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("Code").equals("0")) {
					// Only the Data object is mapped, and all four lists are redrawn from it
					// together.
					mMainList = JsonUtil.Json2T(json.getJSONObject("Data").toString(), BBSMainList.class);
					showPosts(hot_post_lay, mMainList.getHotPost());
					showPosts(latest_post_lay, mMainList.getLatestPost());
					showForums(my_forum_lay, mMainList.getAttentionedForum());
					showForums(recommend_forum_lay, mMainList.getRecommendForum());
				} else if (!StringUtil.isNoData(json.getString("Code"))) {
					// Reached only for codes other than "0" that StringUtil.isNoData rejects;
					// codes it accepts show nothing.
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			} catch (JSONException e) {
				// A parse failure, including the "" returned on network errors, only logs, leaving
				// the previous rows on screen.
				e.printStackTrace();
			}
		}
	}

}
