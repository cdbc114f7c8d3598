/*
 * Lets the user change their password: tapping OK checks that the old password is filled in, that
 * the new one is non-empty and that it matches the confirmation, and that the network is up. It
 * then starts ModifyPassWordTask, which posts an "EditPassword" request with the user id and both
 * passwords. When the reply's Code is "0", the task stores the new password locally and closes the
 * screen. A reply that is not JSON shows a failure toast.
 */
package com.mivotra.yy.member;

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
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoModifyPassWord extends ParentActivity implements View.OnClickListener{
	private EditText oldPassWord,newPassWord,confirmPassword;
	private TextView activity_title_content,activity_back_btn;
	private Button surebutton;
	/**
	 * Filled from the fields on each OK tap. Only the button handler reads them, for the empty and
	 * match checks.
	 */
	private String new_pass;
	private String confirm_pass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_modify_password);
		init();
	}
	public void init(){
		activity_back_btn=(TextView)findViewById(R.id.activity_back_btn);
		activity_title_content=(TextView)findViewById(R.id.activity_title_content);
		oldPassWord=(EditText)findViewById(R.id.old_password);
		newPassWord=(EditText)findViewById(R.id.new_password);
		confirmPassword=(EditText)findViewById(R.id.second_password);
		surebutton=(Button)findViewById(R.id.ok_btn);
		activity_back_btn.setOnClickListener(this);
		surebutton.setOnClickListener(this);
		activity_title_content.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.ok_btn:
			confirm_pass=confirmPassword.getText().toString();
			new_pass=newPassWord.getText().toString();
			// The checks run in a fixed order: old password, then new password not empty, then new
			// equals confirmation, then network. Only the first failing check shows its message,
			// so empty old and new fields report only the old one.
			if(!oldPassWord.getText().toString().equals("")){
				if(new_pass.equals("")){
					Toast.makeText(mBaseContext, "新密码不能为空", Toast.LENGTH_LONG).show();
				}else if(new_pass.equals(confirm_pass)){
					if(!DeviceInfo.isNetworkConnected(mBaseContext)){
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					}else{
						new ModifyPassWordTask().execute();
					}					
				}else{
					Toast.makeText(mBaseContext, "确认密码与新密码不一致", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(mBaseContext, "旧密码不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * Runs the request off the UI thread. The progress dialog it shows in onPreExecute is
	 * dismissed in both outcomes of onPostExecute.
	 */
	private class ModifyPassWordTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			showProgressDialog("正在提交信息...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The value stored at index 0 of UserPreference is sent as UserId, and the passwords
			// are read again from the fields rather than from new_pass.
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("OldPassword", oldPassWord.getText().toString());
			map.put("NewPassword", newPassWord.getText().toString());
			// DataForApi wraps the action name and parameter map, and getNameValueWithSign
			// produces the posted form values.
			DataForApi queryData = new DataForApi(mBaseContext, "EditPassword", map);
			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					queryData.getNameValueWithSign());
			return strResult.toString();				
		}		
		protected void onPostExecute(String result) {
			try {
				// Code is read before the dialog is dismissed, so a reply missing Code jumps to
				// the catch block, which dismisses it there.
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");			
				dismissProgressDialog();
				// Any Code other than "0" only dismisses the dialog and leaves the screen open
				// with no message.
				if(resultCode.equals("0")){
					// Overwrites slot 2 of the saved user info with the new password, so later
					// reads of that slot see the changed value.
					UserPreference.saveUserInfo(2, mBaseContext, newPassWord.getText().toString());
					Toast.makeText(mBaseContext, "密码修改成功", Toast.LENGTH_LONG).show();	
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dismissProgressDialog();
				Toast.makeText(mBaseContext, "密码修改失败", Toast.LENGTH_LONG).show();
			}			
			super.onPostExecute(result);
		}
	}

}
