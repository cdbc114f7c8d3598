/*
 * Collects the details of a care-worker order and submits it to a web service, starting from an
 * OrderDetail passed in the launching intent. initView wires the widgets and decides whether the
 * contact phone comes from stored user info or must be verified by an SMS code. The click handler
 * validates the input and starts one of two AsyncTasks: one requests a verification code, and the
 * other builds and posts the order. A broadcast receiver fills in the code from incoming SMS, and
 * a CountDownTimer locks the code button for 60 seconds after each successful request.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.gsm.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.MemberEnsureHugongOrderActivity;
import com.mivotra.yy.member.bean.MemberUserInfoDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.SlipButton;
import com.mivotra.yy.view.ZhongyiOrderView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即下单
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class OrderHugongActivity extends ParentActivity {

	private TextView activity_back_btn, activity_title_content, get_code, submit_order, type_yiyuan, type_laoren;
	private EditText cantract_phone_number, select_code, age_edittext, input_adress, message_to_hugong;
	private SlipButton sexswitch;
	// Replaced in onCreate by the serialized detail from the intent; the click handler later
	// overwrites its package id with the chosen service type.
	private OrderDetail mOrderDetail = new OrderDetail();
	private TimeCount mTimeCount;
	private ZhongyiOrderView mZhongyiOrderView;
	private LinearLayout order_state_view_layout;
	private RelativeLayout getcode_layout,type_choose;
	private ScrollView scrollView;
	// Patient gender sent as PatientGender: "1" when the slip switch is checked (its initial
	// state), "0" otherwise.
	private String sex = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_hugong);
		// The launching intent must carry extras with "orderDetail". This must run before
		// initView, which reads the nurse name and package id from it.
		mOrderDetail = (OrderDetail) getIntent().getExtras().getSerializable("orderDetail");
		initView();
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		select_code = (EditText) findViewById(R.id.select_code);
		get_code = (TextView) findViewById(R.id.get_code);
		submit_order = (TextView) findViewById(R.id.submit_order);

		type_yiyuan = (TextView) findViewById(R.id.type_yiyuan);
		type_laoren = (TextView) findViewById(R.id.type_laoren);
		age_edittext = (EditText) findViewById(R.id.age_edittext);
		input_adress = (EditText) findViewById(R.id.input_adress);
		getcode_layout = (RelativeLayout) findViewById(R.id.getcode_layout);
		type_choose = (RelativeLayout) findViewById(R.id.type_choose);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		sexswitch = (SlipButton) findViewById(R.id.sexswitch);
		message_to_hugong = (EditText) findViewById(R.id.message_to_hugong);
		cantract_phone_number = (EditText) findViewById(R.id.cantract_phone_number);
		order_state_view_layout = (LinearLayout) findViewById(R.id.order_state_view_layout);

		mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		order_state_view_layout.addView(mZhongyiOrderView);
		ImageUtils.measureView(order_state_view_layout);
		activity_title_content.setText(mOrderDetail.getNurseName());
		// Sizes the order-state view to the display width minus 20 dp of margin.
		mZhongyiOrderView.SetInfo(mBaseContext.getWindowManager().getDefaultDisplay(), mBaseContext.getWindowManager().getDefaultDisplay().getWidth() - DeviceInfo.dipToPx(mBaseContext, 20), "1");

		activity_back_btn.setOnClickListener(clickEvent);
		get_code.setOnClickListener(clickEvent);
		submit_order.setOnClickListener(clickEvent);
		type_yiyuan.setOnClickListener(clickEvent);
		type_laoren.setOnClickListener(clickEvent);

		select_code.setOnFocusChangeListener(focusChange);
		age_edittext.setOnFocusChangeListener(focusChange);
		
		// Package "12" shows the type chooser and starts as package "1", the value the type_yiyuan
		// button also sets. Any other package hides the chooser and keeps its id.
		if (mOrderDetail.getPackageId().equals("12")) {
			type_choose.setVisibility(View.VISIBLE);
			mOrderDetail.setPackageId("1");
		} else {
			type_choose.setVisibility(View.GONE);
		}

		// A non-empty user info entry 9 fills and locks the phone field and hides the code row.
		// Otherwise the user types a phone number and must request a code.
		if (!UserPreference.getUserInfo(9, mBaseContext).equals("")) {// 是否登录有手机号码
			cantract_phone_number.setText(UserPreference.getUserInfo(9, mBaseContext));
			cantract_phone_number.setEnabled(false);
			getcode_layout.setVisibility(View.GONE);
		} else {
			getcode_layout.setVisibility(View.VISIBLE);
			cantract_phone_number.setEnabled(true);
		}

		sexswitch.setNowChoose(true);
		sexswitch.setOnChangeListener(new SlipButton.ChangedListener() {

			@Override
			public void OnChanged(boolean CheckState, View v) {
				if (CheckState) {
					sex = "1";
				} else {
					sex = "0";
				}

			}
		});
	}

	// Shared by the code and age fields only. Gaining focus schedules a scroll so the field is not
	// hidden by the keyboard.
	View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				switch (v.getId()) {

				case R.id.select_code:
					setX = (int) v.getX();
					// scrollBy is relative, so a field at y=600 with height 48 scrolls the view
					// down by 696 pixels, and sideways by its x.
					setY = (int) v.getY() + v.getHeight() * 2;// 设置ScrollView滑动的距离。
					// The 500 ms delay gives the keyboard time to appear before scrolling; setX
					// and setY are read when the runnable runs, not when it is posted.
					scrollView.postDelayed(runnable, 500);
					break;
				case R.id.age_edittext:
					setX = (int) v.getX();
					setY = (int) v.getY() + v.getHeight() * 2;// 设置ScrollView滑动的距离。
					scrollView.postDelayed(runnable, 500);
					break;
				}

			}
			// Runs on both focus gain and loss of either field, so an empty age is reset to 40.
			if (age_edittext.getText().toString().equals("")) {
				age_edittext.setText("40");
			}

		}
	};

	// Written by the focus listener and read by the runnable below; both run on the UI thread.
	int setX = 0;
	int setY = 0;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			scrollView.scrollBy(setX, setY);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.activity_back_btn:
				OrderHugongActivity.this.finish();
				break;
			case R.id.type_yiyuan:
				type_yiyuan.setBackgroundResource(R.drawable.massage_schedual_work_shape);
				// -1 is the ARGB value for white, marking this button as selected.
				type_yiyuan.setTextColor(-1);
				type_laoren.setBackgroundResource(R.drawable.massage_schedual_default_shape);
				type_laoren.setTextColor(Color.parseColor("#3CC9B0"));
				mOrderDetail.setPackageId("1");
				break;
			case R.id.type_laoren:
				 type_yiyuan.setBackgroundResource(R.drawable.massage_schedual_default_shape);
				 type_yiyuan.setTextColor(Color.parseColor("#3CC9B0"));
				 type_laoren.setBackgroundResource(R.drawable.massage_schedual_work_shape);
				 type_laoren.setTextColor(-1);
				 mOrderDetail.setPackageId("2");
				 break;
			case R.id.get_code:

				// Checks run in order: empty phone, phone format, then network. Only when all pass
				// is a code requested.
				if (StringUtil.isEmpty(cantract_phone_number.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.please_input_mobile));
				} else {
					if (!StringUtil.isMobileNO(cantract_phone_number.getText().toString())) {
						ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
					} else {
						if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
							ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
						} else {
							new GetSecurityCodeTask().execute();
						}
					}
				}

				break;
			case R.id.submit_order:
				
				// Age and address are required in every case. After that the path depends on user
				// info entry 9, the same test initView used to hide the code row.
				if(StringUtil.isEmpty(age_edittext.getText().toString())){
					ToastDialog.showToast(mBaseContext, "请输入年龄");
				}else{
					if(StringUtil.isEmpty(input_adress.getText().toString())){
						ToastDialog.showToast(mBaseContext, "请服务地址");
					}else{
						// The phone is stored for this user, so no SMS code is required before
						// submitting.
						if(!UserPreference.getUserInfo(9, mBaseContext).equals("")){
							if(StringUtil.isEmpty(cantract_phone_number.getText().toString())){
								ToastDialog.showToast(mBaseContext, "请输入联系电话");
							}else{
								if(!StringUtil.isMobileNO(cantract_phone_number.getText().toString())){
									ToastDialog.showToast(mBaseContext, "请输入正确的联系电话");
								}else{
									
									if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
										ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
									} else {
										new SubmitOrderCodeTask().execute();
									}
								}
							}
						}else{
							
							// Without stored phone info, the network is checked first, then the
							// phone, then a non-empty verification code.
							if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
								ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
							} else {
								
						if(cantract_phone_number.getText().toString().equals("")){
							ToastDialog.showToast(mBaseContext, "请输入联系电话");
						}else{
							if(!StringUtil.isMobileNO(cantract_phone_number.getText().toString())){
								ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
							}else{
								if(StringUtil.isEmpty(select_code.getText().toString())){
									ToastDialog.showToast(mBaseContext, "请输入手机验证码");
								}else{
									new SubmitOrderCodeTask().execute();
								}
							}
							
								}
							}
						}
					}
				}
				
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The SMS receiver is registered only while the screen is in the foreground. Every
		// register here needs the matching unregister in onPause, or the second call fails.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(bcrIntenal1, filter);
		MobclickAgent.onResume(this); // 开启页面统计
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(bcrIntenal1);
		MobclickAgent.onPause(this); // 关闭页面统计
	}

	@Override
	public void onDestroy() {
		// Cancels a running countdown so its ticks don't update the button after the activity is
		// destroyed.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	// 收到短信时自动填入验证码
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				// ConfigUtils extracts the messages and a code from them, and the result
				// overwrites whatever is in the code field.
				SmsMessage[] messages = ConfigUtils.getMessagesFromIntent(intent);
				select_code.setText(ConfigUtils.getCodeFromMessage(messages));
			}
		}
	};

	private class GetSecurityCodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Type "0" is sent unchanged with the phone number. The request uses the unsigned
			// parameter list, unlike order submission.
			map.put("Account", cantract_phone_number.getText().toString());
			map.put("Type", "0");
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx" + "/ExecuteNurseService", new DataForApi(mBaseContext, "GetSecurityCode", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				String resultMsg = json.getString("Msg");
				// Only a Msg of "success" starts the 60-second countdown. Any other Msg is shown
				// to the user as a long toast (duration 1).
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext, getString(R.string.get_code_sucess));
					mTimeCount = new TimeCount(60 * 1000, 1 * 1000);
					mTimeCount.start();
					get_code.setEnabled(false);
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(), 1).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "获取验证码失败，请重试");
			}
		}

	}

	private class SubmitOrderCodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交订单...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();

			// An empty user info entry 0 submits as guest UserId "0" with the SMS code. Otherwise
			// the stored id is sent and no code is included.
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				map.put("UserId", "0");
				map.put("ContactPhone", cantract_phone_number.getText().toString());
				map.put("SecurityCode", select_code.getText().toString());
			} else {
				map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
				map.put("ContactPhone", cantract_phone_number.getText().toString());
			}
			map.put("NurseId", mOrderDetail.getNurseId());
			map.put("NurseType", mOrderDetail.getPackageId());
			map.put("PatientGender", sex + "");
			
			// Remark is omitted when empty. Only Remark and Address are URL-encoded, and the other
			// values are sent as typed.
			if(!message_to_hugong.getText().toString().equals("")){
				map.put("Remark", StringUtil.getStringURLEncoder(message_to_hugong.getText().toString()));
			}
			map.put("PatientAge", age_edittext.getText().toString() + "");
			map.put("StartTime", mOrderDetail.getStartTime());
			map.put("ServiceTime", mOrderDetail.getDuration());
			map.put("ProvinceId", LocationUtil.getProvinceID(mBaseContext));
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			map.put("Latitude", LocationUtil.getLatitudeID(mBaseContext));
			map.put("Longitude", LocationUtil.getLongitudeID(mBaseContext));
			map.put("Address", StringUtil.getStringURLEncoder(input_adress.getText().toString()));
			// Unlike the code request, the order parameters are sent with a signature.
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx" + "/ExecuteNurseService", new DataForApi(mBaseContext, "UserCreateOrder", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				String resultMsg = json.getString("Msg");
				if (resultMsg.equals("success")) {
					JSONObject Data = json.getJSONObject("Data");
					// A UserId in Data means the server returns account details, so they are saved
					// as the login before moving on.
					if (Data.has("UserId")) {
						UserPreference.saveLogin(mBaseContext, JsonUtil.Json2T(Data.toString(), MemberUserInfoDetail.class));
					}
					ToastDialog.showToast(mBaseContext, "订单提交成功");
					Intent my_order_intent = new Intent(mBaseContext, MemberEnsureHugongOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("class", "PublicActivity");
					bundle.putString("OrderId", Data.getString("OrderId"));
					my_order_intent.putExtras(bundle);
					// Opens the confirmation screen with the new OrderId, then calls exit on the
					// application object, which this activity joined through addActivity in
					// onCreate.
					startActivityForResult(my_order_intent, 1116);
					MyApplication.getApp().exit();
				
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(), 1).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "订单提交结果未知，请在我的订单中查看");
			}
		}

	}

	// Drives the code button: each tick keeps it disabled and shows the remaining seconds, and
	// onFinish re-enables it and restores its label.
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_code.setEnabled(true);
			get_code.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setEnabled(false);
			// The "%" in the resource string is replaced by the remaining seconds, for example 59
			// at 59,400 ms.
			get_code.setText(getString(R.string.dlg_get_code_time).replace("%", showTime(millisUntilFinished)));
		}
	}

	private String showTime(long millisec) {
		// Integer division truncates, so 1,999 ms shows as "1".
		long sec = millisec / 1000;
		return Long.toString(sec);
	}
}
