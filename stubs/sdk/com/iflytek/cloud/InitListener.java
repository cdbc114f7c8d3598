/* Stand-in for the iFlytek MSC speech SDK (a microphone plus a cloud recogniser, neither can be had here): the "recognised" text is the setting yy.speech (a system property), in the SDK's result format; without it the service reports an error. */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
