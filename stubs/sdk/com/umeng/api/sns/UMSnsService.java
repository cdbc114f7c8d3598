/* Stand-in for the Umeng SDK (analytics, share, push, update): accepts the calls and sends nothing. */
package com.umeng.api.sns;

import android.content.Context;

public class UMSnsService {
	/** A share request: accepted and dropped. */
	public static void shareToSina(Context context, String content, Object listener) {
	}

	public static void shareToTenc(Context context, String content, Object listener) {
	}
}
