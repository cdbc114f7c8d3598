/*
 * Shows one symptom, named by the "partId" extra, as an HTML description plus a yes/no question
 * sequence, both fetched over HTTP. When offline, a Handler message swaps the content for a
 * network-error view, and tapping that view runs both requests again. Parsed questions go into
 * tempsymDetail in server order, and point indexes the current one. "No" moves point forward by
 * one, while "yes" calls IsQueston, which follows the current entry's SubId to entries whose
 * ParentId matches it. An entry with a non-empty Result is shown in a ConfirmDialog instead, whose
 * confirm button opens QueryNearHospitalDoctor with mcurrentDeteil's id as "symid".
 */
package com.mivotra.yy.query;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.bean.SymQustionDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.widget.dialogs.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 症状自查
 */
public class QuerySymptomsSelfDetail extends ParentActivity {

	private TextView activity_back_btn, questiomview, activity_title_content;
	private WebView sympton_content;
	private ScrollView detail;
	private Button yesbutton, nobutton;
	private RelativeLayout network_error, question_layout;
	private LinearLayout network_error_layout;
	private ConfirmDialog mResultDialog;
	private String partId,  partName;
	private SymQustionDetail mcurrentDeteil;
	/**
	 * Index into tempsymDetail of the entry on screen; it starts at 0, so the first loaded entry
	 * is shown first.
	 */
	private int point = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_symptomself_part_detail);

		Bundle extras = getIntent().getExtras();
		partId = extras.getString("partId");
		partName = extras.getString("partName");
		init();
		activity_title_content.setText("症状自测-" + partName);
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			new GetDetailTask().execute();
			new GetSymQuestionTask().execute();
		}
		// Created up front so the isShowing checks in IsQueston never run on a null dialog.
		mResultDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
	}

	/**
	 * Filled only by GetSymQuestionTask.onPostExecute; it stays empty until the question response
	 * arrives.
	 */
	List<SymQustionDetail> tempsymDetail = new ArrayList<SymQustionDetail>();

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		yesbutton = (Button) findViewById(R.id.yes);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		detail = (ScrollView) findViewById(R.id.detail);
		nobutton = (Button) findViewById(R.id.no);
		sympton_content = (WebView) findViewById(R.id.sympton_content);
		questiomview = (TextView) findViewById(R.id.question);
		network_error_layout = (LinearLayout) findViewById(R.id.network_error_layout);
		network_error.setOnClickListener(clickEvent);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		question_layout = (RelativeLayout) findViewById(R.id.question_layout);
		yesbutton.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);
		nobutton.setOnClickListener(clickEvent);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.yes:
				IsQueston();
				break;
			case R.id.no:
		 		// Stops at the last entry; e.g. with 3 entries and point 2, 2 + 1 >= 3, so nothing
		 		// changes.
		 		if (point + 1 >= tempsymDetail.size()) {
		 			break;
		 		}
		 		mcurrentDeteil = tempsymDetail.get(++point);
				// An empty Result marks a question to display; any other Result is a verdict shown
				// in the dialog.
				if (mcurrentDeteil.getResult().equals("")) {
					questiomview.setText(mcurrentDeteil.getProblem());
				} else {
					mResultDialog = new ConfirmDialog(mBaseContext,
							R.style.MDialog);
					mResultDialog.showDialog(0, 0, 0, R.style.mystyle2);
					mResultDialog.setMTitle("自测结果");
					mResultDialog.setContent(mcurrentDeteil.getResult());
					mResultDialog.setPosContent("查看相关医生");
					mResultDialog.setTouchOutside(true);
					// The dialog buttons report back to this listener under the dlg_confirm and
					// dlg_cancel cases below.
					mResultDialog.setmOnClickListener(clickEvent);
				}
				break;
			case R.id.network_error:
				// Retry path: the same check and the same two requests as onCreate.
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					mHandler.sendEmptyMessage(1101);
				} else {
					new GetDetailTask().execute();
					new GetSymQuestionTask().execute();
				}
				break;
			case R.id.dlg_confirm:
				Intent mintent = new Intent(mBaseContext,
						QueryNearHospitalDoctor.class);
				mintent.putExtra("symid", mcurrentDeteil.getId());
				startActivity(mintent);
				mResultDialog.dismiss();
				break;
			case R.id.dlg_cancel:
				mResultDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * @category handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1101 hides the content and shows the error views; 1103 does the reverse and is sent
			// only after the description loads with Code "0".
			case 1101:
				detail.setVisibility(View.GONE);
				question_layout.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				network_error_layout.setVisibility(View.VISIBLE);
				break;
			case 1103:
				detail.setVisibility(View.VISIBLE);
				question_layout.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				network_error_layout.setVisibility(View.GONE);
				break;
			}
		}
	};

	// 查询症状描述
	private class GetDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The question task never shows a progress dialog, but it also dismisses this one when
			// its list arrives.
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			// Both requests send partId under "Id" and differ only in the method name given to
			// DataForApi.
			map.put("Id", partId);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QuerySymptomInfo", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String mRetString = jo3.getString("Code");
				// Only Code "0" updates the views; any other code leaves them unchanged, and a
				// JSON parse error is only printed.
				if (mRetString.equals("0")) {
					String mArray = jo3.getJSONObject("Data")
							.getString("SymptomDesc");
					sympton_content.setBackgroundColor(getResources().getColor(
							R.color.activity_background));
					// With a null base URL the description string is rendered directly as UTF-8
					// HTML.
					sympton_content.loadDataWithBaseURL(null, mArray,
							"text/html", "utf-8", null);
					mHandler.sendEmptyMessage(1103);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 查询自测问题及答案
	private class GetSymQuestionTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("Id", partId);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QuerySymptomQuestion", map)
							.getNameValuePairWithoutSign());
			System.out.println("自测问题及答案" + strResult);
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Connectivity is checked again when the response arrives; if it has dropped, the
			// question area is hidden before parsing.
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				question_layout.setVisibility(View.GONE);
			}
			try {
				JSONObject jo3 = new JSONObject(result);
				String mRetString = jo3.getString("Code");
				if (mRetString.equals("0")) {

					JSONArray mArray = jo3.getJSONObject("Data")
							.getJSONArray("List");
					// An empty list leaves tempsymDetail and the question area as they were.
					if (mArray == null || mArray.length() == 0) {

					} else {
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mJo = mArray.getJSONObject(i);
							SymQustionDetail symdetail = new SymQustionDetail();
							symdetail.setId(mJo.getString("Id"));
							symdetail.setProblem(mJo.getString("Problem"));
							symdetail.setResult(mJo.getString("Result"));
							symdetail.setnType(mJo.getString("nType"));
							symdetail.setParentId(mJo.getString("ParentId"));
							symdetail.setSubId(mJo.getString("SubId"));
							symdetail.setLevel(mJo.getString("Level"));
							tempsymDetail.add(symdetail);
							dismissProgressDialog();
						}

						// point is still 0 at this stage, so the first parsed entry becomes the
						// current one.
						mcurrentDeteil = tempsymDetail.get(point);
						questiomview.setText(tempsymDetail.get(point)
								.getProblem());
						if (tempsymDetail.size() > 0) {
							question_layout.setVisibility(View.VISIBLE);
						} else {
							question_layout.setVisibility(View.GONE);
						}
						dismissProgressDialog();

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @category ParentID判断
	 */
	public void IsQueston() {
		// "Yes" does nothing until the question list has loaded and set mcurrentDeteil.
		if (mcurrentDeteil == null) {
			return;
		}
		// Read once before the loop, so the entries that match all share the starting entry's
		// SubId even after mcurrentDeteil changes.
		String mcurrentParentId = mcurrentDeteil.getSubId();
		for (int i = 0; i < tempsymDetail.size(); i++) {
			SymQustionDetail mSymQustionDetail = tempsymDetail.get(i);
			// Only entries with nType "1" whose ParentId equals that SubId are followed;
			// TextUtils.equals also matches when both values are null.
			if (mSymQustionDetail.getnType().equals("1")
					&& TextUtils.equals(mcurrentParentId, mSymQustionDetail.getParentId())) {
				if (mSymQustionDetail.getResult().toString().equals("")) {

					// The scan keeps going after a match, so if several follow-up questions match,
					// the last one becomes current.
					point = i;
					mcurrentDeteil = mSymQustionDetail;

					if (mcurrentDeteil.getResult().equals("")) {
						questiomview.setText(mcurrentDeteil.getProblem());
					} else {
						// The isShowing guard keeps just one result dialog open when several
						// matching entries carry results.
						if (!mResultDialog.isShowing()) {
							mResultDialog = new ConfirmDialog(mBaseContext,
									R.style.MDialog);
							mResultDialog.showDialog(0, 0, 0, R.style.mystyle2);
							mResultDialog.setMTitle("自测结果");
							mResultDialog.setContent(mcurrentDeteil.getResult());
							mResultDialog.setPosContent("查看相关医生");
							mResultDialog.setTouchOutside(true);
							mResultDialog.setmOnClickListener(clickEvent);
						}
					}
				} else {
					if (!mResultDialog.isShowing()) {
						mResultDialog = new ConfirmDialog(mBaseContext,
								R.style.MDialog);
						mResultDialog.showDialog(0, 0, 0, R.style.mystyle2);
						mResultDialog.setMTitle("自测结果");
						mResultDialog.setContent(mSymQustionDetail.getResult());
						mResultDialog.setPosContent("查看相关医生");
						mResultDialog.setTouchOutside(true);
						mResultDialog.setmOnClickListener(clickEvent);
					}
				}
			}
		}
	}
}
