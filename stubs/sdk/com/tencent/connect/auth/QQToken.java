/* Stand-in for the Tencent QQ SDK (a share service): share requests are accepted and dropped. */
package com.tencent.connect.auth;

public class QQToken {
	final String appId;

	QQToken(String appId) {
		this.appId = appId;
	}
}
