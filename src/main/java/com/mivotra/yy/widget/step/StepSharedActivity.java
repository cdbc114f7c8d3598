/*
 * Shows a share card with the date, step and calorie strings passed as intent extras from
 * StepActivity, plus stored profile values in the name and photo views, choosing one of two
 * layouts from a stored profile value. onCreate registers the WeChat API and builds a QQ share
 * object, and onClick hands them with the share text to ShareUtils for the chosen target. Each
 * share combines a string resource text with a link built by getRunningShareUrl from a stored user
 * value and the same extras.
 */
package com.mivotra.yy.widget.step;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.ShareUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CircularImage;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.api.sns.UMSnsService;

/*******
 * 
 * 
 * 
 * 分享界面
 * 
 * 
 */

public class StepSharedActivity extends ParentActivity implements
		View.OnClickListener {
	private TextView comm_top_bar_left_btn, comm_top_bar_right_btn,

			comm_top_bar_mid_text;
	private TextView nameview, dateview, calriesview, stepview;
	private ImageView qqshare_view, sinashreview, weixinshre_view,
			friendshare_view;
	private CircularImage cover_user_photo;
	private IWXAPI api; // 微信API接口
	private LinearLayout manlayout, womanlayout;
	/**
	 * Static, so the instance created in the latest onCreate is shared by all instances of this
	 * activity.
	 */
	public static QQAuth mQQAuth; // QQAuth对象
	private QQShare mQQShare = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_share);
		initTitle();
		
		// The api created and registered here is the one the WeChat handlers in onClick pass to
		// ShareUtils, so it must exist before any click.
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");	
		
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",mBaseContext);
        // The QQ share object is built from the token of mQQAuth, so the two lines must run in
        // this order.
        mQQShare = new QQShare(this, mQQAuth.getQQToken());
	}

	private void initTitle() {
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_top_bar_right_btn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		nameview = (TextView) findViewById(R.id.name);
		dateview = (TextView) findViewById(R.id.dateview);
		calriesview = (TextView) findViewById(R.id.carnumber);
		stepview = (TextView) findViewById(R.id.stepnumber);

		cover_user_photo = (CircularImage) findViewById(R.id.headphoto);
		sinashreview = (ImageView) findViewById(R.id.sina_shareview);
		qqshare_view = (ImageView) findViewById(R.id.qq_shareview);
		weixinshre_view = (ImageView) findViewById(R.id.weixin_shareview);
		friendshare_view = (ImageView) findViewById(R.id.friend_shareview);
		manlayout = (LinearLayout) findViewById(R.id.manlayout);
		womanlayout = (LinearLayout) findViewById(R.id.womanlayout);

		comm_top_bar_mid_text.setText("分享");
		comm_top_bar_left_btn.setOnClickListener(this);
		sinashreview.setOnClickListener(this);
		qqshare_view.setOnClickListener(this);
		weixinshre_view.setOnClickListener(this);
		friendshare_view.setOnClickListener(this);
		nameview.setText(UserPreference.getUserInfo(
				11, mBaseContext));
		// These extra keys must match the ones StepActivity.onClick puts; a missing extra shows as
		// empty text.
		dateview.setText(getIntent().getStringExtra("date"));
		calriesview.setText(getIntent().getStringExtra("calries"));
		stepview.setText(getIntent().getStringExtra("step"));
		ImageUtils.setImageFast(UserPreference.getUserInfo(
				1, mBaseContext), cover_user_photo,
				R.drawable.user_default);
		// An empty value or "男" shows the man layout and "女" shows the woman layout; any other
		// value leaves both layouts as inflated.
		if (UserPreference.getUserInfo(10,
				mBaseContext).equals("")) {
			manlayout.setVisibility(View.VISIBLE);
			womanlayout.setVisibility(View.GONE);
		} else if (UserPreference.getUserInfo(10,
				mBaseContext).equals("男")) {
			manlayout.setVisibility(View.VISIBLE);
			womanlayout.setVisibility(View.GONE);
		} else if (UserPreference.getUserInfo(10,
				mBaseContext).equals("女")) {
			manlayout.setVisibility(View.GONE);
			womanlayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.sina_shareview:
			 // Sina and WeChat targets get text and link joined into one string, while QQ gets
			 // them as separate arguments.
			 ShareUtils.shareToSinaWeibo(mBaseContext,setShareContent()+getRunningShareUrl(this,getIntent().getStringExtra("date"),
					 getIntent().getStringExtra("step"), getIntent().getStringExtra("calries")));
			break;
		case R.id.qq_shareview:
			 ShareUtils.shareToQQ(mBaseContext, mQQShare, setShareContent(),getRunningShareUrl(this,getIntent().getStringExtra("date"),
					 getIntent().getStringExtra("step"), getIntent().getStringExtra("calries")));
			break;
		case R.id.weixin_shareview:
			 ShareUtils.shareToWX(mBaseContext,api,setShareContent()+getRunningShareUrl(this,getIntent().getStringExtra("date"),
					 getIntent().getStringExtra("step"), getIntent().getStringExtra("calries")));
			break;
		case R.id.friend_shareview:
			 ShareUtils.shareToFriendsCircle(mBaseContext,api,setShareContent()+getRunningShareUrl(this,getIntent().getStringExtra("date"),
					 getIntent().getStringExtra("step"), getIntent().getStringExtra("calries")));
			break;

		default:
			break;
		}
	}

	/**
	 * Posts only the resource text through UMSnsService, without the link the onClick handlers
	 * add.
	 */
	private void shareToSinaWeibo() {
		 UMSnsService.shareToSina( mBaseContext , setShareContent(),
               null);
	}

	/**
	 * Sends the share text as a plain text message to a WeChat chat (WXSceneSession); the text
	 * also fills the description.
	 */
	private void sendToWX() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();
		// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Same as sendToWX, except the scene is WXSceneTimeline.
	 */
	private void sendToFriendsCircle() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();
		// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Returns the text of the app_runningshare_content string resource; it sets nothing.
	 */
	private String setShareContent() {
		String shareContent = getResources().getString(
				R.string.app_runningshare_content);
		return shareContent;
	}

	/*** 跑步分享链接 */
	public String getRunningShareUrl(Context contenxt, String date, String step, String carolies) {

		String downloadApkUrl = "http://running.example/Users/running.aspx?id="
				+ UserPreference.getUserInfo(0,contenxt) + "&dt="
				+ StringUtil.getStringURLEncoder(date) + "&s=" + step+ "&c="+carolies + "&app=0";
		return downloadApkUrl;
	}

}
