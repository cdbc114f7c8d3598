/*
 * Shows the full text of one news item. It reads a NewsDetail from the launching intent and posts
 * its id as "HealthId" to the remote "QueryHealthInfo" call on a background task. When the reply's
 * Code is "0", it packs the formatted update time, title and content into a JSON object. That
 * object goes to a WebviewShowByJs bridge, after which a bundled HTML page is loaded into the
 * WebView so its script can read the data.
 */
package com.mivotra.yy.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.news.bean.NewsDetail;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.WebviewShowByJs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends ParentActivity {

	private TextView activity_back_btn, activity_title_content;
	private WebView healthview;
	private NewsDetail mQueryHealthListDetail;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		// getExtras() returns null when the intent carries no extras, so opening this screen
		// without a bundle throws here; NewsFragment stores the item under this same key.
		mQueryHealthListDetail = (NewsDetail) getIntent().getExtras().getSerializable("mhealthnewDetail");
		activity_title_content.setText("健康资讯");
		activity_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Started only after mQueryHealthListDetail is set, because doInBackground reads its id.
		new HeathTask().execute();
	}

	private class HeathTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();

			// Concatenating with "" turns the id into the string value the request map needs.
			map.put("HealthId", mQueryHealthListDetail.getNewsId() + "");

			DataForApi QueryData = new DataForApi(mBaseContext, "QueryHealthInfo", map);
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					QueryData.getNameValuePairWithoutSign());
			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Any Code other than "0" leaves the screen blank with no message; only JSON
				// errors reach the toast below.
				if (jsonObject.getString("Code").equals("0")) {
					JSONObject data = jsonObject.getJSONObject("Data");
					JSONObject mJSONObject = new JSONObject();
					// Only these three fields are passed on to the page, with the update time
					// reformatted by TimeUtil.getYYMMDD first.
					mJSONObject.put("HealthUpdateTime", TimeUtil.getYYMMDD(data.getString("HealthUpdateTime")));
					mJSONObject.put("HealthTitle", data.getString("HealthTitle"));
					mJSONObject.put("HealthContent", data.getString("HealthContent"));
					healthview = (WebView) findViewById(R.id.healthNews_webView);
					WebSettings settings = healthview.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setDefaultTextEncodingName("utf-8");

					healthview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
					// The bridge is registered before loadUrl so the page's script can find
					// "JavaScriptInterface" as soon as it runs.
					healthview.addJavascriptInterface(new WebviewShowByJs(mBaseContext, mJSONObject),
							"JavaScriptInterface");
					healthview.loadUrl("file:///android_asset/hotNewsDetail.html");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(NewsDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
