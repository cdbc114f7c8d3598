/* Stand-in for the Sina Weibo SDK (a sign-in service): sign-in is refused. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public SsoHandler(Activity activity, String appKey) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("新浪微博登录不可用"));
	}
}
