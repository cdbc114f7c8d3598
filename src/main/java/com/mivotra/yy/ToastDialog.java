/*
 * Shows a Toast with the given text, using the short duration unless a duration is passed in.
 */
package com.mivotra.yy;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastDialog {

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

}
