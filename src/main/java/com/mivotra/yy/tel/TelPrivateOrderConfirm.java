/*
 * Order confirmation screen for a private-doctor package. It shows four template strings filled
 * from intent extras, then starts a payment page carrying a signed parameter string. When that
 * screen returns, it reports success or failure. On success it opens the member order list and
 * closes itself.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MD5;
import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.member.MemberOrderList;
import com.mivotra.yy.util.UserPreference;

public class TelPrivateOrderConfirm extends ParentActivity implements View.OnClickListener{
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView tel_yy_pay_orderId_tv;
	private TextView tel_yy_pay_charge_tv;
	private TextView tel_yy_pay_time_tv;
	private TextView tel_yy_pay_num_tv;
	private TextView tel_yy_pay_by_zhifubao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_private_order_confirm);
		init();
		
		// Each resource template has every "%" replaced by an extra from the launching screen
		// (orderId, serverName, serviceMoney, mobileNo); a missing extra makes replace throw.
		tel_yy_pay_orderId_tv.setText(getResources().getString(
				R.string.tel_yy_pay_orderId).replace("%", getIntent().getExtras().getString("orderId")));
		tel_yy_pay_charge_tv.setText(getResources().getString(
				R.string.tel_doc_pay_fee).replace("%",getIntent().getExtras().getString("serverName")));
		tel_yy_pay_time_tv.setText(getResources().getString(
				R.string.tel_doc_package_info).replace("%", getIntent().getExtras().getString("serviceMoney")));
		tel_yy_pay_num_tv.setText(getResources().getString(
				R.string.tel_yy_pay_num).replace("%", getIntent().getExtras().getString("mobileNo")));
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("订单确认");
		tel_yy_pay_orderId_tv = (TextView) findViewById(R.id.tel_yy_pay_orderId);
		tel_yy_pay_charge_tv = (TextView) findViewById(R.id.tel_yy_pay_charge);
		tel_yy_pay_time_tv = (TextView) findViewById(R.id.tel_yy_pay_time);
		tel_yy_pay_num_tv = (TextView) findViewById(R.id.tel_yy_pay_num);
		tel_yy_pay_by_zhifubao = (TextView) findViewById(R.id.tel_yy_pay_by_zhifubao);
		tel_yy_pay_by_zhifubao.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tel_yy_pay_by_zhifubao:
			//加密MD5,用户Id,订单号,支付类型
			String Prestr = "OrderId=" + getIntent().getExtras().getString("orderId") + "&UserId="+ UserPreference.getUserInfo(0, mBaseContext)+"&PayType=1YOUR_PAY_SIGN_KEY";
			MD5 md5=new MD5();
			String Sign = md5.getMD5ofStr(Prestr);
			String paramStr= "OrderId=" + getIntent().getExtras().getString("orderId") + "&UserId="+ UserPreference.getUserInfo(0, mBaseContext)+"&PayType=1&Sign=" + Sign;
			Intent pay_intent = new Intent(mBaseContext, PaymentActivity.class);
			// CLEAR_TOP brings back an existing PaymentActivity instance and removes the
			// activities above it.
			pay_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pay_intent.putExtra("params",paramStr);
			pay_intent.putExtra("url", "http://paywap.clinic-api.example/WS_WAP_PAYWAP/Default.aspx?meth=vipPayment");
			// Request code 1000; onActivityResult does not check it, so any OK result is read as a
			// payment result.
			startActivityForResult(pay_intent,1000);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled: "result" equal to "0" opens the order list on tab index 1 and
		// finishes this screen, any other value shows a failure toast, and a cancel does nothing.
		if(resultCode==RESULT_OK){
			if(data.getExtras().getString("result").equals("0")){
				Toast.makeText(mBaseContext, "支付成功", Toast.LENGTH_LONG).show();
				Intent private_order_intent = new Intent(mBaseContext,MemberOrderList.class);
				private_order_intent.putExtra("typeIndex", 1);
				startActivity(private_order_intent);
				finish();
			}else{
				Toast.makeText(mBaseContext, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
