/* Stand-in for the Umeng SDK (analytics, share, push, update): accepts the calls and sends nothing. */
package com.umeng.update;

import android.content.Context;

/** The update check finds no new version (status 1). */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void update(Context context) {
		if (listener != null)
			listener.onUpdateReturned(1, null);
	}
}
