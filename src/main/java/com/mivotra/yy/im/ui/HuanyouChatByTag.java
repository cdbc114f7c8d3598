/*
 * Lists the people carrying a tag chosen on the add-friends screen, with the tag's name as the
 * page title. onCreate reads the "tagId" and "tagName" extras and binds an adapter to the shared
 * result list. It then runs QueryByTagTask, which posts a QueryFriendByTagId request in the
 * background and appends the parsed HuanYouDetail items. Tapping a row opens HuanYouInfoActivity.
 * A reply whose Code isn't "0", or an empty list, leaves the screen empty with no message.
 */
package com.mivotra.yy.im.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
 * 功能描述：按标签添加患友
 */
public class HuanyouChatByTag extends ParentActivity implements View.OnClickListener {

	private TextView activity_back_btn;
	private ListView search_by_taglist;
	/**
	 * Both values come from the Intent extras set by the tag buttons in HuanyouChatAddFriends.
	 */
	private String tagId, tagName;
	private List<HuanYouDetail> mActiveUserDetailList = new ArrayList<HuanYouDetail>();
	private BBSListSearchResultAdapter mActiveAdapter;
	private TextView activity_title_content;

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
		// getExtras() must be non-null here.
		tagId = getIntent().getExtras().getString("tagId");
		tagName = getIntent().getExtras().getString("tagName");
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		search_by_taglist = (ListView) findViewById(R.id.activity_listivew);
		search_by_taglist.setOnItemClickListener( itemEvent);
		activity_title_content.setText(tagName);

	}

	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it;
			// Row n maps to element n - 1, so position 1 opens the first person found.
			HuanYouDetail mHuanYouDetail = mActiveUserDetailList.get(position - 1);
			it = new Intent(mBaseContext, HuanYouInfoActivity.class);
			Bundle mBundle = new Bundle();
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
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The tag id is the only request parameter and is sent unsigned.
			map.put("TagId", tagId);
			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
							mBaseContext, "QueryFriendByTagId",
							map).getNameValuePairWithoutSign());
			return strResult.toString();

		}

		protected void onPostExecute(String result) {

			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				// A Code other than "0" ends quietly: the dialog is already dismissed and the list
				// stays empty.
				if (!jo3.getString("Code").equals("0")) {
					return;
				} else {
					JSONArray mArray = jo3.getJSONObject("Data")
							.getJSONArray("List");
					// Returns early on an empty array, so the adapter is notified only when at
					// least one element exists.
					if (mArray == null || mArray.length() == 0) {
						return;
					} else {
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
						// Reached only after every element parsed; a JSONException partway through
						// skips this refresh.
						mActiveAdapter.notifyDataSetChanged();

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
