/*
 * Books a phone appointment with one doctor: the doctor arrives as a serializable extra, and a
 * query task loads that doctor's bookable time slots into a list. The user fills in a form and
 * picks a slot and an ID type from one shared list dialog. The user can request an SMS code for
 * the entered mobile, then submit the order. Each of the three network tasks posts to one shared
 * endpoint, parses a code/msg result, and treats code "0" as success.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.MemberOrderList;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.tel.bean.YuyueTimeDetail;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.dialogs.ConfirmDialog;
import com.mivotra.yy.widget.dialogs.ListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelYuyueOrderEdit extends ParentActivity {
	private TextView activity_back_btn;
	private TextView activity_title_content;

	private EditText yuyue_username;
	private EditText yuyue_user_mobile;
	private EditText yuyue_social_code;
	private TextView yuyue_time_select;
	private TextView card_type_tv;
	private EditText card_num;
	private EditText yuyue_validecode_eidt;
	private TextView yuyue_get_validecode;
	private TextView submmit_yuyue_order;
	private EditText yuyue_user_age;
	private RadioGroup sex_group;

	private ConfirmDialog mConfirmDialog;
	/**
	 * Filled only by QueryYuyueTask with addAll, so each query appends to whatever is already
	 * here; both the slot dialog and the submit check read it.
	 */
	private List<YuyueTimeDetail> mTimeList = new ArrayList<YuyueTimeDetail>();
	/**
	 * Starts as an empty instance and is replaced by the first loaded slot after the query, so an
	 * order can carry a slot the user never opened the dialog for.
	 */
	private YuyueTimeDetail mSelectTimeDetail = new YuyueTimeDetail();
	private DoctorDetail mDoctorDetail;

	private ListDialog mListDialog;
	private List<String> mList = new ArrayList<String>();
	/**
	 * Tells the shared itemClick which list mListDialog is showing: 0 for time slots, 1 for
	 * certificate types; it must be set before the dialog is built.
	 */
	private int select_dialog_type;

	/**
	 * Sent as "Sex"; man maps to "1" and woman to "0", and with no radio button checked the
	 * previous value, initially "1", is kept.
	 */
	private String sex_type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_yuyue_order_edit);
		// init() must run first because the title view it looks up is written on the next lines.
		init();
		mDoctorDetail = (DoctorDetail) getIntent().getExtras().getSerializable(
				"mDoctorDetail");
		activity_title_content.setText(mDoctorDetail.getDoctorName() + "-预约专家");
		// mDoctorDetail has to be assigned before this, since the task reads the doctor id in the
		// background.
		new QueryYuyueTask().execute();
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		yuyue_username = (EditText) findViewById(R.id.yuyue_username);
		yuyue_user_mobile = (EditText) findViewById(R.id.yuyue_user_mobile);
		yuyue_social_code = (EditText) findViewById(R.id.yuyue_social_code);
		card_type_tv = (TextView) findViewById(R.id.card_type);
		yuyue_time_select = (TextView) findViewById(R.id.yuyue_time_select);
		yuyue_get_validecode = (TextView) findViewById(R.id.yuyue_get_validecode);
		submmit_yuyue_order = (TextView) findViewById(R.id.submmit_yuyue_order);
		card_num = (EditText) findViewById(R.id.card_num);
		yuyue_validecode_eidt = (EditText) findViewById(R.id.yuyue_validecode_eidt);
		sex_group = (RadioGroup) findViewById(R.id.sex_group);
		yuyue_user_age = (EditText) findViewById(R.id.yuyue_user_age);
		submmit_yuyue_order.setOnClickListener(clickEvent);
		card_type_tv.setOnClickListener(clickEvent);
		yuyue_get_validecode.setOnClickListener(clickEvent);
		yuyue_time_select.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			// Only reachable from the "no slots" ConfirmDialog created in QueryYuyueTask, which
			// registers this same listener, so confirming it closes the screen.
			case R.id.dlg_confirm:
				mConfirmDialog.dismiss();
				finish();
				break;
			case R.id.card_type:
				select_dialog_type = 1;
				// mList is shared by both dialogs, so it is cleared and refilled each time one is
				// opened; positions in it match StringUtil.card_type indexes one to one.
				mList.clear();
				for (int i = 0; i < StringUtil.card_type.length; i++) {
					mList.add(StringUtil.card_type[i]);
				}
				mListDialog = new ListDialog(mBaseContext, R.style.MyDialog,
						mList, itemClick);
				mListDialog.showDialog(0, 0, 0, R.style.mystyle2);
				mListDialog.setTitle("选择身份类型");
				mListDialog.setTouchOutside(true);
				break;
			case R.id.yuyue_time_select:
				select_dialog_type = 0;
				List<YuyueTimeDetail> mDetail = mTimeList;
				mList.clear();
				for (int i = 0; i < mDetail.size(); i++) {
					// Each entry is built from the tel_zz_user_time resource by replacing every
					// ",", ";", "$" and "m" in it with the slot's date, time, booked count and
					// bookable count; every "%" is removed.
					mList.add(getResources()
							.getString(R.string.tel_zz_user_time)
							.replace(",", mDetail.get(i).getWorkDate())
							.replace(";", mDetail.get(i).getBookTime())
							.replace("%", "")
							.replace("$", mDetail.get(i).getBookNum())
							.replace("m", mDetail.get(i).getCanBookNum()));
				}
				mListDialog = new ListDialog(mBaseContext, R.style.MyDialog,
						mList, itemClick);
				mListDialog.showDialog(0, 0, 0, R.style.mystyle2);
				mListDialog.setTitle("选择转诊时间");
				mListDialog.setTouchOutside(true);
				break;
			// The mobile is checked here so no code is requested for an invalid number;
			// GetYuyueValideCode reads the same field again in the background.
			case R.id.yuyue_get_validecode:
				if (!StringUtil.isMobileNO(yuyue_user_mobile.getText()
						.toString())) {
					Toast.makeText(mBaseContext, "请输入有效的手机号",Toast.LENGTH_LONG).show();
					return;
				}
				new GetYuyueValideCode().execute();
				break;
			case R.id.submmit_yuyue_order:
				// When the user is not logged in the click does nothing, with no message.
				if (UserPreference.isLogin(mBaseContext)) {
					// Checks run in form order and stop at the first failure, so only one toast
					// appears per tap; the validation code and ID type are not checked.
					if (StringUtil.isEmpty(yuyue_username.getText().toString())) {
						Toast.makeText(mBaseContext, "请输入称呼",Toast.LENGTH_LONG).show();
						return;
					}
					if (!StringUtil.isMobileNO(yuyue_user_mobile.getText()
							.toString())) {
						Toast.makeText(mBaseContext, "请输入有效的手机号",Toast.LENGTH_LONG).show();
						return;
					}
					if (StringUtil.isEmpty(yuyue_social_code.getText().toString())) {
						Toast.makeText(mBaseContext, "请输入社保号",Toast.LENGTH_LONG).show();
						return;
					}
					if (StringUtil.isEmpty(card_num.getText().toString())) {
						Toast.makeText(mBaseContext, "请输入证件号码",Toast.LENGTH_LONG).show();
						return;
					}
					if (StringUtil.isEmpty(yuyue_user_age.getText().toString())) {
						Toast.makeText(mBaseContext, "请输入年龄",Toast.LENGTH_LONG).show();
						return;
					}
					// Only checks that slots were loaded; the slot actually sent is
					// mSelectTimeDetail, which already holds the first entry once the list is
					// non-empty.
					if (mTimeList.isEmpty()) {
						Toast.makeText(mBaseContext, "请选择预约时间",Toast.LENGTH_LONG).show();
						return;
					}
					new AddZzOrderTask().execute();
				}
				break;
			}
		}
	};

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int postion,
				long arg3) {
			// postion indexes into whichever list was last loaded into mList, so it is valid for
			// mTimeList only when select_dialog_type is 0.
			if (select_dialog_type == 0) {
				mSelectTimeDetail = mTimeList.get(postion);
				yuyue_time_select.setText(getResources().getString(R.string.yuyue_time_select).replace(",", mSelectTimeDetail.getWorkDate()).replace(";", mSelectTimeDetail.getBookTime()));
				mListDialog.dismiss();
			} else {
				card_type_tv.setText(StringUtil.card_type[postion]);
				mListDialog.dismiss();
			}
		}
	};

	/**
	 * 查询医生的预约时间
	 */
	private class QueryYuyueTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// Unlike AddZzOrderTask, this request uses the unsigned name/value form from
			// DataForApi.
			map.put("DoctorId", mDoctorDetail.getDoctorId() + "");
			String result = HttpUtils_2
					.doPost(
							"https://svrapi.booking.example/WebServiceMobileClientApi.asmx/Excute",
							new DataForApi(mBaseContext,"GetDoctorWorkTimeList",map).getNameValuePairWithoutSign());
			return result.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				// A "no data" code is reported with a one-button dialog that ends the activity,
				// while any other non-zero code only shows the server's msg.
				if (mResult.getCode().equals("0")) {
					// The parsed slots are appended, and an empty result shows a toast and leaves
					// the slot label and mSelectTimeDetail unchanged.
					mTimeList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), YuyueTimeDetail.class));
					if (mTimeList.isEmpty()) {
						ToastDialog.showToast(mBaseContext, "暂无可预约时间");
						return;
					}
					mSelectTimeDetail = mTimeList.get(0);
					yuyue_time_select.setText(getResources().getString(R.string.yuyue_time_select).replace(",", mSelectTimeDetail.getWorkDate()).replace(";", mSelectTimeDetail.getBookTime()));
				} else if (StringUtil.isNoData(mResult.getCode())) {
					mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
					mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
					mConfirmDialog.setContent("此医生暂未开通号源,请选择其他服务或其他医生!");
					mConfirmDialog.setmOnClickListener(clickEvent);
					mConfirmDialog.setCancelShow(false);
				} else {
					ToastDialog.showToast(mBaseContext,	mResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "查询失败,请稍后重试");
			}
		}
	}

	/**
	 * 确认转诊
	 */
	private class AddZzOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交...");
			
			// The radio group is read here on the UI thread, before doInBackground builds the
			// request.
			switch (sex_group.getCheckedRadioButtonId()) {
			case R.id.sex_man:
				sex_type = "1";
				break;
			case R.id.sex_women:
				sex_type = "0";
				break;
			default:
				break;
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("DoctorId", mDoctorDetail.getDoctorId());
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext) + "");
			// Date and time flag come from mSelectTimeDetail, so these lines need a slot loaded by
			// the query; the default empty instance has no values to send.
			map.put("DoctorDate", mSelectTimeDetail.getWorkDate().toString());
			map.put("TimeFlag", mSelectTimeDetail.getTimeFlag().toString());
			// Only the certificate type text and the name are URL-encoded through StringUtil;
			// every other field is sent as typed.
			map.put("CertificateType", StringUtil.getStringURLEncoder(card_type_tv.getText().toString()));
			map.put("CertificateCode", card_num.getText().toString());
			map.put("Mobile", yuyue_user_mobile.getText().toString());
			map.put("Validecode", yuyue_validecode_eidt.getText().toString());
			map.put("InsuranceCard", yuyue_social_code.getText().toString());
			map.put("Sex", sex_type);
			map.put("Age", yuyue_user_age.getText().toString());
			map.put("TrueName", StringUtil.getStringURLEncoder(yuyue_username.getText().toString()));
			// Placing an order uses the signed parameter form, as does the code request.
			String result = HttpUtils_2.doPost("https://svrapi.booking.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext, "AddOrder", map).getNameValueWithSign());
			return result.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				// On success this opens the member order list with typeIndex 3 and finishes the
				// activity, so the back button does not return to the filled form.
				if (mResult.getCode().equals("0")) {
					Toast.makeText(mBaseContext, "预约成功",Toast.LENGTH_LONG).show();
					Intent go_to_orderlist = new Intent(mBaseContext, MemberOrderList.class);
					go_to_orderlist.putExtra("typeIndex", 3);
					startActivity(go_to_orderlist);
					finish();
				}else if (!StringUtil.isNoData(mResult.getCode())) {
					ToastDialog.showToast(mBaseContext,mResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "提交失败，请重试");
			}
		}
	}

	/**
	 * 获取预约验证码
	 */
	private class GetYuyueValideCode extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取验证码...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// The mobile is read again here, so an edit made after the check in clickEvent is what
			// actually gets sent.
			map.put("Mobile", yuyue_user_mobile.getText().toString());
			String result = HttpUtils_2.doPost("https://svrapi.booking.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext,"GetValideCode",map).getNameValueWithSign());
			return result.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				// Success only confirms the request; the code the user receives is typed into
				// yuyue_validecode_eidt and sent with the order.
				if (mResult.getCode().equals("0")) {
					ToastDialog.showToast(mBaseContext, "验证码发送成功");
				} else if (!StringUtil.isNoData(mResult.getCode())) {
					ToastDialog.showToast(mBaseContext,mResult.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码发送失败");
			}
		}
	}

}
