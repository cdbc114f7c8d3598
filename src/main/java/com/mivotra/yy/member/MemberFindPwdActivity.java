/*
 * Runs the first step of password recovery: it reads a mobile number, checks that it is present
 * and well formed and that the network is up, and then runs MyTask. MyTask posts a "GetValideCode"
 * request for that number. When the reply's Msg is "success", it opens MemberFindPwdValideActivity
 * for result with code 1004. The mobile field is written in onClick before the task starts and is
 * read by the task on its background thread.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码
public class MemberFindPwdActivity extends ParentActivity implements  View.OnClickListener{
	
	//标题
	private TextView activity_back_btn;
	private TextView activity_title_content;
	
	private EditText mobile_edit;
	private Button regist_btn;//下一步按钮
	/**
	 * Set from the input box on each confirm tap; a request is sent only after it passes both the
	 * empty and format checks.
	 */
	private String mobile=null;//手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_user_findpwd);
		
		activity_back_btn=(TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content=(TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("找回密码");
		
		mobile_edit=(EditText) findViewById(R.id.mobile_edit);
		regist_btn=(Button) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//标题返回按钮
			case R.id.activity_back_btn:
				finish();
				break;
			
			//下一步按钮
			case R.id.regist_btn:
				//手机号码
				mobile=mobile_edit.getText().toString().trim();
				// The checks run in order (empty, then format, then network), and each failure
				// shows its own message and sends nothing.
				if(StringUtil.isEmpty(mobile)){
					Toast.makeText(mBaseContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if(!StringUtil.isMobileNO(mobile)){
					Toast.makeText(mBaseContext, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				}else{
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
					} else {
						
						// A new task instance is made on every tap, because an AsyncTask can be
						// executed only once.
						new MyTask().execute();
					}
				}
				
				break;

			default:
				break;
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK from the verification screen (request code 1004) closes this screen too and
		// passes RESULT_OK on to its own caller; any other result leaves it open.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
				case 1004:
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
		

	}
	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String,String> data_map=new HashMap<String, String>();
			data_map.put("Mobile", mobile);
			
			//封装参数
			DataForApi utils=new DataForApi(mBaseContext, "GetValideCode", data_map);
			//发送请求
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",utils.getNameValuePairWithoutSign());
			
			
			// The string is handed to onPostExecute on the UI thread.
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				// If "Msg" is missing, getString throws JSONException and the catch block shows
				// the generic failure toast.
				String resultMsg = jsonObject.getString("Msg");
				
				
				// Only an exact "success" moves on; any other Msg text is shown to the user as it
				// stands.
				if (resultMsg.equals("success")) {

					Intent intent=new Intent(mBaseContext,MemberFindPwdValideActivity.class);
					intent.putExtra("mobile",""+mobile);
					startActivityForResult(intent, 1004);
					
					
				}else{
					Toast.makeText(mBaseContext, ""+resultMsg.toString(), Toast.LENGTH_LONG).show();
					
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
				// This also covers a reply that is not valid JSON.
				Toast.makeText(mBaseContext, "验证码发送失败，请稍后重试", Toast.LENGTH_LONG).show();
			}

		}

	}
}
