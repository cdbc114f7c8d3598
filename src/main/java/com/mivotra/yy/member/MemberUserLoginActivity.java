/*
 * Signs a user in by mobile and password or starts QQ, Weibo or WeChat authorization. Password
 * login validates the fields in onClick and runs LoginTask, which posts a signed UserLogin
 * request, stores the returned profile and the password, and starts the chat login before
 * finishing with RESULT_OK. QQ and Weibo callbacks save the third-party tokens and open the
 * bind-mobile screen. Binding, registration and password recovery all use request code 1004, and a
 * RESULT_OK under that code finishes this screen with RESULT_OK too.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.member.bean.MemberUserInfoDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.wxapi.QQAndSinaSharePreference;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: 手机号+密码, 或 QQ / 新浪微博 / 微信登录后绑定手机。注册、找回密码成功后也算登录成功。
 */
public class MemberUserLoginActivity extends ParentActivity {

	private EditText login_mobile;
	private EditText login_password;
	/**
	 * Copy of the inputs taken on the login click; LoginTask reads these fields in doInBackground
	 * and onPostExecute.
	 */
	private String mobile;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_user_login);
		((TextView) findViewById(R.id.activity_title_content)).setText("登录");
		login_mobile = (EditText) findViewById(R.id.login_mobile);
		login_password = (EditText) findViewById(R.id.login_password);
		// Every listed view must exist in the layout, since findViewById returns null for a
		// missing id and setOnClickListener would then throw.
		int[] buttons = { R.id.activity_back_btn, R.id.login_btn, R.id.register_btn, R.id.find_pwd, R.id.qq_login,
				R.id.sina_login, R.id.wx_login };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.login_btn:
			// Only the mobile is trimmed; spaces in the password are kept as typed.
			mobile = login_mobile.getText().toString().trim();
			password = login_password.getText().toString();
			// Checks run in this order and stop at the first failure, so only one toast shows:
			// empty mobile, bad format, empty password, then no network.
			if (StringUtil.isEmpty(mobile)) {
				ToastDialog.showToast(mBaseContext, "请输入手机号码");
			} else if (!StringUtil.isMobileNO(mobile)) {
				ToastDialog.showToast(mBaseContext, "手机号码格式错误");
			} else if (StringUtil.isEmpty(password)) {
				ToastDialog.showToast(mBaseContext, "请输入密码");
			} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			} else {
				new LoginTask().execute();
			}
			break;
		case R.id.register_btn:
			// Shares request code 1004 with binding, so a successful registration ends this screen
			// the same way.
			startActivityForResult(new Intent(mBaseContext, MemberRegisterActivity.class), 1004);
			break;
		case R.id.find_pwd:
			startActivityForResult(new Intent(mBaseContext, MemberFindPwdActivity.class), 1004);
			break;
		case R.id.qq_login:
			// Logs in with scope all; the outcome arrives in qqListener.
			Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext()).login(this, "all", qqListener);
			break;
		case R.id.sina_login:
			// The authorization outcome arrives in sinaListener.
			new SsoHandler(this, "YOUR_SINA_APP_KEY").authorize(sinaListener);
			break;
		case R.id.wx_login:
			IWXAPI api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID", true);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "yy_login";
			// sendReq is tried only when the app is installed, because || short-circuits; either
			// failure shows the install toast.
			if (!api.isWXAppInstalled() || !api.sendReq(req))
				ToastDialog.showToast(mBaseContext, "请先安装微信客户端");
			break;
		}
	}

	/** 第三方账号登录成功后, 绑定手机 (Type "0" QQ, "1" 新浪微博) */
	private void bindMobile(String type) {
		// Uses request code 1004, so a successful bind also finishes the login screen through
		// onActivityResult.
		Intent intent = new Intent(mBaseContext, MemberBindMobilePhoneActivity.class);
		intent.putExtra("Type", type);
		startActivityForResult(intent, 1004);
	}

	/**
	 * The response is cast to JSONObject; openid and access_token are required, while nickname is
	 * optional and becomes empty when absent.
	 */
	private IUiListener qqListener = new IUiListener() {
		public void onComplete(Object response) {
			try {
				JSONObject json = (JSONObject) response;
				QQAndSinaSharePreference.saveLogin(mBaseContext, json.getString("openid"),
						json.getString("access_token"), json.optString("nickname"));
				bindMobile("0");
			} catch (JSONException e) {
				// A missing openid or access_token ends here: the error is only logged, no toast
				// shows and binding does not start.
				e.printStackTrace();
			}
		}

		public void onError(UiError e) {
			ToastDialog.showToast(mBaseContext, "QQ登录失败: " + e.errorMessage);
		}

		// Cancelling leaves the login screen as it is.
		public void onCancel() {
		}
	};

	private WeiboAuthListener sinaListener = new WeiboAuthListener() {
		public void onComplete(Bundle values) {
			// userName defaults to empty; uid and access_token are passed on as the bundle holds
			// them.
			QQAndSinaSharePreference.saveLogin(mBaseContext, values.getString("uid"), values.getString("access_token"),
					values.getString("userName", ""));
			bindMobile("1");
		}

		public void onWeiboException(WeiboException e) {
			ToastDialog.showToast(mBaseContext, "新浪微博登录失败: " + e.getMessage());
		}

		public void onCancel() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any of the three sub-screens returning RESULT_OK counts as a login; other results leave
		// this screen open.
		if (requestCode == 1004 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 登录
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在登录...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserName", mobile);
			map.put("Password", password);
			DataForApi myOpenkardApi = new DataForApi(mBaseContext, "UserLogin", map);
			// This request is signed, unlike the unsigned order query.
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",
					myOpenkardApi.getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Code 0 is success; anything else shows the server's Msg and keeps the screen
				// open.
				if (jsonObject.getString("Code").equals("0")) {
					// Saves the profile parsed from Data; the password typed here is stored
					// separately under index 2.
					UserPreference.saveLogin(mBaseContext, JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(),
							MemberUserInfoDetail.class));
					UserPreference.saveUserInfo(2, mBaseContext, password);
					UserPreference.saveAddTokenId(mBaseContext, 2);
					UserPreference.isNeedAddToken(mBaseContext);
					// Chat login uses the static mXxService field of IndexMainActivity and runs
					// after the account is saved.
					XmppConfig.loginXmpp(MemberUserLoginActivity.this, IndexMainActivity.mXxService);
					ToastDialog.showToast(mBaseContext, "登录成功");
					setResult(RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				// A non-JSON reply or a success without Data ends here with a generic failure
				// toast, and nothing is saved.
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "登录失败");
			}
		}
	}

}
