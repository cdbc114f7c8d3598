/* Stand-in for the Sina Weibo SDK (a sign-in service): sign-in is refused. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
