/*
 * Shows a created telephone-consultation order and starts its payment. onCreate fills four text
 * views by swapping each "%" in a string resource for the extras orderId, ServerFee, Duration and
 * Mobile, so the caller must supply all four. Tapping the pay view builds an MD5-signed parameter
 * string and opens PaymentActivity for a result. onActivityResult then reads the "result" extra:
 * "0" sends the user to the order list and closes this screen, and anything else only shows a
 * failure toast.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MD5;
import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.member.MemberOrderList;
import com.mivotra.yy.util.UserPreference;

public class TelYYOrderConfirm extends ParentActivity implements OnClickListener {
	//返回键
	private TextView activity_back_btn;
	//标题
	private TextView activity_title_content;
	private TextView tel_yy_pay_orderId_tv,tel_yy_pay_charge_tv,tel_yy_pay_time_tv,tel_yy_pay_num_tv;
	private TextView tel_yy_pay_by_zhifubao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_yy_order_confirm);
		init();
		// String.replace swaps every literal "%" in the resource, not just the first. A missing
		// extra gives null, and replace then throws, so the screen cannot start without it.
		tel_yy_pay_orderId_tv.setText(getResources().getString(R.string.tel_yy_pay_orderId).replace("%", getIntent().getExtras().getString("orderId")));
		tel_yy_pay_charge_tv.setText(getResources().getString(R.string.tel_yy_pay_fee).replace("%", getIntent().getExtras().getString("ServerFee")));
		tel_yy_pay_time_tv.setText(getResources().getString(R.string.tel_yy_pay_time).replace("%", getIntent().getExtras().getString("Duration")));
		tel_yy_pay_num_tv.setText(getResources().getString(R.string.tel_yy_pay_num).replace("%", getIntent().getExtras().getString("Mobile")));
	}
	private void init(){
		activity_back_btn=(TextView)findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content=(TextView)findViewById(R.id.activity_title_content);
		activity_title_content.setText("订单确认");
		tel_yy_pay_orderId_tv=(TextView)findViewById(R.id.tel_yy_pay_orderId);
		tel_yy_pay_charge_tv=(TextView)findViewById(R.id.tel_yy_pay_charge);
		tel_yy_pay_time_tv=(TextView)findViewById(R.id.tel_yy_pay_time);
		tel_yy_pay_num_tv=(TextView)findViewById(R.id.tel_yy_pay_num);
		
		tel_yy_pay_by_zhifubao=(TextView)findViewById(R.id.tel_yy_pay_by_zhifubao);
		tel_yy_pay_by_zhifubao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tel_yy_pay_by_zhifubao:
			// 签名串：参数后直接拼接签名密钥
			String Prestr = "OrderId="+getIntent().getExtras().getString("orderId")+"&UserId="+UserPreference.getUserInfo(0, mBaseContext)+"&PayType=1PAY_SIGN_KEY_PLACEHOLDER";
			MD5 md5=new MD5();
			String Sign=md5.getMD5ofStr(Prestr);
			String paramStr = "OrderId="+getIntent().getExtras().getString("orderId")+"&UserId="+UserPreference.getUserInfo(0, mBaseContext)+"&PayType=1"+"&Sign="+Sign;
			Intent pay_intent = new Intent(mBaseContext,PaymentActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing PaymentActivity in the task and drops any
			// screens above it.
			pay_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pay_intent.putExtra("params", paramStr);
			pay_intent.putExtra("url", "http://pay.clinic.example/WS_WAP_PAYWAP/Default.aspx?meth=payment");
			startActivityForResult(pay_intent, 1000);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. requestCode is not checked, so any OK result reaching this
		// screen is read as a payment reply. Cancelled results show nothing.
		if (resultCode == -1){// 支付页面返回结果
			// A result of "0" means paid. The Intent must carry a "result" extra, or getString
			// returns null and equals throws.
			if (data.getExtras().getString("result").equals("0")) {
				Toast.makeText(mBaseContext, "支付成功", Toast.LENGTH_LONG).show();
				Intent go_to_order = new Intent(mBaseContext,MemberOrderList.class);
				// typeIndex 0 picks which list tab the order list opens on.
				go_to_order.putExtra("typeIndex", 0);
				startActivity(go_to_order);
				finish();
			}else{
				Toast.makeText(mBaseContext, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
