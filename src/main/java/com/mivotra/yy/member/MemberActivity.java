package com.mivotra.yy.member;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.db.ChatProvider;
import com.mivotra.yy.bbs.BBSFansAndAttendListActivity;
import com.mivotra.yy.bbs.bean.HuanYouDetail;
import com.mivotra.yy.im.util.XmppUtil;
import com.mivotra.yy.query.QueryNearDoctor;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CircularImage;
import com.umeng.analytics.MobclickAgent;

public class MemberActivity extends ParentActivity implements View.OnClickListener {

	private TextView member_my_tel_order;
	private TextView member_yuyue_order;
	private TextView member_private_order;
	private TextView member_zz_order;
	private TextView member_hugogn_order;
	private TextView myfriendview;
	private TextView myphview;
	private TextView mydoctor;
	private TextView myhugong;
	private LinearLayout mylayout  ;

	private ImageView setting_img;
	private TextView user_id_textview;
	private String userId;
	private final int USER_LOGIN_CODE = 1001;
	private LinearLayout user_textivew;
	private CircularImage cover_user_photo;

	private TextView activity_back_btn;
	private TextView activity_title_content;
	
	private TextView huanyou_newnotice;
	
	private ContentResolver mContentResolver;
	private ContentObserver mChatObserver = new ChatObserver();
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1217:// 刷新未读消息数
				if(XmppUtil.getUnRedNum(mBaseContext) > 0){
					huanyou_newnotice.setText(XmppUtil.getUnRedNum(mBaseContext) + "");
					huanyou_newnotice.setVisibility(View.VISIBLE);
				}else{
					huanyou_newnotice.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_main);
		
		init();
		mHandler.sendEmptyMessage(1217);
		
