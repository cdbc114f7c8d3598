/*
 * Turns chat text into a spannable with emoji codes replaced by images, handing the conversion to
 * ConfigUtils.
 */
package com.mivotra.yy.im.util;

import android.content.Context;
import android.text.SpannableString;

import com.mivotra.yy.util.ConfigUtils;

/**
 * 文字中的表情 ":name:" 换成图片; 转换本身在 ConfigUtils 中
 */
public class XMPPHelper {

	/** 最近一次显示内容的文字大小 */
	public static float textSize;

	public static CharSequence convertNormalStringToSpannableString(Context context, String message, boolean small) {
		// 以冒号开头并以冒号结尾时, 在结尾加上一个空格 (同 ConfigUtils)
		SpannableString value = SpannableString
				.valueOf(message.startsWith(":") && message.endsWith(":") ? message + " " : message);
		ConfigUtils.convertNormalStringToSpannableString(context, value, small);
		return value;
	}

	/**
	 * Converts the given spannable in place.
	 */
	public static void convertNormalStringToSpannableString(Context context, SpannableString ss, boolean small) {
		ConfigUtils.convertNormalStringToSpannableString(context, ss, small);
	}

}
