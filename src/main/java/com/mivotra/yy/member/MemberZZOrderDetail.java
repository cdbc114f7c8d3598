/*
 * Shows the details of a member's transfer order ("ZZ") and lets the member cancel it. onCreate
 * reads the bean from the Intent extra "mZZOrderDetail" and starts QueryZZorderDetailTask, which
 * posts an unsigned "QueryOrderZZInfo" request with the order id. That task copies selected fields
 * from Data.List onto the existing bean through its setters and then calls bindData. Fields the
 * response does not carry, such as names, state, time and image, therefore still come from the
 * Intent bean. The cancel button posts a signed "UpdateOrderZZState" request, and success returns
 * RESULT_OK and closes the screen.
 */
package com.mivotra.yy.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.bean.ZZOrderDetail;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.CircularImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员订单详情
 * 
 */
public class MemberZZOrderDetail extends ParentActivity implements View.OnClickListener {
	/**
	 * Filled in two stages: first from the Intent, then with the fields that
	 * QueryZZorderDetailTask copies in, so it holds data from both sources.
	 */
	private ZZOrderDetail mZZOrderDetail;

	// 头部标题
	private TextView activity_title_content, activity_back_btn, member_zz_cancel_order_btn;
	private TextView zz_order_username, zz_order_user_sex, zz_order_user_birthday, zz_order_user_mobile;
	private TextView zz_order_user_cardnum, zz_order_user_cardtype;
	// 订单中医生详情
	private TextView zz_order_doc_name, zz_order_doc_deptName, zz_order_doc_hosName;
	private TextView zz_order_date, zz_order_state, zz_order_purpose, zz_order_result;
	private CircularImage zz_order_doc_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_zz_order_detail);
		init();
		activity_title_content.setText("订单详情");
		mZZOrderDetail = (ZZOrderDetail) this.getIntent().getExtras().getSerializable("mZZOrderDetail");
		// The task reads mZZOrderDetail's order id, so the bean must be assigned on the line above
		// first.
		new QueryZZorderDetailTask().execute();
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		zz_order_username = (TextView) findViewById(R.id.zz_order_username);
		zz_order_user_sex = (TextView) findViewById(R.id.zz_order_user_sex);
		zz_order_user_birthday = (TextView) findViewById(R.id.zz_order_user_birthday);
		zz_order_user_mobile = (TextView) findViewById(R.id.zz_order_user_mobile);
		zz_order_user_cardnum = (TextView) findViewById(R.id.zz_order_user_cardnum);
		zz_order_user_cardtype = (TextView) findViewById(R.id.zz_order_user_cardtype);
		zz_order_doc_name = (TextView) findViewById(R.id.doc_name);
		zz_order_doc_deptName = (TextView) findViewById(R.id.doc_deptName);
		zz_order_doc_hosName = (TextView) findViewById(R.id.doc_hosName);
		zz_order_state = (TextView) findViewById(R.id.zz_order_state);
		zz_order_date = (TextView) findViewById(R.id.zz_order_date);
		zz_order_purpose = (TextView) findViewById(R.id.zz_order_purpose);
		zz_order_result = (TextView) findViewById(R.id.zz_order_result);
		member_zz_cancel_order_btn = (TextView) findViewById(R.id.member_zz_cancel_order_btn);
		zz_order_doc_imageview = (CircularImage) findViewById(R.id.doc_imageview);

		activity_back_btn.setOnClickListener(this);
		member_zz_cancel_order_btn.setOnClickListener(this);
	}

	private void bindData() {
		zz_order_username.setText(mZZOrderDetail.getNickName().toString());
		zz_order_user_sex.setText(mZZOrderDetail.getSex().toString());
		zz_order_user_birthday.setText(mZZOrderDetail.getBirthday().toString());
		zz_order_user_mobile.setText(mZZOrderDetail.getMobile());
		zz_order_user_cardnum.setText(mZZOrderDetail.getCertificateCode());
		zz_order_user_cardtype.setText(mZZOrderDetail.getCertificateType());

		zz_order_doc_name.setText(mZZOrderDetail.getDoctorName());
		zz_order_doc_deptName.setText(mZZOrderDetail.getDeptName());
		zz_order_doc_hosName.setText(mZZOrderDetail.getHospitalName());
		// Sets the label from StringUtil.zz_order_state, indexed directly by the numeric state;
		// for example "4" reads index 4. The switch below overwrites the text for states 1 to 4,
		// so the array text only remains for other values.
		zz_order_state.setText(StringUtil.zz_order_state[Integer.valueOf(
				mZZOrderDetail.getOrderState()).intValue()]);
		// Only a pending order, state "1", gets its cancel button made visible here; for every
		// other state the layout's own visibility applies.
		if (mZZOrderDetail.getOrderState().equals("1")) {
			member_zz_cancel_order_btn.setVisibility(View.VISIBLE);
		}
		zz_order_date.setText(TimeUtil.getYYMMDD(mZZOrderDetail.getAppoinmentTime()));
		// Purpose codes start at 1, so "1" reads purpose_type[0] and "3" reads purpose_type[2].
		zz_order_purpose.setText(StringUtil.purpose_type[(Integer.valueOf(mZZOrderDetail.getPurpose().toString()) - 1)]);
		zz_order_result.setText(mZZOrderDetail.getResult().toString());
		ImageUtils.setImageFast(mZZOrderDetail.getImgUrl(), zz_order_doc_imageview, R.drawable.doc_default);

		// Sets the final state text and colour: 1 pending (blue), 2 cancelled (red), 3 invalid
		// (gray), 4 approved (green).
		switch (Integer.valueOf(mZZOrderDetail.getOrderState())) {
		case 1:
			zz_order_state.setText("待审核");
			zz_order_state.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 2:
			zz_order_state.setText("已取消");
			zz_order_state.setTextColor(getResources().getColor(R.color.red_text));
			break;
		case 3:
			zz_order_state.setText("无效订单");
			zz_order_state.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 4:
			zz_order_state.setText("审核通过");
			zz_order_state.setTextColor(getResources().getColor(R.color.green_text));
			break;

		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.member_zz_cancel_order_btn:
			// Sends the cancel request at once, with no confirmation step or network check
			// beforehand.
			new QueryCancelTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消订单
	 */
	private class QueryCancelTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在取消...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mZZOrderDetail.getOrderId() + "");
			// "2" is the state that bindData shows as cancelled, so this request asks the server
			// to move the order into that state.
			map.put("OrderState", "2");
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "UpdateOrderZZState", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (String.valueOf(jsonObject.getString("Code")).equals("0")) {// 成功
					ToastDialog.showToast(mBaseContext, getString(R.string.order_cancel));

					// RESULT_OK lets the starting activity know the order changed.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any parse failure or missing key in the response is shown as a generic
				// cancel-failed toast.
				ToastDialog.showToast(mBaseContext, "取消失败");
			}

		}
	}

	/**
	 * 查询订单详情
	 */
	private class QueryZZorderDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mZZOrderDetail.getOrderId() + "");
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryOrderZZInfo", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (String.valueOf(jsonObject.getString("Code")).equals("0")) {
					// "List" is read as a single JSON object nested under "Data". If either key is
					// missing, a JSONException is thrown and handled by the catch below.
					JSONObject mJo = jsonObject.getJSONObject("Data").getJSONObject("List");

					// Each getString throws if its key is absent, which skips bindData and shows
					// the query-failed toast. Post is stored on the bean but bindData never
					// displays it.
					mZZOrderDetail.setHospitalName(mJo.getString("HospitalName"));
					mZZOrderDetail.setDeptName(mJo.getString("DeptName"));
					mZZOrderDetail.setPost(mJo.getString("Post"));
					mZZOrderDetail.setResult(mJo.getString("Result"));

					mZZOrderDetail.setCertificateType(mJo.getString("CertificateType"));
					mZZOrderDetail.setCertificateCode(mJo.getString("CertificateCode"));
					mZZOrderDetail.setPurpose(mJo.getString("Purpose"));
					mZZOrderDetail.setSex(mJo.getString("Sex"));
					mZZOrderDetail.setBirthday(mJo.getString("Birthday"));
					mZZOrderDetail.setMobile(mJo.getString("Mobile"));
					// Runs only after all ten setters succeed, so bindData sees the merged bean.
					bindData();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors and missing keys produce a query-failed toast; the views keep their
				// layout defaults.
				ToastDialog.showToast(mBaseContext, "查询失败");
			}

		}
	}

}
