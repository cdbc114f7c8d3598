/*
 * Shows the details of a member's appointment-registration order and lets the member cancel it.
 * onCreate reads the order bean from the Intent extra "mYuyueOrderDetail" and starts
 * QueryYuyueOrderDetail, which posts a signed "QueryOrderInfo" request with that order's id. When
 * the server answers with Code "0", the task replaces the bean with the parsed "Data" object and
 * calls bindData to fill the views. The cancel button posts a signed "CancelOrder" request with
 * the user id and order id; on success it returns RESULT_OK to the caller and closes. Both tasks
 * and bindData share the mYuyueOrderDetail field.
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
import com.mivotra.yy.member.bean.YuyueOrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CircularImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员预约订单详情
 * 
 */
public class MemberYuyueOrderDetail extends ParentActivity implements View.OnClickListener {
	/**
	 * Starts as the bean passed in the Intent, of which only the order id is used, and is replaced
	 * by the server's copy before bindData reads it.
	 */
	private YuyueOrderDetail mYuyueOrderDetail;

	private TextView activity_back_btn, activity_title_content, member_yuyue_cancel_order_btn;
	private TextView yuyue_order_date, yuyue_order_state, yuyue_order_id, yuyue_order_time, yuyue_card_type;
	private TextView yuyue_card_num, yuyue_socical, yuyue_user_age, yuyue_user_sex, yuyue_mobile;
	private TextView yuyue_username;
	// 预约订单医生详情
	private TextView yuyue_order_doc_name, yuyue_order_doc_deptName, yuyue_order_doc_hosName;
	private CircularImage yuyue_doc_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_yuyue_order_detail);
		// init has to run first because activity_title_content stays null until findViewById
		// assigns it there.
		init();
		activity_title_content.setText("预约挂号-订单详情");
		mYuyueOrderDetail = (YuyueOrderDetail) getIntent().getExtras().getSerializable("mYuyueOrderDetail");
		// doInBackground reads mYuyueOrderDetail, so the field must be assigned on the line above
		// before the task starts.
		new QueryYuyueOrderDetail().execute();
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		member_yuyue_cancel_order_btn = (TextView) findViewById(R.id.member_yuyue_cancel_order_btn);
		yuyue_order_date = (TextView) findViewById(R.id.yuyue_order_date);
		yuyue_order_state = (TextView) findViewById(R.id.yuyue_order_state);
		yuyue_order_id = (TextView) findViewById(R.id.yuyue_order_id);
		yuyue_order_time = (TextView) findViewById(R.id.yuyue_order_time);
		yuyue_card_type = (TextView) findViewById(R.id.yuyue_card_type);
		yuyue_card_num = (TextView) findViewById(R.id.yuyue_card_num);
		yuyue_socical = (TextView) findViewById(R.id.yuyue_socical);
		yuyue_user_age = (TextView) findViewById(R.id.yuyue_user_age);
		yuyue_user_sex = (TextView) findViewById(R.id.yuyue_user_sex);
		yuyue_mobile = (TextView) findViewById(R.id.yuyue_mobile);
		yuyue_username = (TextView) findViewById(R.id.yuyue_username);
		// 订单中医生详情
		yuyue_order_doc_name = (TextView) findViewById(R.id.doc_name);
		yuyue_order_doc_deptName = (TextView) findViewById(R.id.doc_deptName);
		yuyue_order_doc_hosName = (TextView) findViewById(R.id.doc_hosName);
		yuyue_doc_imageview = (CircularImage) findViewById(R.id.doc_imageview);

		member_yuyue_cancel_order_btn.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
	}

	/**
	 * Called only from QueryYuyueOrderDetail.onPostExecute after a successful query, so every
	 * getter reads server data rather than the Intent bean.
	 */
	private void bindData() {
		yuyue_order_date.setText(TimeUtil.getyyMMDDHHmmss(mYuyueOrderDetail.getAddTime()));
		yuyue_order_id.setText(mYuyueOrderDetail.getOrderId().toString());
		yuyue_order_time.setText(mYuyueOrderDetail.getDoctorDate().toString());
		yuyue_card_type.setText(mYuyueOrderDetail.getCertificateType());
		yuyue_card_num.setText(mYuyueOrderDetail.getCertificateCode());
		yuyue_socical.setText(mYuyueOrderDetail.getInsurance());
		yuyue_user_age.setText(mYuyueOrderDetail.getAge());
		yuyue_user_sex.setText(mYuyueOrderDetail.getSex());
		yuyue_mobile.setText(mYuyueOrderDetail.getMobile());
		yuyue_username.setText(mYuyueOrderDetail.getTrueName());
		// 订单中医生详情
		yuyue_order_doc_name.setText(mYuyueOrderDetail.getDoctorName());
		yuyue_order_doc_deptName.setText(mYuyueOrderDetail.getDepartment());
		yuyue_order_doc_hosName.setText(mYuyueOrderDetail.getHospital().toString());
		// The state string is parsed as a number: 1 shows a blue success label, 2 and 3 show red
		// labels, and 3 also hides the cancel button because the order is already cancelled. Any
		// other value leaves the state label and the button as the layout defines them.
		switch (Integer.valueOf(mYuyueOrderDetail.getState())) {
		case 1:
			yuyue_order_state.setText("预约成功");
			yuyue_order_state.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 2:
			yuyue_order_state.setText("暂无");
			yuyue_order_state.setTextColor(getResources().getColor(R.color.red_text));
			break;
		case 3:
			member_yuyue_cancel_order_btn.setVisibility(View.GONE);
			yuyue_order_state.setText("已取消");
			yuyue_order_state.setTextColor(getResources().getColor(R.color.red_text));
			break;

		default:
			break;

		}
		// Loads the doctor's photo into the round image view, passing doc_default as the fallback
		// drawable.
		ImageUtils.setImageFast(mYuyueOrderDetail.getImgUrl(), yuyue_doc_imageview, R.drawable.doc_default);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.member_yuyue_cancel_order_btn:
			// A network state of 0 counts as offline, so a toast is shown and no cancel request is
			// sent.
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
				return;
			}
			new CancelYuyueOrderTask().execute();
			break;

		default:
			break;
		}

	}

	/**
	 * 取消预约订单
	 */
	private class CancelYuyueOrderTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在取消订单...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Concatenating with "" turns whatever getUserInfo returns into the string the request
			// map needs.
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext) + "");
			map.put("OrderId", mYuyueOrderDetail.getOrderId() + "");

			// getNameValueWithSign builds the signed form fields for the "CancelOrder" call. Its
			// result is returned to onPostExecute on the UI thread.
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "CancelOrder", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// "0" in Code means success. Any other code shows the server's Msg and leaves the
				// screen open.
				if (String.valueOf(jsonObject.getString("Code")).equals("0")) {// 成功
					ToastDialog.showToast(mBaseContext, getString(R.string.order_cancel));
					// RESULT_OK tells the activity that started this one that the order changed,
					// so it can refresh its list.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));

				}
			} catch (JSONException e) {
				// Any JSONException, including an unparsable response or a missing Code or Msg
				// key, is reported to the user as a network error.
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}

		}
	}

	/**
	 * Fetches the full order from the server for the id held in mYuyueOrderDetail. It shows a
	 * progress dialog while running and then binds the result.
	 */
	private class QueryYuyueOrderDetail extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询..");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mYuyueOrderDetail.getOrderId());

			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryOrderInfo", map).getNameValueWithSign());

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (String.valueOf(jsonObject.getString("Code")).equals("0")) {
					// JsonUtil.Json2T converts the "Data" object into a new bean that replaces the
					// one from the Intent. Because of this, bindData only sees server values.
					mYuyueOrderDetail = JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(),
							YuyueOrderDetail.class);
					bindData();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}

		}
	}

}
