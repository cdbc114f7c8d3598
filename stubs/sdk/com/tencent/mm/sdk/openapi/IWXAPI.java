/* Stand-in for the Tencent WeChat SDK (sign-in and share): no WeChat app is installed here, so sign-in never starts. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
