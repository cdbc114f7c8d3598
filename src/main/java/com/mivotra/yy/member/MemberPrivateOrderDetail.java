/*
 * Shows one private-doctor order, read from the launching intent as a serialized ProDocDetail
 * under "mProDocDetail", and lets the member cancel or pay it. onCreate must run init before
 * bindData, because bindData writes into the views that init looks up. Cancelling runs a
 * background task that posts the user and order ids, parses the JSON reply with Gson and, on code
 * "0", finishes with RESULT_OK. Paying builds a signed query string and opens PaymentActivity for
 * a result with request code 1000. onActivityResult then reads its "result" extra and, on "0",
 * opens the order list and closes this screen.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivotra.yy.MD5;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.bean.ProDocDetail;
import com.mivotra.yy.tel.PaymentActivity;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

/***
 * 私人医生订单详情
 * **/
public class MemberPrivateOrderDetail extends ParentActivity implements
		View.OnClickListener {
	/**
	 * Title-bar views plus the cancel and pay buttons, all wired to this activity's onClick in
	 * init.
	 */
	private TextView activity_back_btn, activity_title_content,
			member_private_cancel_order_btn, member_private_goto_pay;
	private ImageView private_doc_imageview;
	private ProDocDetail mProDocDetail;
	/**
	 * Detail text views filled once by bindData; none are updated after that.
	 */
	private TextView private_order_date, private_order_doc_name,
			private_order_doc_deptName, private_order_doc_hosName,
			private_order_id, private_order_state, private_order_mobile,
			private_order_package_type, private_order_call_num,
			private_order_starttime, private_order_endtime;
	/**
	 * Holds the cancel and pay buttons; bindData hides it for paid and cancelled orders, so only
	 * unpaid or unknown states keep both actions.
	 */
	private LinearLayout member_private_cancleorpay_layout;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_private_order_detail);
		init();
		activity_title_content.setText("私人医生-订单详情");
		// Throws if the intent has no extras; the order must be put in under exactly this key by
		// the caller.
		mProDocDetail = (ProDocDetail) this.getIntent().getExtras()
				.getSerializable("mProDocDetail");
		bindData();
	};

	/*** 初始化控件 **/
	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		private_doc_imageview = (ImageView) findViewById(R.id.doc_imageview);
		// 私人医生订单详情
		private_order_doc_name = (TextView) findViewById(R.id.doc_name);
		private_order_doc_deptName = (TextView) findViewById(R.id.doc_deptName);
		private_order_doc_hosName = (TextView) findViewById(R.id.doc_hosName);
		private_order_id = (TextView) findViewById(R.id.private_order_id);
		private_order_state = (TextView) findViewById(R.id.private_order_state);
		private_order_mobile = (TextView) findViewById(R.id.private_order_mobile);
		private_order_package_type = (TextView) findViewById(R.id.private_order_package_type);
		private_order_call_num = (TextView) findViewById(R.id.private_order_call_num);
		private_order_starttime = (TextView) findViewById(R.id.private_order_starttime);
		private_order_endtime = (TextView) findViewById(R.id.private_order_endtime);
		private_order_date = (TextView) findViewById(R.id.private_order_date);
		member_private_cancel_order_btn = (TextView) findViewById(R.id.member_private_cancel_order_btn);
		member_private_goto_pay = (TextView) findViewById(R.id.member_private_goto_pay);
		member_private_cancleorpay_layout = (LinearLayout) findViewById(R.id.member_private_cancleorpay_layout);

		member_private_goto_pay.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		member_private_cancel_order_btn.setOnClickListener(this);
	}

	/*** 绑定订单数据 **/
	private void bindData() {
		// 私人医生订单
		private_order_doc_name.setText(mProDocDetail.getDoctorName()
				.toString());
		private_order_doc_deptName.setText(mProDocDetail.getDepartment()
				.toString());
		private_order_doc_hosName
				.setText(mProDocDetail.getHospital().toString());
		private_order_id.setText(mProDocDetail.getOrderId().toString());
		private_order_mobile.setText(mProDocDetail.getMobile().toString());
		// String.replace swaps every "%" in the template for the service charge and every "," for
		// the service-type name, so the template should hold each marker only where a value
		// belongs.
		private_order_package_type.setText(getResources().getString(
				R.string.my_pro_order_packge_type)
				.replace("%", mProDocDetail.getServiceCharge())
				.replace(",", StringUtil.getSerivceType(Integer.valueOf(mProDocDetail.getServiceType()))));
		// Shows booked calls over allowed calls, e.g. 2 booked of 5 gives "2/5".
		private_order_call_num.setText(mProDocDetail.getBookingNum() + "/"
				+ mProDocDetail.getCanBookingNum());
		private_order_starttime.setText(TimeUtil.getyyMMDDHHmmss(mProDocDetail
				.getBeginDate()));
		private_order_endtime.setText(TimeUtil.getyyMMDDHHmmss(mProDocDetail
				.getEndDate().toString()));
		private_order_date.setText(TimeUtil.getyyMMDDHHmmss(mProDocDetail
				.getAddTime()));
		ImageUtils.setImageFast(mProDocDetail.getImgUrl(),
				private_doc_imageview, R.drawable.doc_default);
		// The state string is parsed as an integer: 1 is unpaid (blue, buttons kept), 2 is paid
		// (green, buttons hidden), 3 is cancelled (red, buttons hidden); any other number leaves
		// the state text untouched and the buttons visible.
		switch (Integer.valueOf(mProDocDetail.getOrderState())) {
		case 1:
			private_order_state.setText("未支付");
			private_order_state.setTextColor(getResources().getColor(
					R.color.blue_text));
			break;
		case 2:
			private_order_state.setText("已支付");
			private_order_state.setTextColor(getResources().getColor(
					R.color.green_text));
			member_private_cancleorpay_layout.setVisibility(View.GONE);
			break;
		case 3:
			private_order_state.setText("已取消");
			private_order_state.setTextColor(getResources().getColor(
					R.color.red_text));
			member_private_cancleorpay_layout.setVisibility(View.GONE);
			break;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.member_private_cancel_order_btn:
			// A network state of 0 is read as offline, so only a toast is shown and no request is
			// started.
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext,
						getResources().getString(R.string.network_error));
			} else {
				new CancelTelOrderTask().execute();
			}

			break;
		case R.id.member_private_goto_pay:
			gotoPay();
			break;

		default:
			break;
		}
	}

	private void gotoPay() {

		// The text to sign is the order id, user id and PayType=1, followed directly by a key
		// string; its MD5 becomes the Sign value sent below.
		String Prestr = "OrderId=" + mProDocDetail.getOrderId() + "&UserId="
				+ UserPreference.getUserInfo(0, mBaseContext)
				+ "&PayType=1" + "PAY_SIGN_KEY";

		MD5 md5 = new MD5();
		String Sign = md5.getMD5ofStr(Prestr);
		// The same three fields as the signed text, plus Sign, passed to the payment screen as its
		// "params" extra.
		String paramStr = "OrderId=" + mProDocDetail.getOrderId() + "&UserId="
				+ UserPreference.getUserInfo(0, mBaseContext) + "&PayType=1"
				+ "&Sign=" + Sign;
		Intent pay_intent = new Intent(mBaseContext, PaymentActivity.class);
		// With CLEAR_TOP, if a PaymentActivity is already in the task, the activities above it are
		// closed and that instance receives this intent.
		pay_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pay_intent.putExtra("params", paramStr);
		// The payment page address goes in the "url" extra, next to "params".
		pay_intent
				.putExtra("url",
						"http://pay.example/WS_WAP_PAYWAP/Default.aspx?meth=vipPayment");
		// 带返回结果启动Activity
		this.startActivityForResult(pay_intent, 1000);
	};

	/* 获取订单支付状态 **/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled or other result code shows nothing and leaves the
		// order shown as it was.
		if (resultCode == RESULT_OK) {
			// A "result" of "0" means paid: the order list opens on tab index 1 and this detail
			// screen closes; any other value only shows a failure toast.
			if (data.getExtras().getString("result").equals("0")) {
				Toast.makeText(mBaseContext, "支付成功", Toast.LENGTH_LONG).show();
				Intent private_order_intent = new Intent(mBaseContext,
						MemberOrderList.class);
				private_order_intent.putExtra("typeIndex", 1);
				startActivity(private_order_intent);
				finish();
			} else {
				Toast.makeText(mBaseContext, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 
	 * ClassName：私人医生取消订单
	 * 
	 * **/
	private class CancelTelOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在取消订单...");
		}

		@Override
		protected String doInBackground(String... params) {
			// The map holds UserId and OrderId; DataForApi wraps it with the "CancelVIPCard"
			// method name and a signature before the POST.
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId",
					UserPreference.getUserInfo(0, mBaseContext) + "");
			map.put("OrderId", mProDocDetail.getOrderId() + "");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "CancelVIPCard", map)
							.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				Gson gson = new Gson();
				DataDetailDo mResult = gson.fromJson(result, DataDetailDo.class);
				// On code "0" the caller gets RESULT_OK and this screen closes; otherwise the
				// server's message is shown and the order stays on screen.
				if (mResult.getCode().equals("0")) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.order_cancel));
					setResult(RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, mResult.getMsg());
				}
			} catch (Exception e) {
				// Any exception, such as a null or non-JSON reply or a reply without a code, ends
				// in the generic cancel-failed toast.
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "取消订单失败");
			}
		}
	}
}
