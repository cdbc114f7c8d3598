/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), given in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/** 听写对话框: show() 不显示界面, 在主线程把 yy.speech 的文字作为识别结果交给监听者; 未设置时报告服务不可用 */
public class RecognizerDialog {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, final InitListener listener) {
		if (listener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		final RecognizerDialogListener listener = mListener;
		if (listener == null)
			return;
		final String text = System.getProperty("yy.speech");
		mHandler.post(new Runnable() {
			public void run() {
				if (text == null) {
					listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_UNAVAILABLE, "语音识别服务不可用"));
					return;
				}
				try {
					JSONObject word = new JSONObject().put("w", text);
					JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
					listener.onResult(new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(ws)).toString()), true);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
