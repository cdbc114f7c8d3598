/*
 * Builds share text and links for forum posts, and sends text to a WeChat chat or timeline, Sina
 * Weibo or QQ through the SDK object each caller passes in.
 */
package com.mivotra.yy.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mivotra.yy.bbs.bean.BBSQuestionDetail;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.api.sns.UMSnsService;

/**
 * 分享到微信好友、朋友圈、新浪微博、QQ
 */
public class ShareUtils {

	/** 分享帖子的文字: 帖子内容的前 50 字 */
	public static String getBBSShareContent(BBSQuestionDetail detail) {
		String content = detail.getContent();
		// A 120-character post becomes the prefix plus its first 50 characters and "..."; a post
		// of 50 characters or fewer is kept whole; null content throws.
		return "【患友圈】" + (content.length() > 50 ? content.substring(0, 50) + "..." : content);
	}

	public static String getBBSShareUrl(String questionId) {
		return "http://api.example/Share/BBSDetail.aspx?QuestionId=" + questionId;
	}

	public static void shareToWX(Context context, IWXAPI api, String content) {
		sendToWX(api, content, SendMessageToWX.Req.WXSceneSession);
	}

	public static void shareToFriendsCircle(Context context, IWXAPI api, String content) {
		sendToWX(api, content, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * Both WeChat targets share one text message and differ only in scene: session sends to a
	 * chat, timeline posts to moments.
	 */
	private static void sendToWX(IWXAPI api, String content, int scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("text"); // 唯一标识一个请求
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	public static void shareToSinaWeibo(Context context, String content) {
		UMSnsService.shareToSina(context, content, null);
	}

	public static void shareToQQ(Context context, QQShare qqShare, String content, String url) {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享");
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		// The context must be an Activity, or the cast throws ClassCastException.
		qqShare.shareToQQ((Activity) context, params, null);
	}

}
