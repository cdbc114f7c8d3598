/*
 * Reads the XMPP server settings from system properties and wraps binding to XXService and logging
 * in as the current app user. The activity bind and unbind belong together, as do the
 * application-context ones. Unbinding swallows the IllegalArgumentException thrown when the
 * connection was not bound.
 */
package com.mivotra.yy.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.mivotra.yy.im.service.XXService;
import com.mivotra.yy.util.UserPreference;

/**
 * 即时通讯服务器 (设置 yy.xmpp.host、yy.xmpp.port、yy.xmpp.domain, 默认本机 5222, 域名 localhost) 与服务的绑定、登录。
 * 账号是用户的 UserId, 密码是用户的登录密码。
 */
public class XmppConfig {

	public static String getHost() {
		return System.getProperty("yy.xmpp.host", "127.0.0.1");
	}

	public static int getPort() {
		// A non-numeric yy.xmpp.port makes parseInt throw NumberFormatException.
		return Integer.parseInt(System.getProperty("yy.xmpp.port", "5222"));
	}

	public static String getDomain() {
		return System.getProperty("yy.xmpp.domain", "localhost");
	}

	public static void bindXMPPService(Activity activity, ServiceConnection connection) {
		activity.bindService(new Intent(activity, XXService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public static void unbindXMPPService(Activity activity, ServiceConnection connection) {
		try {
			activity.unbindService(connection);
		} catch (IllegalArgumentException e) {
			// 未绑定
		}
	}

	/**
	 * Binding through the application context keeps the service bound after the activity ends;
	 * release it with unbindApplicationXMPPService, not the activity variant.
	 */
	public static void bindApplicationXMPPService(Activity activity, ServiceConnection connection) {
		activity.getApplicationContext().bindService(new Intent(activity, XXService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	public static void unbindApplicationXMPPService(Activity activity, ServiceConnection connection) {
		try {
			activity.getApplicationContext().unbindService(connection);
		} catch (IllegalArgumentException e) {
			// 未绑定
		}
	}

	/** 已登录应用时, 以当前用户登录即时通讯 (service 为 null: 启动页还未绑定服务, 绑定时再登录) */
	public static void loginXmpp(Activity activity, XXService service) {
		String userId = UserPreference.getUserInfo(0, activity);
		// No login is attempted when no user id is stored.
		if (!userId.equals("") && service != null)
			service.login(userId, UserPreference.getUserInfo(2, activity));
	}

}
