/*
 * Binds a mobile number to the signed-in account with an SMS verification code, after a QQ, Sina
 * Weibo or phone login. One click listener checks the input and the network, then starts one of
 * two background tasks. GetCodeTask posts the number without a signature and, if the reply's Msg
 * is "success", starts a 60-second countdown on the code button. BindMobilePhone posts a signed
 * request whose credentials depend on the "Type" extra; on Code "0" it saves the returned profile,
 * logs in to XMPP and finishes with RESULT_OK. Both tasks read the two EditTexts from their
 * background threads, and onDestroy cancels any running countdown.
 */
package com.mivotra.yy.member;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeCount;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.wxapi.QQAndSinaSharePreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定 更换手机
 */
public class MemberBindMobilePhoneActivity extends ParentActivity {

	private EditText input_mobie,input_IDcode;
	private TextView get_IDcode;//获取验证码
	private String type;//第三方登录类型“0”（QQ） “1”（新浪微博）,“2”（手机）
	/**
	 * Created only after a code request succeeds, so it stays null until then; onDestroy checks
	 * for null before cancelling it.
	 */
	private TimeCount mTimeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bing_mobilephone);
		// getExtras() must not be null here, so the launching intent has to carry extras. "Type"
		// decides which stored credentials BindMobilePhone sends.
		type = getIntent().getExtras().getString("Type");
		initView();
	}
	
	private void initView(){
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		
		input_mobie = (EditText)findViewById(R.id.input_mobie);
		input_IDcode = (EditText)findViewById(R.id.input_IDcode);
		
		
		get_IDcode = (TextView)findViewById(R.id.get_IDcode);
		get_IDcode.setOnClickListener(clickEvent);
		
		((Button)findViewById(R.id.bind_btn)).setOnClickListener(clickEvent);
	}
	
	/**
	 * A single listener serves the back, get-code and bind views and dispatches on the view id.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
				
			case R.id.get_IDcode://获取验证码
				// Checks run in order (empty, format, network), and the first one that fails shows
				// a toast and returns, so no task is started.
				if(StringUtil.isEmpty(input_mobie.getText().toString().trim())==true){
					ToastDialog.showToast(mBaseContext, "请输入手机号");//手机不可为空
					return;
				}
				if(StringUtil.isMobileNO(input_mobie.getText().toString().trim())==false){
					ToastDialog.showToast(mBaseContext, "请输入正确的手机号");//手机格式不正确
					return;
				}
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {// 网络错误
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				}
				new GetCodeTask().execute();//获取验证码
				break;//end get_IDcode
				
			case R.id.bind_btn:
				if(StringUtil.isEmpty(input_mobie.getText().toString().trim())==true){
					ToastDialog.showToast(mBaseContext, "请输入手机号!");//手机不可为空
					return;
				}
				if(StringUtil.isMobileNO(input_mobie.getText().toString().trim())==false){
					ToastDialog.showToast(mBaseContext, "请输入正确的手机号!");//手机格式不正确
					return;
				}
				// The code is only checked for being non-empty; whether it is correct is left to
				// the server.
				if(StringUtil.isEmpty(input_IDcode.getText().toString().trim())==true){
					ToastDialog.showToast(mBaseContext, "请输入验证码!");//请输入验证码
					return;
				}
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {// 网络错误
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				}
				
				new BindMobilePhone().execute();
				break;//bind_btn
				
			default:
				break;
			}
		}
	};
	
	/**
	 * 绑定手机号任务
	 */
	private class BindMobilePhone extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在绑定...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			
			// Types "0" and "1" take uid, token and nickname from the third-party preference
			// store, and "2" takes them from user preference slots. For any other value the map
			// stays empty, but the request is still sent.
			if("0".equals(type)||"1".equals(type)){
				map.put("Uid", QQAndSinaSharePreference.getQQUid(mBaseContext));
				map.put("Type", type);
				map.put("Token", QQAndSinaSharePreference.getQQToken(mBaseContext));
				// The nickname is URL-encoded before it is added to the map, while the photo path,
				// mobile and code are sent as read.
				map.put("UserName", StringUtil.getStringURLEncoder(QQAndSinaSharePreference.getNickName(mBaseContext)));
				map.put("PhotoPath", UserPreference.getUserInfo(1,mBaseContext));
				map.put("Mobile", input_mobie.getText().toString().trim());
				map.put("ValideCode",input_IDcode.getText().toString().trim());
			}else if("2".equals(type)){
				map.put("Uid", UserPreference.getUserInfo(13, mBaseContext));
				map.put("Type", type);//手机登录
				map.put("Token", UserPreference.getUserInfo(12, mBaseContext));
				map.put("UserName", StringUtil.getStringURLEncoder(UserPreference.getUserInfo(20,mBaseContext)));
				map.put("PhotoPath", UserPreference.getUserInfo(1,mBaseContext));
				map.put("Mobile", input_mobie.getText().toString().trim());
				map.put("ValideCode",input_IDcode.getText().toString().trim());
			}
			
			DataForApi dataForApi = new DataForApi(mBaseContext,"LoginMobileBanding",map);
			// Unlike the code request, this one is sent as signed name-value pairs.
			String strResult = HttpUtils_2.doPost("http://api.host.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",dataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Success is judged by Code being "0"; for any other code the server's Msg is
				// shown and the screen stays open.
				if (jsonObject.getString("Code").equals("0")) {// 后台返回操作成功标志“0”
					ToastDialog.showToast(mBaseContext, "绑定成功！");
					JSONObject data = jsonObject.getJSONObject("Data");
					// Each profile field is written to a numbered preference slot in turn. If a
					// key is missing, getString throws, and fields saved before that point remain
					// saved.
					UserPreference.saveUserInfo(0, mBaseContext, data.getString("UserId"));
					UserPreference.saveUserInfo(3, mBaseContext, data.getString("Email"));
					UserPreference.saveUserInfo(9, mBaseContext, data.getString("MobilePhone"));
					UserPreference.saveUserInfo(4, mBaseContext, data.getString("Name"));
					UserPreference.saveUserInfo(10, mBaseContext, data.getString("Gender"));
					UserPreference.saveUserInfo(6, mBaseContext, data.getString("Birthday"));
					UserPreference.saveUserInfo(1, mBaseContext, data.getString("PortraitUrl"));
					UserPreference.saveUserInfo(7, mBaseContext, data.getString("Address"));
					// Runs after the profile is stored, so the XMPP login sees the updated user
					// data.
					XmppConfig.loginXmpp(MemberBindMobilePhoneActivity.this, IndexMainActivity.mXxService);
					
					setResult(Activity.RESULT_OK);
					MemberBindMobilePhoneActivity.this.finish();
					
				} else {// 返回失败
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "绑定失败！");
			}
			
		}
		
	}//end BindMobilePhone
	
	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Mobile", input_mobie.getText().toString().trim());
			DataForApi dataForApi = new DataForApi(mBaseContext,"GetMobileCode",map);
			String strResult = HttpUtils_2.doPost("http://api.host.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
			    String resultMsg =jsonObject.getString("Msg");
				// Here success is judged by Msg being "success", not by Code as in the bind task.
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext, getString(R.string.get_code_sucess));
					// 60000 ms total with 1000 ms ticks, so the countdown runs for about 60
					// one-second steps.
					mTimeCount = new TimeCount(mBaseContext,get_IDcode, 60000, 1000);
					mTimeCount.start();
					get_IDcode.setEnabled(false);
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码发送失败");
			}
			
		}
		
	}//end GetCodeTask

	@Override
	protected void onDestroy() {
		if (mTimeCount != null)
			mTimeCount.cancel();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the stored login before finishing, then still passes the event to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserPreference.clearLogin(mBaseContext);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
