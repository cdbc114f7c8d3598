/* Stand-in for the Umeng SDK (analytics, share, push, update): accepts the calls and sends nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
