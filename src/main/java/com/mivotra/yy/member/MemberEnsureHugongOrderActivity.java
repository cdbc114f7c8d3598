/*
 * Loads one order by id and starts payment for it. onCreate reads OrderId and class from the
 * intent extras and runs QueryOrderTask off the main thread. onPostExecute turns the reply into
 * mOrderDetail, calls the overridable showOrder, sets the total and shows the pay button only for
 * state 10. The pay button builds a signed parameter string and waits for the payment screen,
 * whose answer onActivityResult turns into a toast, the isPay preference and a RESULT_OK finish.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivotra.yy.MD5;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护工订单确认 (医院/老人护理): 按 OrderId 查询订单 (OrderInfo) 并显示, 待支付 (状态 10) 时可去支付。
 * 支付在 HuGongPaymentActivity 中完成, 成功后置 "isPay" 设置并以 RESULT_OK 返回;
 * 从下单流程 ("class" 不是 "MemberMyOrderDetail") 来时再打开我的护理订单。
 * 月嫂与中医订单的确认页沿用本页, 只是显示的订单内容不同
 */
public class MemberEnsureHugongOrderActivity extends ParentActivity {

	/**
	 * Payment page address handed to the payment screen as the url extra.
	 */
	private static final String PAY_URL = "http://paywap.provider.example/WS_WAP_PAYWAP/Default.aspx?meth=nursePayment";
	/**
	 * Request code that onActivityResult checks to tell the payment result apart from other
	 * results.
	 */
	private static final int PAY_REQUEST = 1000;

	/**
	 * Null until the query returns Code 0; protected so subclasses can read it.
	 */
	protected OrderDetail mOrderDetail;
	private String mOrderId;
	/**
	 * Value of the class extra; in onActivityResult it decides whether the order list is opened
	 * after payment.
	 */
	private String mFromClass;
	/**
	 * Hidden once the reply shows the order is not in state 10; before the reply arrives its
	 * visibility is whatever the layout sets.
	 */
	private TextView ensure_go_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_ensure_order);
		((TextView) findViewById(R.id.activity_title_content)).setText("确认订单");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		ensure_go_pay = (TextView) findViewById(R.id.ensure_go_pay);
		ensure_go_pay.setOnClickListener(this);

		// The caller must supply extras; without them getExtras() returns null and this line
		// throws.
		mOrderId = getIntent().getExtras().getString("OrderId");
		mFromClass = getIntent().getExtras().getString("class");
		// replace swaps every % in the resource text for the order id, so OrderId must be present
		// or replace throws.
		setText(R.id.ensure_order_id, getString(R.string.my_zz_orderid).replace("%", mOrderId));

		// Without a network the query is skipped and the page shows only the order number; nothing
		// retries later.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new QueryOrderTask().execute();
		} else {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
		}
	}

	/** 显示订单内容 (护工: 护理类型, 单价 x 天数, 开始日期) */
	protected void showOrder(OrderDetail order) {
		// Subclasses override this method to show other order kinds; the total fee and pay button
		// are set by the caller, not here.
		setText(R.id.ensure_nurse_type, "护理类型：" + StringUtil.getNurseType(order.getNurseType()));
		setText(R.id.ensure_nurse_name, "护理人员：" + order.getNurseName());
		// Example: price 150, duration 7 and unit U give 服务费用：150元 x 7U.
		setText(R.id.ensure_order_charge, "服务费用：" + order.getPrice() + "元 x " + order.getDuration() + order.getUnit());
		setText(R.id.ensure_order_time, "开始日期：" + TimeUtil.getDateFromtimeNodayTime(order.getStartTime()));
		setText(R.id.ensure_order_address, "服务地址：" + order.getAddress());
	}

	/**
	 * Looks the view up on every call and casts it; the id must name a TextView in the current
	 * layout or the cast fails.
	 */
	protected void setText(int id, CharSequence text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// The back and pay buttons reach this switch because onCreate registers the activity as
		// their click listener.
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.ensure_go_pay:
			goToPay();
			break;
		default:
			break;
		}
	}

	/** 支付参数: OrderId, UserId, PayType=1, Sign = MD5(参数串 + 签名密钥) */
	private void goToPay() {
		// Index 0 of the stored user info is used as the user id.
		String userId = UserPreference.getUserInfo(0, mBaseContext);
		// The signature is computed over this exact string, so the order of parameters matters,
		// e.g. OrderId=A1&UserId=U9&PayType=1.
		String params = "OrderId=" + mOrderId + "&UserId=" + userId + "&PayType=1";
		// The hash covers the parameter string followed directly by the key text, with no
		// separator between them.
		String sign = new MD5().getMD5ofStr(params + "PAY_SIGN_KEY");
		Intent pay_intent = new Intent(mBaseContext, HuGongPaymentActivity.class);
		pay_intent.putExtra("url", PAY_URL);
		// The signature is appended as the last parameter, after the part it signs.
		pay_intent.putExtra("params", params + "&Sign=" + sign);
		// The answer returns to onActivityResult under PAY_REQUEST.
		startActivityForResult(pay_intent, PAY_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, a cancelled payment screen or a result without data is ignored and
		// the page stays open.
		if (requestCode != PAY_REQUEST || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Success is read from the isPay extra, not from resultCode alone; RESULT_OK without
		// isPay=true only shows the unpaid toast.
		if (data.getBooleanExtra("isPay", false)) {
			ToastDialog.showToast(mBaseContext, "支付成功");
			// Persists isPay=true; nothing in this class resets it.
			PreferenceUtils.setPrefBoolean(mBaseContext, "isPay", true);
			if (!"MemberMyOrderDetail".equals(mFromClass)) {
				// 下单后直接支付的, 转到我的护理订单
				Intent order_intent = new Intent(mBaseContext, MemberOrderList.class);
				// The order list receives 4 as typeIndex.
				order_intent.putExtra("typeIndex", 4);
				startActivity(order_intent);
			}
			// Tells whichever screen started this one that the order was paid.
			setResult(RESULT_OK);
			finish();
		} else {
			ToastDialog.showToast(mBaseContext, "订单尚未支付");
		}
	}

	/**
	 * Runs one OrderInfo query per execute; the reply string is parsed on the main thread in
	 * onPostExecute.
	 */
	private class QueryOrderTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mOrderId);
			// The request is built without a signature, unlike the signed login request.
			DataForApi mDataForApi = new DataForApi(mBaseContext, "OrderInfo", map);
			return HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					mDataForApi.getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so the dialog closes on every outcome, including a parse
			// error.
			dismissProgressDialog();
			try {
				// A reply that is not JSON, or a success without Data, falls into the
				// JSONException branch and shows the network error text.
				JSONObject json = new JSONObject(result);
				String code = json.getString("Code");
				// Code 0 is success; any other code shows Msg unless StringUtil.isNoData accepts
				// the code, in which case nothing is shown.
				if (code.equals("0")) {
					// The Data object is turned back into text and mapped onto OrderDetail by
					// JsonUtil.
					mOrderDetail = JsonUtil.Json2T(json.getJSONObject("Data").toString(), OrderDetail.class);
					showOrder(mOrderDetail);
					// The total always comes from TotalPrice, so subclasses' showOrder does not
					// need to set it.
					setText(R.id.ensure_total_fee, "订单总额：￥" + mOrderDetail.getTotalPrice());
					// 只有待支付 (10) 的订单可以支付
					ensure_go_pay.setVisibility("10".equals(mOrderDetail.getOrderState()) ? View.VISIBLE : View.GONE);
				} else if (!StringUtil.isNoData(code)) {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			} catch (JSONException e) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			}
		}
	}

}
