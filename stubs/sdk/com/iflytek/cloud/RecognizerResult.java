/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud;

/** 一段听写结果 (JSON 文字) */
public class RecognizerResult {
	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
