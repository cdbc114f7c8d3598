/*
 * A Robolectric shadow for SDK 34 and up that makes the sandbox-activity check always answer
 * false, so launching activities in tests never takes the sandbox path.
 */
package com.mivotra.yy.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** API 34+: ActivityThread.performLaunchActivity passes a null system context here under Robolectric. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class NoSdkSandboxShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
