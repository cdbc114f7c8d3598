/* Stand-in for the Tencent QQ SDK (a sign-in service): sign-in is refused. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ登录不可用", "sign-in service stand-in"));
		return -1;
	}
}
