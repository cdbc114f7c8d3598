/*
 * Stores the uid, token and nickname of a third-party login in one SharedPreferences file.
 * saveLogin overwrites all three together with a synchronous commit, and each getter returns an
 * empty string when nothing has been saved.
 */
package com.mivotra.yy.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * QQ / 新浪微博登录返回的账号 (uid, token, 昵称), 绑定手机时提交
 */
public class QQAndSinaSharePreference {

	private static final String NAME = "qq_sina_info";
	private static final String UID = "uid";
	private static final String TOKEN = "token";
	private static final String NICKNAME = "nickname";

	private static SharedPreferences get(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveLogin(Context context, String uid, String token, String nickName) {
		get(context).edit().putString(UID, uid).putString(TOKEN, token).putString(NICKNAME, nickName).commit();
	}

	public static String getQQUid(Context context) {
		return get(context).getString(UID, "");
	}

	public static String getQQToken(Context context) {
		return get(context).getString(TOKEN, "");
	}

	public static String getNickName(Context context) {
		return get(context).getString(NICKNAME, "");
	}

}
