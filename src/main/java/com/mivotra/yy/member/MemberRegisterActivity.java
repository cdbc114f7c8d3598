/*
 * Drives phone-number registration in two steps: the user asks for an SMS code, then submits the
 * number and code to create an account. Taps on the code link and on the register button both
 * check the number with StringUtil.isMobileNO and the network state first. They then run
 * GetCodeTask or RegisterTask, which post a form to the same Excute endpoint in the background and
 * parse the JSON reply on the UI thread. A code that was sent starts a 30-second TimeCount that
 * keeps the link disabled and relabelled, and onDestroy cancels it. A finished registration saves
 * the login, starts the XMPP login and opens MemberRegisterValideActivity with request 1004, whose
 * RESULT_OK closes this screen with RESULT_OK too.
 */
package com.mivotra.yy.member;

import android.content.Intent;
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
import com.mivotra.yy.a.IndexMainActivity;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.im.util.XmppConfig;
import com.mivotra.yy.member.bean.MemberUserInfoDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class MemberRegisterActivity extends ParentActivity implements
        View.OnClickListener {

    private TextView activity_back_btn;
    private TextView activity_title_content;
    private TextView get_valide_code;

    private EditText mobile_valide_code; // 验证码
    private EditText mobile_num; // 手机号码
    private Button regist_btn; // 注册

    /**
     * Null until the first code request succeeds; each success replaces it with a new timer.
     */
    private TimeCount mTimeCount; // 时间控制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_user_register);

        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_back_btn.setOnClickListener(this);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        get_valide_code = (TextView) findViewById(R.id.get_valide_code);

        activity_title_content.setText("注册");

        mobile_valide_code = (EditText) findViewById(R.id.mobile_valide_code);
        mobile_num = (EditText) findViewById(R.id.mobile_num);
        regist_btn = (Button) findViewById(R.id.regist_btn);

        regist_btn.setOnClickListener(this);
        get_valide_code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_valide_code:      // 获取验证码
                // The format check comes before the network check, so a badly formed number never
                // causes a request; a network state of 0 is treated as offline.
                if (!StringUtil.isMobileNO(mobile_num.getText().toString())) {
                    Toast.makeText(mBaseContext, "手机号码格式错误", Toast.LENGTH_SHORT)
                            .show();
                } else if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
                    ToastDialog.showToast(mBaseContext, getResources().getString(
                            R.string.network_error));
                } else {
                    new GetCodeTask().execute();
                }
                break;
            case R.id.activity_back_btn:    // 返回
                finish();
                break;
            case R.id.regist_btn:       // 注册按钮
                // Empty input gets its own message before the format check, so the user is told to
                // enter a number rather than that its format is wrong.
                if (mobile_num.getText().toString().equals("")) {
                    Toast.makeText(mBaseContext, "请输入手机号码",
                            Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isMobileNO(mobile_num.getText().toString())) {
                    Toast.makeText(mBaseContext, "手机号码格式错误", Toast.LENGTH_SHORT)
                            .show();
                } else if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
                    ToastDialog.showToast(mBaseContext, getResources().getString(
                            R.string.network_error));
                } else {
                    new RegisterTask().execute();
                }
                break;
        }
    }

    /**
     * 注册账号
     */
    private class RegisterTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // 获取注册参数
            Map<String, String> map = new HashMap<String, String>();
            // The mobile number doubles as the user name, and the SMS code typed by the user is
            // sent with it.
            map.put("UserName", mobile_num.getText().toString() + ""); // 用户名
            map.put("ValideCode", mobile_valide_code.getText().toString() + ""); // 验证码

            DataForApi myOpenkardApi = new DataForApi(mBaseContext,
                    "UserRegister", map);

            // This request is signed, unlike the code request; both use the same endpoint and
            // differ only in the method name and parameters given to DataForApi.
            List<NameValuePair> parameter = myOpenkardApi.getNameValueWithSign();
            String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", parameter);
            return strResult.toString();

        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A Code of "0" means the account was created, and any other code shows the
                // server's Msg. A missing key makes getString throw JSONException, which ends in
                // the generic failure toast.
                String code = jsonObject.getString("Code");
                if (code.equals("0")) {
                    JSONObject object = jsonObject.getJSONObject("Data");

                    MemberUserInfoDetail mInfoDetail = new MemberUserInfoDetail();
                    // Only UserId is taken from Data; the password kept with the login is the SMS
                    // code the user typed, which the next screen sends as OldPassword.
                    mInfoDetail.setUserId(object.getString("UserId"));
                    mInfoDetail.setPassWord(mobile_valide_code.getText().toString());

                    // 验证码暂作密码保存
                    UserPreference.saveUserInfo(2, mBaseContext,
                            mobile_valide_code.getText().toString());

                    UserPreference.saveLogin(mBaseContext, mInfoDetail);
                    // Starts the XMPP login after the new credentials have been saved, using the
                    // service that IndexMainActivity holds statically.
                    XmppConfig.loginXmpp(MemberRegisterActivity.this, IndexMainActivity.mXxService);

                    Toast.makeText(mBaseContext, "注册成功",
                            Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(mBaseContext,
                            MemberRegisterValideActivity.class);
                    // The code goes in the "password" extra, which MemberRegisterValideActivity
                    // reads in onCreate.
                    intent.putExtra("password", mobile_valide_code.getText()
                            .toString());
                    // Request code 1004 is the one matched in onActivityResult.
                    startActivityForResult(intent, 1004);
                } else {
                    String msg = jsonObject.getString("Msg");
                    ToastDialog.showToast(mBaseContext, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mBaseContext, "注册失败，请稍后重试",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    // 获取验证码
    private class GetCodeTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在发送验证码...");
        }

        @Override
        protected String doInBackground(String... params) {
            // 获取验证码参数
            Map<String, String> map = new HashMap<String, String>();
            map.put("Mobile", mobile_num.getText().toString() + "");

            DataForApi myOpenkardApi = new DataForApi(mBaseContext,
                    "GetRegValideCode", map);

            List<NameValuePair> parameter = myOpenkardApi.getNameValuePairWithoutSign();
            String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", parameter);

            return strResult.toString();

        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Unlike registration, this reply is judged by its Msg field: the literal
                // "success" means the code was sent, and any other Msg text is shown to the user
                // as the error.
                String code = jsonObject.getString("Msg");
                if (code.equals("success")) {
                    Toast.makeText(mBaseContext, "已成功发送验证码到你的手机",
                            Toast.LENGTH_LONG).show();
                    // 30000 ms in total with 1000 ms ticks, so the link counts down once a second
                    // for 30 seconds.
                    mTimeCount = new TimeCount(30000, 1000);
                    mTimeCount.start();
                    // Disabled at once; onTick keeps it disabled and onFinish enables it again.
                    get_valide_code.setEnabled(false);
                } else {
                    Toast.makeText(mBaseContext, code.toString(),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mBaseContext, "验证码发送失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever sent; cancelling stops later ticks from updating the view
        // after the activity is gone.
        if (mTimeCount != null)
            mTimeCount.cancel();
        super.onDestroy();
    }

    /***
     * 时间计时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长、间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            get_valide_code.setEnabled(true);
            get_valide_code.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            get_valide_code.setEnabled(false);
            // The label is the dlg_get_code_time string with every "%" replaced by the whole
            // seconds left; for example, 29400 ms left shows "29".
            get_valide_code.setText(getString(R.string.dlg_get_code_time)
                    .replace("%", showTime(millisUntilFinished)));
        }
    }

    private String showTime(long millsTime) {
        // Integer division truncates, so 999 ms gives "0" and 30000 ms gives "30".
        return Long.toString(millsTime / 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including the user backing out of the password screen, leaves
        // this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1004:
                // Hands the success on to whatever started registration, then closes this screen.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }
}
