/*
 * Returns the XMPP domain from XmppConfig, the part of a JID after @.
 */
package com.mivotra.yy.im.util;

import android.content.Context;

/**
 * 即时通讯的服务器域名 (JID 的 @ 之后)
 */
public class SharedPreferencesclass {

	public static String getServiceName(Context context) {
		return XmppConfig.getDomain();
	}

}
