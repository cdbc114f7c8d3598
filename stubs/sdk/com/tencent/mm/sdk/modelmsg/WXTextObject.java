/* Stand-in for the Tencent WeChat SDK (sign-in and share): no WeChat app is installed here, so sign-in never starts. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
	public String text;
}
