/*
 * Sends info, debug and error messages to the platform log under the one shared tag "yy".
 */
package com.mivotra.yy;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "yy";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

}
