/*
 * Display name for a user: the nickname if it has non-blank text, otherwise "患友" followed by the
 * user id, so id 42 shows "患友42".
 */
package com.mivotra.yy.util;

import com.mivotra.yy.bbs.bean.BBSAttentionDetail;
import com.mivotra.yy.bbs.bean.HuanYouDetail;

/**
 * 显示的用户名: 有昵称用昵称
 */
public class NameUtil {

	public static String getShowGuanzhuName(BBSAttentionDetail detail) {
		return StringUtil.isEmpty(detail.getNickName()) ? "患友" + detail.getUserId() : detail.getNickName();
	}

	public static String getShowName(HuanYouDetail detail) {
		return StringUtil.isEmpty(detail.getNickName()) ? "患友" + detail.getUserId() : detail.getNickName();
	}

}
