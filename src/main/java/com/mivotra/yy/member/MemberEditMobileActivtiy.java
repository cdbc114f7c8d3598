/*
 * Changes the signed-in user's mobile number after SMS verification. The click listener trims and
 * stores the number in the mobile field before validating it, and both tasks read that field from
 * their background threads. The number sent is therefore the one captured at the last click.
 * GetSecurityCodeTask requests a code and, if Msg is "success", starts the inner TimeCount: it
 * keeps the code button disabled, shows the seconds left, and restores the button after 30
 * seconds. ChangePwdTask sends the signed "ModifyMobile" request with the stored user id and the
 * entered code; on Code "0" it saves the new number and finishes with RESULT_OK.
 */
package com.mivotra.yy.member;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  修改手机号  
 */
public class MemberEditMobileActivtiy extends ParentActivity {
	
	private TextView activity_back_btn , activity_title_content;//头部顶部栏 标题内容
	private TextView edit_get_code;// 获取验证码
	private EditText edit_num , edit_code;
	private Button edit_mobile_btn;
	/**
	 * Null until the first click on either button; every click overwrites it before any task
	 * starts.
	 */
	private String mobile = null;
	private TimeCount mTimeCount;//获取验证码时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_edit_mobile);
		
		initView();
		// Must follow initView, which is where activity_title_content is assigned.
		activity_title_content.setText("修改手机号");
			}

	@Override
	protected void onDestroy() {
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	
	/**
	 * 初始化界面
	 */
	private void initView() {
		
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		edit_get_code = (TextView) findViewById(R.id.edit_get_code);
		edit_num = (EditText) findViewById(R.id.edit_num);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_mobile_btn = (Button) findViewById(R.id.edit_mobile_btn);
		
		activity_back_btn.setOnClickListener(clickEvent);
		edit_get_code.setOnClickListener(clickEvent);
		edit_mobile_btn.setOnClickListener(clickEvent);
	}
	
	View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.edit_get_code:
				mobile = edit_num.getText().toString().trim();
				if(StringUtil.isEmpty(mobile)){ //如果输入的手机号为空
					ToastDialog.showToast(mBaseContext, getString(R.string.please_input_mobile));
					return;
				}else if(!StringUtil.isMobileNO(mobile)) {//如果输入的手机号不正确
					ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
					return;
				}else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {// 网络错误
					ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
					return;
				}
				new GetSecurityCodeTask().execute();
				break;
			case R.id.edit_mobile_btn:
				mobile = edit_num.getText().toString().trim();
				if(StringUtil.isEmpty(mobile)){ //如果输入的手机号为空
					ToastDialog.showToast(mBaseContext, getString(R.string.please_input_mobile));
					return;
				}else if(!StringUtil.isMobileNO(mobile)){//如果输入的手机号不正确
					ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
					return;
				}else if(StringUtil.isEmpty(edit_code.getText().toString())){//如果验证码为空
					ToastDialog.showToast(mBaseContext, getString(R.string.please_input_code));
					return;
				}else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {// 网络错误
					ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
					return;
				}
				new ChangePwdTask().execute();
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * 获得验证码
	 */
	private class GetSecurityCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Mobile", mobile);
			DataForApi dataForApi = new DataForApi(mBaseContext,"GetValideCode",map);
			String strResult = HttpUtils_2.doPost("https://api.host.example/WebServiceMobileClientApi.asmx/Excute",dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultMsg =jsonObject.getString("Msg");
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext, getString(R.string.get_code_sucess));
					// 30000 ms total with 1000 ms ticks gives a 30-second countdown.
					mTimeCount = new TimeCount(30000, 1000);
					mTimeCount.start();
					edit_get_code.setEnabled(false);
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码发送失败");
			}
			
		}
		
	}
	
	/**
	 * An inner CountDownTimer that updates edit_get_code directly, so it must run while this
	 * activity's views exist; onDestroy cancels it.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			edit_get_code.setEnabled(true);
			edit_get_code.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			edit_get_code.setEnabled(false);
			// The "%" in the string resource is replaced by whole seconds left; for example, 29400
			// ms shows as "29".
			edit_get_code.setText(getString(R.string.dlg_get_code_time).replace("%", showTime(millisUntilFinished)));
		}
	}
	
	private String showTime(long millisUntilFinished) {
		// Integer division drops the remainder, so 29999 ms gives "29" and 999 ms gives "0".
		String sec = Long.toString(millisUntilFinished / 1000);
		return sec;
	}

	/**
	 * 修改手机号
	 */
	private class ChangePwdTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送...");
			}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Appending "" makes sure a String is stored; mobile was already set by the click that
			// started this task.
			map.put("Mobile", mobile + "");// 手机号
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));//用户ID
			map.put("ValideCode", edit_code.getText().toString() + "");// 用户输入验证码
			
			DataForApi dataForApi = new DataForApi(mBaseContext,"ModifyMobile", map);
			String strResult = HttpUtils_2.doPost("https://api.host.example/WebServiceMobileClientApi.asmx/Excute",dataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
                
				// Only Code "0" counts as success; any other value shows the server's Msg and
				// leaves the screen open.
				if(jsonObject.getString("Code").equals("0")){
				    ToastDialog.showToast(mBaseContext, getString(R.string.psw_edit_sucess));
				    // Stores the number captured at click time rather than reading the field
				    // again.
				    UserPreference.saveUserInfo(9, mBaseContext, mobile);
				    setResult(Activity.RESULT_OK);
					finish();
				}else{
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    	ToastDialog.showToast(mBaseContext, "修改手机号失败");

			}
		}

	}

}
