/* Stand-in for the Tencent WeChat SDK (sign-in and share): no WeChat app is installed here, so sign-in never starts. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			/** Share requests are accepted and dropped; sign-in requests are refused. */
			public boolean sendReq(BaseReq req) {
				return !(req instanceof SendAuth.Req);
			}
		};
	}
}
