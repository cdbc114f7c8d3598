/* Stand-in for the Tencent WeChat SDK (sign-in and share): no WeChat app is installed here, so sign-in never starts. */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}
}
