/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** 听写对象: 接受参数; 创建后在主线程回调 onInit(SUCCESS) */
public class SpeechRecognizer {
	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public boolean cancel() {
		return true;
	}

	public boolean destroy() {
		return true;
	}
}
