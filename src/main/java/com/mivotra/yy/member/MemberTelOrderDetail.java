/*
 * Shows one phone-consultation order passed in through the launching intent and lets the user
 * cancel it or go on to pay for it. onCreate binds the views, reads the order extra and fills the
 * screen from it. Clicks are routed through onClick: back closes the page, cancel starts a
 * background POST whose JSON reply decides whether the page closes, and pay opens PaymentActivity
 * with signed parameters. Every action reads the same mTelOrderDetail, so it must be set before
 * bindData or any click runs.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MD5;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.PaymentActivity;
import com.mivotra.yy.tel.bean.TelOrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CircularImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话咨询订单详情Activity
 */
public class MemberTelOrderDetail extends ParentActivity implements View.OnClickListener
{
	/**
	 * Order read from the intent extra "mTelOrderDetail"; bindData, gotoPay and the cancel task
	 * all read it, and none of them changes it.
	 */
	private TelOrderDetail mTelOrderDetail;

	private TextView activity_back_btn;// 顶部返回按钮
	private TextView activity_title_content;// 中间标题
	private TextView zz_order_state,tel_order_mobile,tel_order_id,tel_order_doc_deptName,tel_order_doc_hosName,tel_order_package_type,tel_order_date;//订单详情
	private TextView zz_order_doc_name;
	private TextView member_tel_cancel_order_btn;
	private CircularImage tel_order_doc_imageview;
	private TextView member_tel_goto_pay;
	/**
	 * Holds the cancel and pay buttons; only the unpaid state (1) makes it visible in bindData.
	 */
	private LinearLayout member_tel_cancleorpay_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_tel_order_detail);

		init();
		activity_title_content.setText("电话咨询-订单详情");
		// The launching intent must carry this Serializable extra; if it has no extras at all,
		// getExtras() returns null and this line throws.
		mTelOrderDetail = (TelOrderDetail) getIntent().getExtras().getSerializable("mTelOrderDetail");
		bindData();
	}

	/** 初始化控件 */
	private void init()
	{
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		member_tel_cancleorpay_layout = (LinearLayout) findViewById(R.id.member_tel_cancleorpay_layout);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		zz_order_state = (TextView) findViewById(R.id.zz_order_state);
		tel_order_mobile = (TextView) findViewById(R.id.tel_order_mobile);
		tel_order_package_type = (TextView) findViewById(R.id.tel_order_package_type);
		tel_order_date = (TextView) findViewById(R.id.tel_order_date);
		tel_order_id = (TextView) findViewById(R.id.tel_order_id);
		zz_order_doc_name = (TextView) findViewById(R.id.doc_name);
		tel_order_doc_deptName = (TextView) findViewById(R.id.doc_deptName);
		tel_order_doc_hosName = (TextView) findViewById(R.id.doc_hosName);
		member_tel_cancel_order_btn = (TextView) findViewById(R.id.member_tel_cancel_order_btn);
		member_tel_goto_pay = (TextView) findViewById(R.id.member_tel_goto_pay);
		tel_order_doc_imageview = (CircularImage) findViewById(R.id.doc_imageview);
		
		// All three buttons share this activity as listener, and onClick tells them apart by view
		// id.
		member_tel_goto_pay.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		member_tel_cancel_order_btn.setOnClickListener(this);
	}

	// 绑定数据
	private void bindData()
	{
		// The order state is a numeric string; a non-numeric value makes Integer.valueOf throw,
		// and numbers other than 1 to 4 fall to default, leaving the state text and colour as the
		// layout set them.
		switch (Integer.valueOf(mTelOrderDetail.getOrderState()))
		{
		case 1:// 1代表未支付
			zz_order_state.setText("未支付");
			member_tel_cancleorpay_layout.setVisibility(View.VISIBLE);
			zz_order_state.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 2:// 2代表等待通话
			zz_order_state.setText("等待通话");
			zz_order_state.setTextColor(getResources().getColor(R.color.green_text));
			break;
		case 3:// 3代表已取消
			zz_order_state.setText("已取消");
			zz_order_state.setTextColor(getResources().getColor(R.color.red_text));
			break;
		case 4:// 4代表已通话
			zz_order_state.setText("已通话");
			zz_order_state.setTextColor(getResources().getColor(R.color.gray_text));
			break;


		default:
			break;
		}
		tel_order_mobile.setText(mTelOrderDetail.getMobile().toString());
		
		// Every "%" in the resource text becomes the service fee, then every comma becomes the
		// duration; for example, a template "%/," with fee "30" and duration "15" gives "30/15".
		tel_order_package_type.setText(getResources().getString(R.string.tel_order_package_type)
				.replace("%", mTelOrderDetail.getServerFee())
				.replace(",", mTelOrderDetail.getDuration()));
		tel_order_date.setText(TimeUtil.getyyMMDDHHmmss(mTelOrderDetail.getAddTime()));
		tel_order_id.setText(mTelOrderDetail.getOrderId().toString());
		zz_order_doc_name.setText(mTelOrderDetail.getDoctorName().toString());
		tel_order_doc_deptName.setText(mTelOrderDetail.getDeptName().toString());
		tel_order_doc_hosName.setText(mTelOrderDetail.getHospitalName().toString());
		
		ImageUtils.setImageFast(mTelOrderDetail.getImgUrl(),tel_order_doc_imageview,R.drawable.doc_default);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_back_btn:// 顶部返回按钮
			finish();
			break;
		case R.id.member_tel_cancel_order_btn:// 取消订单
			// A network state of 0 is treated as offline, so only a toast is shown and no request
			// is sent.
			if (DeviceInfo.getNetworkState(mBaseContext) == 0)
			{
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}
			else
			{
				new CancelTelOrderTask().execute();
			}
			break;
		case R.id.member_tel_goto_pay:// 去支付
			gotoPay();
			break;
		}
	}
	/**
	 * Builds the payment parameters OrderId, UserId and PayType=1, signs them, and hands them to
	 * PaymentActivity together with the payment page URL.
	 */
	private void gotoPay() {
		// The signed text is the same three fields followed by a fixed suffix that is not sent, so
		// the fields here and in paramStr must stay identical for Sign to match what is sent.
		String Prestr ="OrderId="+ mTelOrderDetail.getOrderId()+ 
						"&UserId="+UserPreference.getUserInfo(0, mBaseContext)+
						"&PayType=1YOUR_PAY_SIGN_KEY";
		
		MD5  md5 = new MD5();
		String Sign = md5.getMD5ofStr(Prestr);
		String paramStr = "OrderId="+ mTelOrderDetail.getOrderId()+ 
				"&UserId="+UserPreference.getUserInfo(0, mBaseContext)+
				"&PayType=1"
				+ "&Sign="+Sign;
				Intent pay_intent = new Intent(mBaseContext, PaymentActivity.class);
		 // CLEAR_TOP makes an existing PaymentActivity in this task come to the front with the
		 // activities above it removed, instead of a second copy opening.
		 pay_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 pay_intent .putExtra("params",paramStr );	
		 pay_intent .putExtra("url","http://pay.example/WS_WAP_PAYWAP/Default.aspx?meth=payment");
		 // The request code 1000 is not checked in onActivityResult, so any RESULT_OK reply is
		 // read as a payment result.
		 startActivityForResult(pay_intent, 1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled; the "result" extra "0" means paid, and any other
		// value shows the failure toast, while a cancelled payment leaves the page as it is.
		if (resultCode == RESULT_OK) {		
			String result = data.getExtras().getString("result");
			
			if(result.equals("0")){//支付成功	
				Toast.makeText(mBaseContext, "支付成功", Toast.LENGTH_LONG).show();
				
				// After payment the order list opens with typeIndex 0 and this page finishes, so
				// going back does not return to the now-paid order.
				Intent go_to_order = new Intent(mBaseContext, MemberOrderList.class);
				go_to_order.putExtra("typeIndex", 0);
				startActivity(go_to_order);
				finish();
			}else {//支付失败
				Toast.makeText(mBaseContext, "支付失败", Toast.LENGTH_LONG).show();
			}				
			
		}
	}

	/** 取消订单 */
	private class CancelTelOrderTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * The cancel task shows a progress dialog, posts UserId and OrderId from a background
		 * thread, then reads the JSON reply on the UI thread.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgressDialog("正在取消订单...");
		}

		@Override
		protected String doInBackground(String... params)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext) + "");
			map.put("OrderId", mTelOrderDetail.getOrderId() + "");
			// DataForApi wraps the map with the method name "UpdateOrderTelState" and its sign
			// fields; doPost blocks, which is why it runs in doInBackground.
			String buf = HttpUtils_2
					.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "UpdateOrderTelState", map).getNameValueWithSign());
			return buf.toString();
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Dismissing first closes the dialog on every path, including a reply that cannot be
			// parsed.
			dismissProgressDialog();
			try
			{
				JSONObject jo3 = new JSONObject(result);
				// A "Code" of "0" means the order was cancelled; any other code shows the server's
				// "Msg" text.
				if (jo3.getString("Code").equals("0")) // 取消成功
				{
					ToastDialog.showToast(mBaseContext, getString(R.string.order_cancel));
					// RESULT_OK with no data tells an activity that started this page for a result
					// that the order changed.
					setResult(RESULT_OK, null);
					finish();
				}
				else
				{
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Reached when the reply is not JSON or has no "Code" or "Msg" field.
				ToastDialog.showToast(mBaseContext, "取消订单失败，请稍后重试");
			}
		}
	}
}
