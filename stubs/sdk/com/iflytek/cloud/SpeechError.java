/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int mCode;

	public SpeechError(int code, String description) {
		super(description);
		mCode = code;
	}

	/** 错误描述; withCode 为 true 时带上错误码 */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + mCode + ")" : getMessage();
	}
}
