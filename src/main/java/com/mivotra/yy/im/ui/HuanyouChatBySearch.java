/*
 * Shows the people matching a user-name search and opens a person's detail screen on tap. onCreate
 * reads the "search_text" extra and binds an adapter to the shared result list. It then starts
 * QueryByTagTask, which posts a QueryFriends request off the main thread. The task parses the JSON
 * reply into HuanYouDetail items, appends them to that list, and refreshes the adapter. A reply
 * whose Code isn't "0" shows a "not found" toast.
 */
package com.mivotra.yy.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.adapter.BBSListSearchResultAdapter;
import com.mivotra.yy.bbs.bean.HuanYouDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能描述：按搜索添加患友
 */
public class HuanyouChatBySearch extends ParentActivity implements View.OnClickListener{

	private TextView activity_back_btn;
	private ListView search_by_taglist;
	private String search_text;
	private String tagName;
	private TextView activity_title_content;
	/**
	 * The adapter and the task share this list: the task appends to it and then calls
	 * notifyDataSetChanged.
	 */
	private List<HuanYouDetail> mActiveUserDetailList = new ArrayList<HuanYouDetail>();
	private BBSListSearchResultAdapter mActiveAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		init();
		mActiveAdapter = new BBSListSearchResultAdapter(this,
				mActiveUserDetailList);
		search_by_taglist.setAdapter(mActiveAdapter);
		new QueryByTagTask().execute();

	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		// getExtras() must be non-null, and HuanyouChatAddFriends supplies "search_text" when it
		// starts this screen.
		search_text = getIntent().getExtras().getString("search_text");
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		search_by_taglist = (ListView) findViewById(R.id.activity_listivew);
		search_by_taglist.setOnItemClickListener( itemEvent);
		activity_title_content.setText("搜索结果");

	}
	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it;
			// Row n maps to element n - 1, so tapping position 3 opens the third result.
			HuanYouDetail mHuanYouDetail = mActiveUserDetailList.get(position - 1);
			it = new Intent(mBaseContext, HuanYouInfoActivity.class);
			Bundle mBundle = new Bundle();
			// The whole item is passed as a Serializable under "mHuanYouDetail" for
			// HuanYouInfoActivity.
			mBundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
			it.putExtras(mBundle);
			startActivity(it);

		}
	};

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

	private class QueryByTagTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute dismisses it, which it does before any
			// parsing.
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {

			// The typed text is sent as UserName in an unsigned QueryFriends request built by
			// DataForApi.
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserName", search_text);
			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
							mBaseContext, "QueryFriends", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();

		}

		protected void onPostExecute(String result) {

			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				// Any Code other than "0" means no match: a toast appears and the list stays as it
				// was.
				if (!jo3.getString("Code").equals("0")) {
					Toast.makeText(mBaseContext, "没有搜索到你的好友.", Toast.LENGTH_LONG)
							.show();
				} else {
					JSONArray mArray = jo3.getJSONObject("Data")
							.getJSONArray("List");
					// A missing key makes org.json throw a JSONException, which is caught and
					// logged. Elements parsed before the failing one stay in the list.
					if (mArray != null && mArray.length() != 0) {
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mJo = mArray.getJSONObject(i);
							HuanYouDetail mActiveUserDetail = new HuanYouDetail();
							mActiveUserDetail.setUserName(mJo
									.getString("UserName"));
							mActiveUserDetail.setUserId(mJo.getString("UserId"));
							mActiveUserDetail.setNickName(mJo
									.getString("NickName"));
							mActiveUserDetail.setSex(mJo.getString("Sex"));
							mActiveUserDetail.setLastLoginTime(mJo
									.getString("LastLoginTime"));
							mActiveUserDetail.setImgUrl(mJo.getString("ImgUrl"));
							mActiveUserDetailList.add(mActiveUserDetail);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs on every path, error or not, so the list shows whatever was appended.
			mActiveAdapter.notifyDataSetChanged();
		}
	}

}
