/*
 * Collects the contact phone, verification code, address and remark for a booking and submits it.
 * The OrderDetail for the booking arrives serialized in the "orderDetail" extra. When stored user
 * info at index 9 is empty, the phone stays editable and the code row is shown, so
 * GetSecurityCodeTask is expected to run before SubmitOrderTask; otherwise the phone is prefilled
 * and locked. Both tasks post to the same nurse-service endpoint off the UI thread and parse the
 * JSON reply on the UI thread. A successful submit saves any returned login, opens
 * MassageYuYueFour with the new order id and calls MyApplication's exit.
 */
package com.mivotra.yy.nurse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.bean.MemberUserInfoDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeCount;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.ZhongyiOrderView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 护理预约-表单
 */
public class MassageYuYueThree extends ParentActivity  implements View.OnClickListener {


	private LinearLayout order_state_view_layout;
	private ZhongyiOrderView mZhongyiOrderView;
	private RelativeLayout layout_IDcode;
	private TextView get_IDcode,activity_back_btn,activity_title_content;
	private EditText input_mobie,input_IDcode,input_adress,beizhu_edit;
	/**
	 * Created only after a code request replies "success"; it stays null until then, which is why
	 * onDestroy checks it.
	 */
	private TimeCount mTimeCount ;
	/**
	 * The new instance is replaced in onCreate by the intent's copy. onClick writes phone, address
	 * and remark into it, and SubmitOrderTask reads the address and remark back from it.
	 */
	private	OrderDetail orderDetail=new OrderDetail();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhongyi_yuyue_three);
		   // getExtras() must be non-null and hold "orderDetail", as MassageYuYueTwo supplies.
		   // Otherwise this line or initView's use of orderDetail throws.
		   orderDetail = (OrderDetail) getIntent().getExtras().getSerializable("orderDetail");
		 initView();
		 MyApplication.getApp().addActivity(mBaseContext);

	}
	
	
	private void initView() {
		activity_back_btn =(TextView) findViewById(R.id.activity_back_btn); 
		activity_title_content =(TextView) findViewById(R.id.activity_title_content); 
		order_state_view_layout =(LinearLayout) findViewById(R.id.order_state_view_layout); 
		input_mobie =(EditText) findViewById(R.id.input_mobie); 
		input_adress =(EditText) findViewById(R.id.input_adress); 
		beizhu_edit =(EditText) findViewById(R.id.beizhu_edit); 
		layout_IDcode =(RelativeLayout) findViewById(R.id.layout_IDcode); 
		get_IDcode =(TextView) findViewById(R.id.get_IDcode); 
		input_IDcode =(EditText) findViewById(R.id.input_IDcode); 
		get_IDcode.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		findViewById(R.id.next_state).setOnClickListener(this);
		mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		order_state_view_layout.addView(mZhongyiOrderView);
		activity_title_content.setText(orderDetail.getNurseName());
		mZhongyiOrderView.SetInfo(mBaseContext.getWindowManager().getDefaultDisplay(),
				mBaseContext.getWindowManager().getDefaultDisplay().getWidth()-DeviceInfo.dipToPx(mBaseContext, 20),"2");
		// The same empty check on index 9 is repeated in onClick, so the form layout and the
		// validation rules always agree.
		if (UserPreference.getUserInfo(9, mBaseContext).equals("")) {
			input_mobie.setEnabled(true);
			layout_IDcode.setVisibility(View.VISIBLE);
		} else {
			input_mobie
					.setText(UserPreference.getUserInfo(9, mBaseContext));
			layout_IDcode.setVisibility(View.GONE);
			input_mobie.setEnabled(false);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			this.finish();
			break;
		case R.id.get_IDcode:
			// Validation runs in order: empty first, then mobile-number format. The task starts
			// only when both pass.
			if (StringUtil.isEmpty(input_mobie.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入手机号码");
			} else if (!StringUtil.isMobileNO(input_mobie.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入正确的手机号！");
			} else {
			new GetSecurityCodeTask().execute();
			}
			break;
		case R.id.next_state:
			// This branch applies to the editable-phone case. The checks are phone present, phone
			// format, code present and address present, and each failure shows a toast and leaves
			// the switch early.
			if (UserPreference.getUserInfo(9, mBaseContext).equals("")) {
				if (input_mobie.getEditableText().toString().equals("")) {
					Toast.makeText(mBaseContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
					break;
				} else if (!StringUtil.isMobileNO(input_mobie.getEditableText()
						.toString())) {
					Toast.makeText(mBaseContext, "请输入正确的手机号！",
							Toast.LENGTH_SHORT).show();
					break;
				} else if (input_IDcode.getEditableText().toString().equals("")) {
					Toast.makeText(mBaseContext, "请输入验证码！",
							Toast.LENGTH_SHORT).show();
					break;
				}else if (input_adress.getEditableText().toString().equals("")) {
					Toast.makeText(mBaseContext, "请输入地址！",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					// The values are copied into orderDetail because the task takes Address and
					// Remark from it, while ContactPhone is read from the field again.
					orderDetail.setContactPhone(input_mobie.getEditableText().toString());
					orderDetail.setAddress(input_adress.getEditableText().toString());
					orderDetail.setRemark(beizhu_edit.getEditableText().toString());
					new SubmitOrderTask().execute();
				}
			} else {
				// With the phone prefilled and locked, only the address is required; the remark
				// may be empty.
				if (input_adress.getEditableText().toString().equals("")) {
					Toast.makeText(mBaseContext, "请输入地址！",
							Toast.LENGTH_SHORT).show();
					break;
				}else
				{
					orderDetail.setContactPhone(input_mobie.getEditableText().toString());
					orderDetail.setAddress(input_adress.getEditableText().toString());
					orderDetail.setRemark(beizhu_edit.getEditableText().toString());
					new SubmitOrderTask().execute();
				}
				   
			}
			break;
		default:
			break;
		}
	}

	// 获取验证码
	private class GetSecurityCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... params) {
			// The code request sends only the Mobile value and uses the unsigned parameter list,
			// unlike the order submission, which is signed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Mobile", input_mobie.getText().toString());
			String strResult = HttpUtils_2
					.doPost(
							"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext, "GetValideCode", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// The reply must be JSON with a "Msg" field. If Msg is "success", a countdown
				// starts on get_IDcode and the button is disabled; any other Msg is shown
				// verbatim. A parse failure shows a generic failure toast.
				JSONObject jo3 = new JSONObject(result);
				String resultMsg = jo3.getString("Msg");
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.get_code_sucess));
					// The countdown runs 60000 ms with 1000 ms ticks, so it makes 60 one-second
					// updates.
					mTimeCount = new TimeCount(mBaseContext,get_IDcode, 60000, 1000);
					mTimeCount.start();
					get_IDcode.setEnabled(false);
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码获取失败");
			}
		}
	}

	// 提交订单
	private class SubmitOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交订单...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();

			// If stored user info at index 0 is empty, the request sends UserId "0", the phone and
			// the entered code. Otherwise it sends that stored value and the phone, without a
			// code.
			if (UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				// 用户id
				map.put("UserId", "0");
				// 手机号
				map.put("ContactPhone", input_mobie.getText().toString());
				// 验证码
				map.put("SecurityCode", input_IDcode.getText().toString());
			} else {
				// 用户id
				map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
				// 手机号
				map.put("ContactPhone", input_mobie.getText().toString());
			}
			// 护士id
			map.put("NurseId", orderDetail.getNurseId());
			//套餐Id
			map.put("PackageId", orderDetail.getPackageId());
			// 开始时间
			map.put("StartTime", orderDetail.getStartTime());
			// 金额
			map.put("Amount",orderDetail.getAmount());
			//省份id
			map.put("ProvinceId", LocationUtil.getProvinceID(mBaseContext));
			//城市id
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			//地址
			map.put("Address", StringUtil.getStringURLEncoder(orderDetail.getAddress()));
			//备注
			map.put("Remark", StringUtil.getStringURLEncoder(orderDetail.getRemark()));
			// The order request uses the signed parameter list built by DataForApi.
			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext,  "CreateZhongyiNurseOrder", map)
							.getNameValueWithSign());
			System.out.println(strResult);
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" is the only success path. Its Data object must contain OrderId, or a
				// JSONException drops into the catch.
				if (resultCode.equals("0")) {

					// When Data carries UserId, the whole Data object is parsed into
					// MemberUserInfoDetail and saved as the login.
					if (jo3.getJSONObject("Data").has("UserId")) {
						UserPreference.saveLogin(mBaseContext, JsonUtil.Json2T(
								jo3.getJSONObject("Data").toString(),
								MemberUserInfoDetail.class));
					}
					orderDetail.setOrderId(jo3.getJSONObject("Data").getString("OrderId"));
					ToastDialog.showToast(mBaseContext, "订单提交成功!");
					Intent intent = new Intent(mBaseContext, MassageYuYueFour.class);
					Bundle bundle=new Bundle();
					bundle.putString("OrderId", orderDetail.getOrderId());
					// The "class" extra tells MassageYuYueFour which screen launched it.
					bundle.putString("class", "MassageYuYueThree");
					intent.putExtras(bundle);
					startActivity(intent);
					MyApplication.getApp().exit();
				} else if (!StringUtil.isNoData(resultCode)) {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure here happens after the request was sent, so the order may exist.
				// The toast therefore points the user to their orders.
				ToastDialog.showToast(mBaseContext, "订单提交结果未知，请在我的订单中查看");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the countdown from updating get_IDcode after the activity is gone.
		if (mTimeCount != null)
			mTimeCount.cancel();
		super.onDestroy();
	}
}
