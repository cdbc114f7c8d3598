/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
	/** 语音识别服务不可用 */
	public static final int ERROR_ENGINE_UNAVAILABLE = 20999;
}
