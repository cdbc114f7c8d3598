package com.mivotra.yy.widget.heartrate;

import android.os.Handler;

/**
 * 心率测试界面的 Handler 中转: 界面每次 onResume 把新的 Handler 交进来, 进度圆环通过它通知界面
 * (HeartRateActivity.FILTER_CLUTTER, FINISH_TEST)
 */
public class MyHeartRateHandler {
	private static Handler sHandler;

	public void setMyCircleProgressHandler(Handler handler) {
		sHandler = handler;
	}

	/** 发消息给界面; 还没有 Handler 时不发 */
	static void sendEmptyMessage(int what) {
		Handler handler = sHandler;
		if (handler != null)
			handler.sendEmptyMessage(what);
	}
}
