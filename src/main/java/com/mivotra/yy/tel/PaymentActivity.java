package com.mivotra.yy.tel;

import android.content.Intent;

import com.mivotra.yy.member.HuGongPaymentActivity;

/**
 * 电话咨询、私人医生订单的支付页：与护工订单同一个 WAP 支付网页（extras url、params），
 * 只是结果以 String extra "result" 返回（"0" 已支付）。
 * 支付网关页面不告诉本页是否已付，离开本页即报告未支付 "1"，订单状态以服务器为准。
 */
public class PaymentActivity extends HuGongPaymentActivity {

	/** 未支付 */
	private static final String RESULT_UNPAID = "1";

	@Override
	public void finish() {
		Intent pay_result = new Intent();
		pay_result.putExtra("result", RESULT_UNPAID);
		setResult(RESULT_OK, pay_result);
		super.finish();
	}

}