		mContentResolver = mBaseContext.getContentResolver();
		mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
	}

	@Override
	protected void onResume() {
		// 检查是否有用户 如果用户存在 那么改变
		check();
		super.onResume();
		MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		// 头像
		cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);
		// setting==========
		setting_img = (ImageView) findViewById(R.id.setting_img);
		setting_img.setVisibility(View.VISIBLE);
		member_zz_order = (TextView) findViewById(R.id.member_zz_order);

		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("个人中心");

		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setVisibility(View.GONE);

		member_my_tel_order = (TextView) findViewById(R.id.member_my_tel_order);
		member_yuyue_order = (TextView) findViewById(R.id.member_yuyue_order);
		member_private_order = (TextView) findViewById(R.id.member_private_order);
		huanyou_newnotice = (TextView) findViewById(R.id.huanyou_newnotice);
		user_textivew = (LinearLayout) findViewById(R.id.user_textivew);
		user_id_textview = (TextView) findViewById(R.id.user_id_textview);
		mydoctor = (TextView) findViewById(R.id.mydoctor);
		myphview = (TextView) findViewById(R.id.myphfriend);
		myfriendview = (TextView)findViewById(R.id.myfriend);
		member_hugogn_order = (TextView) findViewById(R.id.member_hugogn_order);
		myhugong = (TextView) findViewById(R.id.myhugong);
		mylayout = (LinearLayout) findViewById(R.id.mylayout);
		myfriendview.setOnClickListener(this);
		myphview.setOnClickListener(this);
		mydoctor.setOnClickListener(this);
		setting_img.setOnClickListener(this);
		member_zz_order.setOnClickListener(this);
		member_my_tel_order.setOnClickListener(this);
		user_textivew.setOnClickListener(this);
		member_private_order.setOnClickListener(this);
		member_yuyue_order.setOnClickListener(this);
		member_hugogn_order.setOnClickListener(this);
		myhugong.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_img:// 设置中心
			Intent setting_intent = new Intent(mBaseContext, MemberSetting.class);
			startActivityForResult(setting_intent, 1005);
			break;
		case R.id.user_textivew:
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent user_intent = new Intent(mBaseContext, MemberInfoActivity.class);
				startActivityForResult(user_intent, 1006);
			}
			break;
		case R.id.myhugong:// 我的护工
			if (UserPreference.isLogin(mBaseContext)) {
				Intent my_hugogn_intent = new Intent(mBaseContext, MemberMyHugongActivtiy.class);
				startActivity(my_hugogn_intent);
			}
			break;
		case R.id.mydoctor:// 我的医生
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent doc_intent = new Intent(mBaseContext, QueryNearDoctor.class);
				doc_intent.putExtra("queryTag", 1);
				Log.e("用户id", UserPreference.getUserInfo(0, mBaseContext));
				startActivity(doc_intent);
			}
			break;
		case R.id.myphfriend://我的欢友
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent go_Intent = new Intent(mBaseContext, BBSFansAndAttendListActivity.class);
				HuanYouDetail mHuanYouDetail = new HuanYouDetail();
				mHuanYouDetail.setUserId(UserPreference.getUserInfo(0, mBaseContext));
				mHuanYouDetail.setUserType("0");
				go_Intent.putExtra("HuanYouDetail", mHuanYouDetail);
				go_Intent.putExtra("isQueryFans", "0");//关注列表
				startActivity(go_Intent);
			}
			break;
		case R.id.myfriend:
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent frid_intent = new Intent(mBaseContext, MemberMyFriend.class);
				startActivity(frid_intent);
			}
			break;
		case R.id.member_hugogn_order:// 护工预约
			if (UserPreference.isLogin(mBaseContext)) {
				Intent private_order_intent = new Intent(mBaseContext, MemberOrderList.class);
				private_order_intent.putExtra("typeIndex", 4);
				startActivity(private_order_intent);
			}
			break;
		case R.id.member_private_order:
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent private_order_intent = new Intent(mBaseContext, MemberOrderList.class);
				private_order_intent.putExtra("typeIndex", 1);
				startActivity(private_order_intent);
			}
			break;
		case R.id.member_my_tel_order:
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent tel_order_intent = new Intent(mBaseContext, MemberOrderList.class);
				tel_order_intent.putExtra("typeIndex", 0);
				startActivity(tel_order_intent);
			}
			break;
		
		// 叫人上门
		case R.id.member_zz_order:
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent tel_order_intent = new Intent(mBaseContext, MemberOrderList.class);
				tel_order_intent.putExtra("typeIndex", 2);
				startActivity(tel_order_intent);
			}
			break;
		// 预约挂号
		case R.id.member_yuyue_order:
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				goToLogin();
			} else {
				Intent tel_order_intent = new Intent(mBaseContext, MemberOrderList.class);
				tel_order_intent.putExtra("typeIndex", 3);
				startActivity(tel_order_intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {// 注销或者登陆
			switch (requestCode) {
			case 1001: // 登陆
				check();
				break;
			case 1004: // 退出登录
				check();
				break;
			case 1005: // 设置
				check();
				break;
			case 1006: // 资料
				check();
				break;
			}
		}
	}

	/**
	 * 去登录界面
	 */
	private void goToLogin() {
		Intent user_login_intent = new Intent(mBaseContext, MemberUserLoginActivity.class);
		startActivityForResult(user_login_intent, USER_LOGIN_CODE);
	}

	/**
	 * 检查缓存中是否已经有用户
	 */
	private void check() {
		userId = UserPreference.getUserInfo(0, mBaseContext);
		if (!userId.equals("")) {// 已经登陆
			user_textivew.setVisibility(View.VISIBLE);
			user_id_textview.setVisibility(View.VISIBLE);
			if (!UserPreference.getUserInfo(11, mBaseContext).equals("")) {
				user_id_textview.setText(UserPreference.getUserInfo(11, mBaseContext));
			} else {
				user_id_textview.setText(userId);
			}
		} else {// 未登陆
			user_textivew.setVisibility(View.VISIBLE);
			user_id_textview.setVisibility(View.VISIBLE);
			user_id_textview.setText("立即登录");
		}
		// 加载头像
		ImageUtils.setImageFast(UserPreference.getUserInfo(1, mBaseContext), cover_user_photo, R.drawable.user_default);
	}
	
	private long firstClickTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				long secClickTime = System.currentTimeMillis();
				// 两次点击间隔时间小于2秒时，退出应用程序
				if ((secClickTime - firstClickTime) <= 2000)
				{
					System.exit(0);
				}
				else
				{
					firstClickTime = System.currentTimeMillis();
					ToastDialog.showToast(mBaseContext, getString(R.string.one_more_exit_app));
				}
				break;
			}
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			super(new Handler());
		}
		public void onChange(boolean selfChange) {
			mHandler.sendEmptyMessage(1217);	//content数据已更改
		}
	}
}
