/*
 * Lets a newly registered user replace the SMS code they registered with by a password of their
 * own. MemberRegisterActivity starts this screen with that code in the "password" extra, which
 * onCreate keeps. A tap on OK compares the two entries and, only if they match, runs
 * ModifyPassWordTask. The task sends EditPassword with the saved user id, the code as the old
 * password and the new entry. On success it stores the new password, records the token flag and
 * returns RESULT_OK, which makes the register screen close too.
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
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册完成后，验证密码
 */
public class MemberRegisterValideActivity extends ParentActivity implements
        View.OnClickListener {

    private TextView activity_back_btn;
    private TextView activity_title_content;
    private EditText new_password;// 新密码
    private EditText confirm_password;// 确认密码
    private Button ok_btn;

    private String new_pass; /* 新密码 */
    private String confirm_pass; /* 确认密码 */
    private String vailde_code; /* 短信验证码 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_change_pwd);
        init();

        // getExtras() is null when the screen is started without extras, so it must be launched
        // with the "password" extra.
        vailde_code = getIntent().getExtras().getString("password");

    }

    private void init() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        new_password = (EditText) findViewById(R.id.password_edit);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        activity_title_content.setText("确认密码");

        activity_back_btn.setOnClickListener(this);
        ok_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.ok_btn:
                confirm_pass = confirm_password.getText().toString();
                new_pass = new_password.getText().toString();
                // Only equality is checked, so two empty fields pass and are sent as the new
                // password.
                if (!new_pass.equals(confirm_pass)) {
                    Toast.makeText(mBaseContext, "确认密码与新密码不一致", Toast.LENGTH_LONG)
                            .show();
                } else {
                    new ModifyPassWordTask().execute();
                }
                break;

        }
    }

    /**
     * 设置密码
     */
    private class ModifyPassWordTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在提交信息...");
        }

        @Override
        protected String doInBackground(String... params) {
            // 获取修改密码参数
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
            // The old password is the SMS code passed in from the register screen, not a value
            // typed here.
            map.put("OldPassword", vailde_code);
            map.put("NewPassword", new_pass);

            DataForApi myOpenkardApi = new DataForApi(mBaseContext,
                    "EditPassword", map);

            // Signed in the same way as the registration request.
            List<NameValuePair> parameter = myOpenkardApi.getNameValueWithSign();
            String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", parameter);
            System.out.println("修改密码——" + strResult.toString());
            return strResult.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("Code");
                // Code "0" means the password changed; new_pass is saved under the same index 2
                // where registration stored the SMS code, replacing it.
                if (code.equals("0")) {
                    UserPreference.saveUserInfo(2, mBaseContext, new_pass);

                    Toast.makeText(mBaseContext, "密码设置成功", Toast.LENGTH_LONG)
                            .show();
                    // 新密码获取到需加令牌
                    UserPreference.saveAddTokenId(mBaseContext, 2);
                    UserPreference.isNeedAddToken(mBaseContext);

                    // RESULT_OK is what MemberRegisterActivity waits for on request 1004 before it
                    // also finishes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String msg = jsonObject.getString("Msg");
                    ToastDialog.showToast(mBaseContext, msg);
                }
            } catch (JSONException e) {
                // A reply that is not JSON or lacks Code or Msg ends here, and the screen stays
                // open so the user can try again.
                e.printStackTrace();
                Toast.makeText(mBaseContext, "密码设置失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

}
