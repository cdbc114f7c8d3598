/*
 * Collects a service address, contact phone and optional note for a monthly-nurse order described
 * by the OrderDetail passed in the intent, and posts it to the nurse web service. When stored user
 * info slot 9 is empty, the phone must be verified: the get-code button runs GetSecurityCodeTask,
 * a 60-second TimeCount then keeps that button disabled, and an SMS receiver registered between
 * onResume and onPause fills the code field from incoming messages. Submitting runs
 * SubmitOrderCodeTask, whose success opens the order confirmation screen with the returned
 * OrderId. Both tasks read the edit fields from their background thread and report results through
 * toasts.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mivotra.yy.member.MemberEnsureYuesaoOrderActivity;
import com.mivotra.yy.member.bean.MemberUserInfoDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.ZhongyiOrderView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class OrderYuesaoActivity extends ParentActivity {
	private TextView activity_back_btn, activity_title_content, get_code, submit_order;
	private EditText select_code, cantract_phone_number, message_to_yuesao, server_address;
	private RelativeLayout getcode_layout;
	private LinearLayout order_state_view_layout;
	private OrderDetail mOrderDetail;
	private ScrollView scrollView;
	private ZhongyiOrderView mZhongyiOrderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_yuesao);
		// The launching intent must carry an OrderDetail under "orderDetail"; initView reads it at
		// once for the title, so a missing extra fails here.
		mOrderDetail = (OrderDetail) getIntent().getExtras().getSerializable("orderDetail");
		initView();
		// Adds this activity to the application's list, the same object whose exit() is called
		// after a successful order.
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);// 返回按钮
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);// 标题
		select_code = (EditText) findViewById(R.id.select_code);
		get_code = (TextView) findViewById(R.id.get_code);
		submit_order = (TextView) findViewById(R.id.submit_order);
		getcode_layout = (RelativeLayout) findViewById(R.id.getcode_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		message_to_yuesao = (EditText) findViewById(R.id.message_to_yuesao);
		cantract_phone_number = (EditText) findViewById(R.id.cantract_phone_number);
		server_address = (EditText) findViewById(R.id.server_address);
		activity_title_content.setText(mOrderDetail.getNurseName());
		order_state_view_layout = (LinearLayout) findViewById(R.id.order_state_view_layout);
		mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		order_state_view_layout.addView(mZhongyiOrderView);
		ImageUtils.measureView(order_state_view_layout);
		activity_title_content.setText(mOrderDetail.getNurseName());
		// The order view is laid out to the display width less 20 dp.
		mZhongyiOrderView.SetInfo(mBaseContext.getWindowManager().getDefaultDisplay(), mBaseContext.getWindowManager().getDefaultDisplay().getWidth() - DeviceInfo.dipToPx(mBaseContext, 20), "1");
		// Slot 9 of the stored user info holds a known phone; when present it is shown read-only
		// and the code row is hidden, so no SMS check is asked for, otherwise the user types the
		// phone and must request a code.
		if (!UserPreference.getUserInfo(9, mBaseContext).equals("")) {
			cantract_phone_number.setText(UserPreference.getUserInfo(9, mBaseContext));
			cantract_phone_number.setEnabled(false);
			getcode_layout.setVisibility(View.GONE);
		} else {
			cantract_phone_number.setEnabled(true);
			getcode_layout.setVisibility(View.VISIBLE);
		}
		activity_back_btn.setOnClickListener(clickEvent);
		get_code.setOnClickListener(clickEvent);
		submit_order.setOnClickListener(clickEvent);
		select_code.setOnFocusChangeListener(focusChange);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 控制焦点
	 * */
	View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {

		// On focus, stores an offset of the field's x and its y plus twice its height, then
		// scrolls by it 500 ms later through the shared runnable.
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.age_edittext:
					setX = (int) v.getX();
					setY = (int) v.getY() + v.getHeight() * 2;
					scrollView.postDelayed(runnable, 500);
					break;
				case R.id.select_code:
					setX = (int) v.getX();
					setY = (int) v.getY() + v.getHeight() * 2;
					scrollView.postDelayed(runnable, 500);
					break;
				}
			}
		}
	};
	// Offsets written by the focus listener and read by the runnable below.
	int setX = 0;
	int setY = 0;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// scrollBy is relative, so a field at y 800 with height 40 scrolls the view a further
			// 880 px down.
			scrollView.scrollBy(setX, setY);
		}
	};

	/**
	 * 响应事件
	 * */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.get_code:
				// Checks run in order: empty phone, bad format, no network; only when all pass is
				// a code requested.
				if (StringUtil.isEmpty(cantract_phone_number.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.please_input_mobile));
				} else if (!StringUtil.isMobileNO(cantract_phone_number.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
				} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
				} else {
					new GetSecurityCodeTask().execute();
				}
				break;
			case R.id.submit_order:
				// The address is checked first; the rest depends on whether slot 9 already holds a
				// phone.
				if (StringUtil.isEmpty(server_address.getText().toString()))
					ToastDialog.showToast(mBaseContext, "请输入服务地址");
				else if (!UserPreference.getUserInfo(9, mBaseContext).equals("")) {
					if (StringUtil.isEmpty(cantract_phone_number.getText().toString())) {
						ToastDialog.showToast(mBaseContext, "请输入联系电话");
					} else if (!StringUtil.isMobileNO(cantract_phone_number.getText().toString())) {
						ToastDialog.showToast(mBaseContext, "请输入正确的联系电话");
					} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					} else {
						new SubmitOrderCodeTask().execute();
					}
				} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				} else if (cantract_phone_number.getText().toString().equals("")) {
					ToastDialog.showToast(mBaseContext, "请输入联系电话");
				} else if (!StringUtil.isMobileNO(cantract_phone_number.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
				} else if (StringUtil.isEmpty(select_code.getText().toString())) {
					ToastDialog.showToast(mBaseContext, "请输入手机验证码");
				} else {
					new SubmitOrderCodeTask().execute();
				}
				break;
			default:
				break;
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
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// The account is the typed phone; Type is always "0" for this request.
			map.put("Account", cantract_phone_number.getText().toString());
			map.put("Type", "0");
			DataForApi mDataForApi = new DataForApi(mBaseContext, "GetSecurityCode", map);
			// The code request sends unsigned name-value pairs, while the order request below
			// sends signed ones.
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", mDataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject rs = new JSONObject(result);
				String resultMsg = rs.getString("Msg");
				// The server's "Msg" must equal "success"; any other text is shown to the user as
				// is.
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext, getString(R.string.get_code_sucess));
					// 60000 ms counted in 1000 ms ticks; the button stays disabled until onFinish
					// re-enables it.
					mTimeCount = new TimeCount(60000, 1000);
					mTimeCount.start();
					get_code.setEnabled(false);
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A non-JSON reply or one without "Msg" ends here with a generic failure toast.
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码获取失败");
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
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// Slot 0 is the stored user id; without it the order goes in as user "0" with the
			// phone and security code, with it only the phone is added.
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				map.put("UserId", "0");
				map.put("ContactPhone", cantract_phone_number.getText().toString());
				map.put("SecurityCode", select_code.getText().toString());
			} else {
				map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
				map.put("ContactPhone", cantract_phone_number.getText().toString());
			}
			map.put("NurseId", mOrderDetail.getNurseId());
			// Remark is left out when blank; Remark and Address are URL-encoded by StringUtil
			// before posting.
			if (!message_to_yuesao.getText().toString().equals(""))
				map.put("Remark", StringUtil.getStringURLEncoder(message_to_yuesao.getText().toString()));
			map.put("PackageId", mOrderDetail.getPackageId());
			map.put("StartTime", mOrderDetail.getStartTime());
			// Province and city come from LocationUtil, not from the address field.
			map.put("ProvinceId", LocationUtil.getProvinceID(mBaseContext));
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			map.put("Address", StringUtil.getStringURLEncoder(server_address.getText().toString()));
			DataForApi mDataForApi = new DataForApi(mBaseContext, "CreateMonthNurseOrder", map);
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", mDataForApi.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject rs;
			try {
				rs = new JSONObject(result);
				// 取出返回对象 判断返回值
				String resultMsg = rs.getString("Msg");

				if (resultMsg.equals("success")) {
					JSONObject data = rs.getJSONObject("Data");
					// When the reply's Data carries a UserId, it is parsed as MemberUserInfoDetail
					// and saved as the login.
					if (data.has("UserId"))
						UserPreference.saveLogin(mBaseContext, JsonUtil.Json2T(data.toString(), MemberUserInfoDetail.class));
					ToastDialog.showToast(mBaseContext, "订单提交成功");
					Intent my_order_intent = new Intent(mBaseContext, MemberEnsureYuesaoOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("class", "PublicActivity");
					bundle.putString("OrderId", data.getString("OrderId"));
					my_order_intent.putExtras(bundle);
					// Request code 1116; onActivityResult here only defers to the superclass.
					startActivityForResult(my_order_intent, 1116);
					MyApplication.getApp().exit();
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The order may already exist when the reply can't be parsed, so the user is told
				// to check the order list instead of being told it failed.
				ToastDialog.showToast(mBaseContext, "订单提交结果未知，请在我的订单中查看");
			}

		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_code.setEnabled(true);
			get_code.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_code.setEnabled(false);
			// Replaces "%" in the string resource with whole seconds left, e.g. 59000 ms shows 59.
			get_code.setText(getString(R.string.dlg_get_code_time).replace("%", showTime(millisUntilFinished)));
		}
	}

	private String showTime(long timer) {
		// Integer division truncates, so 59999 ms gives "59".
		return Long.toString(timer / 1000);
	}

	private TimeCount mTimeCount;

	public void onResume() {
		super.onResume();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registered here and unregistered in onPause, so the receiver only fills the code while
		// this screen is in front.
		registerReceiver(bcrIntenal1, iFilter);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// Must pair with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(bcrIntenal1);
		MobclickAgent.onPause(this);

	}

	public void onDestroy() {
		// Stops pending ticks so the timer no longer updates the get-code button after the
		// activity is gone.
		if (mTimeCount != null)
			mTimeCount.cancel();
		super.onDestroy();
	}

	// 监听短信方法
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

				SmsMessage[] msgs = ConfigUtils.getMessagesFromIntent(intent);
				// ConfigUtils pulls the messages from the broadcast and extracts the code, which
				// overwrites whatever is in the code field.
				select_code.setText(ConfigUtils.getCodeFromMessage(msgs));

			}
		};
	};

}
