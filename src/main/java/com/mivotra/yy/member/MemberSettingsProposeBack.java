/*
 * Feedback form where the user types a suggestion and a contact detail and submits them.
 * EditChangedListener keeps a counter of characters left in the suggestion field and trims input
 * past 200 characters. The submit button starts SuggestTask, which posts both fields to the
 * AddFeedback API method off the main thread and then shows the server's message. A progress
 * dialog stays up from onPreExecute until onPostExecute.
 */
package com.mivotra.yy.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberSettingsProposeBack extends ParentActivity implements View.OnClickListener{
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private EditText suggestview;
	private EditText link_us;
	private Button confirm_btn;
	private TextView number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_propose);
		
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		suggestview = (EditText)findViewById(R.id.suggest_textview);
		link_us = (EditText)findViewById(R.id.contact_textview);
		confirm_btn = (Button)findViewById(R.id.submit_button);
		
		number = (TextView) findViewById(R.id.number);
		
		suggestview.addTextChangedListener(new EditChangedListener());
		
		if(activity_title_content != null){
			activity_title_content.setText("建议反馈");
		}
		
		activity_back_btn.setOnClickListener(this);
		activity_title_content.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.submit_button:
			new SuggestTask().execute();
			break;
		default:
			break;
		}
		
	}
	
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int charMaxNum = 200;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Shows characters left out of 200; for example, 150 characters typed gives "50/200".
            number.setText(charMaxNum - s.length() + "/" + charMaxNum);
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = suggestview.getSelectionStart();
            editEnd = suggestview.getSelectionEnd();
            // temp holds the CharSequence passed to beforeTextChanged. When it is longer than 200,
            // the character before the cursor plus any selection is deleted, and the text is set
            // back with the cursor at editStart. For example, typing a 201st character at the end
            // puts the cursor at 201, so range 200 to 201 is removed.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                        "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                suggestview.setText(s);
                suggestview.setSelection(tempSelection);
            }
        }
	}

	private class SuggestTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog is dismissed in both branches of onPostExecute, on a parsed reply and on
			// a JSON failure.
			showProgressDialog("正在提交信息...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			// Both free-text fields are URL-encoded before DataForApi signs the "AddFeedback"
			// params; the user id comes from slot 0 of the stored user info.
			map.put("Content", StringUtil.getStringURLEncoder(suggestview.getText().toString()));
			map.put("Contact", StringUtil.getStringURLEncoder(link_us.getText().toString()));
			DataForApi data = new DataForApi(mBaseContext, "AddFeedback",map);
            List<NameValuePair> result = data.getNameValueWithSign();
            
            String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", result);
            System.out.println("建议反馈——" + strResult.toString() );
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jo3;
			try {
				jo3 = new JSONObject(result);
				String isSuccess = jo3.getString("Code");
				String flag = jo3.getString("Msg");
				dismissProgressDialog();
				// The server's Msg is shown whatever the Code. The form is cleared only when Code
				// is "0" and Msg equals "success" ignoring case, so any other outcome keeps the
				// text for another try.
				Toast.makeText(mBaseContext,flag,Toast.LENGTH_LONG).show();		
				if(isSuccess.equals("0")){
					if(flag.equalsIgnoreCase("success")){
						link_us.setText("");
						suggestview.setText("");	
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not valid JSON, or that lacks Code or Msg, ends up here with a
				// generic failure toast.
				dismissProgressDialog();
				Toast.makeText(mBaseContext, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}
