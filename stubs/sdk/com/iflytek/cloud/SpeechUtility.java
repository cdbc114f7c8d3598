/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud;

import android.content.Context;

/** 登记应用 (params 如 "appid=..."); 没有服务可登记, 只给出一个对象 */
public class SpeechUtility {
	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
