package com.mivotra.yy.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mivotra.yy.R;

/**
 * 获取验证码按钮的倒计时: 计时中按钮不可点, 显示剩余秒数, 结束后恢复 "获取验证码"
 */
public class TimeCount extends CountDownTimer {

	private Context context;
	private TextView button;

	public TimeCount(Context context, TextView button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长、间隔
		this.context = context;
		this.button = button;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		button.setEnabled(true);
		button.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		button.setEnabled(false);
		button.setText(context.getString(R.string.dlg_get_code_time).replace("%",
				Long.toString(millisUntilFinished / 1000)));
	}

}
