/*
 * Runs the second step of password recovery: it takes the mobile number from the "mobile" extra
 * and asks the user for the SMS code. ValideTask posts a signed "FindPwd" request with both
 * values. On "success" it reads the returned user details, stores the new password and the login
 * data, logs in to XMPP, and then finishes with RESULT_OK. That result makes MemberFindPwdActivity
 * close as well.
 */
package com.mivotra.yy.member;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.mivotra.yy.member.bean.MemberUserInfoDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码验证
public class MemberFindPwdValideActivity extends ParentActivity implements View.OnClickListener {

	// 标题
	private TextView activity_back_btn;
	private TextView activity_title_content;

	private TextView time_txt;//倒计时
	private String login_params = "";// 登陆的入参
	private String mobile;

	private Intent intent;
	private String pwd;

	private Activity context = this;
	private TextView get_code_btn;// 短信按钮
	private String valide_code;// 短信验证码

	private EditText valide_code_edit;// 验证码输入框
	private TextView valide_btn;// 确认按钮
	private TextView mobile_textview;//手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_regist_valide);

		// initTitle must run first, because it looks up mobile_textview, which the following lines
		// fill.
		initTitle();

		intent = getIntent();
		if (intent != null) {
			// 手机号码
			mobile = intent.getStringExtra("mobile");
			mobile_textview.setText(mobile);

		}
	}

	private void initTitle() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		mobile_textview=(TextView) findViewById(R.id.mobile_textview);

		activity_title_content.setText("找回密码");

		valide_code_edit = (EditText) findViewById(R.id.valide_code_edit);
		time_txt=(TextView) findViewById(R.id.time_txt);
		time_txt.setVisibility(View.GONE);

		valide_btn = (TextView) findViewById(R.id.valide_btn);
		valide_btn.setOnClickListener(this);

		get_code_btn = (TextView) findViewById(R.id.get_code_btn);
		get_code_btn.setOnClickListener(this);
		// The code button starts disabled, and onClick has no case for it, so only the back and
		// confirm buttons act.
		get_code_btn.setEnabled(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// 标题左侧返回按钮的点击事件
			case R.id.activity_back_btn:
				finish();
				break;

			
			// 继续按钮
			case R.id.valide_btn:

				valide_code = valide_code_edit.getText().toString().trim();// 验证码
				if (StringUtil.isEmpty(valide_code)) {
					Toast.makeText(context, "请填写短信验证码", Toast.LENGTH_SHORT).show();
				} else {
					// A network state of 0 is treated as no connection.
					if (DeviceInfo.getNetworkState(mBaseContext)==0) {
						ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
					} else {
						new ValideTask().execute();
					}
				}

				break;

			default:
				break;
		}
	}

	private class ValideTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在验证...");
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> paremt_map = new HashMap<String, String>();
			// Appending "" turns each value into a String before it is put into the map.
			paremt_map.put("UserName", mobile+"");// 手机
			paremt_map.put("ValideCode", valide_code + "");// 验证码

			DataForApi utils = new DataForApi(mBaseContext, "FindPwd", paremt_map);

			// The request is built with the signed pairs, unlike the unsigned request that sent
			// the code.
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", utils.getNameValueWithSign());

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();

			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultMsg = jsonObject.getString("Msg");

				if (resultMsg.equals("success")) {
					// If "Data" is missing or is not an object, getJSONObject throws
					// JSONException, which the catch block below handles.
					MemberUserInfoDetail mInfoDetail = JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(), MemberUserInfoDetail.class);
					pwd = mInfoDetail.getPassWord();// 新密码
					// The new password is stored first, then the full login details, then token
					// flag 2, and after that the XMPP login runs using the service held statically
					// by IndexMainActivity.
					UserPreference.saveUserInfo(2,mBaseContext,pwd);
					UserPreference.saveLogin(mBaseContext, mInfoDetail);

					UserPreference.saveAddTokenId(mBaseContext, 2);
					UserPreference.isNeedAddToken(mBaseContext);
					XmppConfig.loginXmpp(MemberFindPwdValideActivity.this, IndexMainActivity.mXxService);

					Toast.makeText(mBaseContext, "请牢记你的密码.", Toast.LENGTH_LONG).show();

					// This reaches MemberFindPwdActivity.onActivityResult with code 1004, which
					// closes that screen too.
					setResult(RESULT_OK);
					finish();
					
				} else {
					// On any non-success Msg the screen stays open, so the user can correct the
					// code and try again.
					Toast.makeText(context, ""+resultMsg.toString(), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "验证失败，请稍后重试", Toast.LENGTH_LONG).show();
			}

		}

	}

	
}
