/* Stand-in for the Umeng SDK (analytics, share, push, update): accepts the calls and sends nothing. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent AGENT = new PushAgent();
	private boolean enabled = true;

	public static PushAgent getInstance(Context context) {
		return AGENT;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
