/*
 * Lets a logged-in user book a referral appointment with the doctor passed in the launching
 * intent. On creation it binds the views, pre-fills name, mobile, sex and birthday from
 * UserPreference, then runs TelDcoZZTask. That task posts the doctor id, shows any non-empty
 * requirement texts, fills mTimeList with bookable slots and preselects the first one. Click
 * handlers drive the slot and certificate-type list dialogs and a birthday picker, storing the
 * choices in mSelectedTimeDetail, card_type and birthday_date. Submitting validates the form and
 * runs AddZzOrderTask, which posts the signed order and, on success, opens the member order list.
 */
package com.mivotra.yy.tel;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.MemberOrderList;
import com.mivotra.yy.tel.bean.DocWorkTimeDo;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.tel.bean.TelDocZZTimeDetail;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.widget.dialogs.ConfirmDialog;
import com.mivotra.yy.widget.dialogs.ListDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelZZOrderEdit extends ParentActivity {
	
	/**
	 * Read from the intent extra "mDoctorDetail"; both tasks take the doctor id from it, so it
	 * must be set before TelDcoZZTask is started.
	 */
	private DoctorDetail mDoctorDetail;
	private TextView activity_back_btn,activity_title_content,birthdayDate,service_area,service_range,service_req,zz_time_select,card_name,submmit_zz_order;
	private EditText user_name,user_mobile,card_num,description_desease;
	private RelativeLayout adress_layout,range_layout,need_layout;
	private ConfirmDialog mConfirmDialog;
	/**
	 * Filled only by TelDcoZZTask.onPostExecute; while select_dialog_type is 0, a list-dialog
	 * position is an index into this list.
	 */
	private List<TelDocZZTimeDetail> mTimeList = new ArrayList<TelDocZZTimeDetail>();
	/**
	 * Starts as an empty detail object and is replaced by the first loaded slot or by the slot the
	 * user taps; AddZzOrderTask sends its date, weekday and APM.
	 */
	private TelDocZZTimeDetail mSelectedTimeDetail = new TelDocZZTimeDetail();
	/**
	 * Backing list shared by both list dialogs; it is cleared and rebuilt each time a dialog
	 * opens, so a tapped position matches either mTimeList or StringUtil.card_type.
	 */
	private List<String> mList = new ArrayList<String>();
	private ListDialog mListDialog;
	private RadioGroup sex_group, purpose_group;
	private RadioButton sex_man, sex_women;
	/**
	 * card_type holds an index into StringUtil.card_type as text, so "0" sends the first type if
	 * the user never picks one; purposeId and sex_type keep their previous values when no radio
	 * button matches; birthday_date stays null until pre-filled or picked.
	 */
	private String purposeId="1",birthday_date = null,card_type = "0",sex_type = "1";
	
	/***
	 * 用于选择时间和选择证件类型时的标识判断
	 */
	private int select_dialog_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_zz_order_edit);
		// init must run before initData because initData writes into the views that init looks up.
		init();
		initData();
		mDoctorDetail = (DoctorDetail) getIntent().getExtras().getSerializable("mDoctorDetail");
		activity_title_content.setText(new StringBuilder(String.valueOf(mDoctorDetail.getDoctorName())).append("的转诊预约").toString());
		// Slots load in the background, and the form fills in when onPostExecute runs on the UI
		// thread.
		new TelDcoZZTask().execute();
	}
	
	/**
	 * Only five views get clickEvent; the radio groups are not listened to and are read when the
	 * order is submitted.
	 */
	private void init() {
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		submmit_zz_order = (TextView)findViewById(R.id.submmit_zz_order);
		adress_layout = (RelativeLayout)findViewById(R.id.adress_layout);
		range_layout = (RelativeLayout)findViewById(R.id.range_layout);
		need_layout = (RelativeLayout)findViewById(R.id.need_layout);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		user_name = (EditText)findViewById(R.id.zz_username);
		user_mobile = (EditText)findViewById(R.id.user_mobile);
		card_name = (TextView)findViewById(R.id.card_type);
		card_num = (EditText)findViewById(R.id.card_num);
		sex_group = (RadioGroup)findViewById(R.id.sex_group);
		birthdayDate = (TextView)findViewById(R.id.birthday_tv);
		zz_time_select = (TextView) findViewById(R.id.zz_time_select);
		purpose_group = (RadioGroup)findViewById(R.id.purpose_group);
		description_desease = (EditText)findViewById(R.id.description_desease);
		service_area = (TextView)findViewById(R.id.address_tv);
		service_range = (TextView)findViewById(R.id.range_tv);
		service_req = (TextView)findViewById(R.id.need_tv);
		sex_man = (RadioButton)findViewById(R.id.sex_man);
		sex_women = (RadioButton)findViewById(R.id.sex_women);
		
		card_name.setOnClickListener(clickEvent);
		birthdayDate.setOnClickListener(clickEvent);
		zz_time_select.setOnClickListener(clickEvent);
		submmit_zz_order.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);
	}
	
	private void initData() {
		
		// The value under key 11 pre-fills the name and the one under key 9 pre-fills the mobile;
		// empty values leave the fields blank.
		if (!UserPreference.getUserInfo(11, mBaseContext).equals("")) {
			user_name.setText(UserPreference.getUserInfo(11, mBaseContext));
		}
		if (!UserPreference.getUserInfo(9, mBaseContext).equals("")) {
			user_mobile.setText(UserPreference.getUserInfo(9, mBaseContext));
		}
		// Only "男" or "女" under key 10 changes the sex buttons; any other value keeps the layout's
		// default check.
		if (UserPreference.getUserInfo(10,mBaseContext).equals("男")) {
			sex_man.setChecked(true);
			sex_women.setChecked(false);
		}else if(UserPreference.getUserInfo(10,mBaseContext).equals("女")){
			sex_man.setChecked(false);
			sex_women.setChecked(true);
		} 
		
		// Sets both the value sent on submit and the label; a pre-filled birthday is shown as
		// stored, while a picked one goes through the tel_zz_user_birthday template.
		if (!UserPreference.getUserInfo(6, mBaseContext).equals("")) {
			birthday_date = UserPreference.getUserInfo(6, mBaseContext);
			birthdayDate.setText(UserPreference.getUserInfo(6, mBaseContext));
		}
	}

	/**
	 * Shared by the screen's views and by the confirm dialog, whose button id is dlg_confirm.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.submmit_zz_order:
				// A user who is not logged in gets no message, and nothing is sent.
				if (UserPreference.isLogin(mBaseContext)) {
					// Checks run in order, and only the first failure shows a toast; for example,
					// an empty name hides every later problem.
					if (StringUtil.isEmpty(user_name.getText().toString())) {
						Toast.makeText(mBaseContext, "请输入称呼", Toast.LENGTH_LONG).show();
					}else if(!StringUtil.isMobileNO(user_mobile.getText().toString())){
						Toast.makeText(mBaseContext, "请输入有效的手机号", Toast.LENGTH_LONG).show();
					}else if(StringUtil.isEmpty(card_num.getText().toString())){
						Toast.makeText(mBaseContext, "请输入证件号码", Toast.LENGTH_LONG).show();
					}else if(StringUtil.isEmpty(birthday_date)){
						Toast.makeText(mBaseContext, "请选择出生日期", Toast.LENGTH_LONG).show();
					}else if(mTimeList.isEmpty()){
						Toast.makeText(mBaseContext, "请选择转诊时间", Toast.LENGTH_LONG).show();
					}else {
						new AddZzOrderTask().execute();
					}
					
				}
				break;
			// Only reached from the "no slots" dialog built in TelDcoZZTask; confirming closes the
			// dialog and leaves the screen.
			case R.id.dlg_confirm:
				mConfirmDialog.dismiss();
				finish();
				break;
			case R.id.zz_time_select:
				select_dialog_type = 0;
				List<TelDocZZTimeDetail> mDetail = mTimeList;
				mList.clear();
				for (int i = 0; i < mDetail.size(); i++) {
					// Fills the tel_zz_user_time template: ',' becomes the work date, ';' the
					// weekday, '%' the APM, '$' the booked count and 'm' the available count; each
					// replace hits every occurrence in the string built so far.
					mList.add(getResources().getString(R.string.tel_zz_user_time)
							.replace(",", mDetail.get(i).getWorkDate())
							.replace(";", mDetail.get(i).getWeekDay())
							.replace("%", mDetail.get(i).getAPM())
							.replace("$", mDetail.get(i).getBookNum())
							.replace("m", mDetail.get(i).getCanBookNum()));
				}
				// A fresh dialog is built on every tap, wired to the shared itemClick.
				mListDialog = new ListDialog(mBaseContext, R.style.MyDialog, mList, itemClick);
				mListDialog.showDialog(0, 0, 0, R.style.mystyle2);
				mListDialog.setTitle("选择转诊时间");
				mListDialog.setTouchOutside(true);
				break;
			case R.id.card_type:
				select_dialog_type = 1;
				mList.clear();
				// Copied in array order, so a tapped position equals the StringUtil.card_type
				// index.
				for (int i = 0; i < StringUtil.card_type.length; i++) {
					mList.add(StringUtil.card_type[i]);
				}
				mListDialog = new ListDialog(mBaseContext, R.style.MyDialog, mList, itemClick);
				mListDialog.showDialog(0, 0, 0, R.style.mystyle2);
				mListDialog.setTitle("请选择身份类型");
				mListDialog.setTouchOutside(true);
				break;
			case R.id.birthday_tv:
				// The picker opens on today's date, not on a pre-filled birthday.
				Calendar c = Calendar.getInstance();
				Date date = new Date();
				c.setTime(date);
				DatePickerDialog dd = new DatePickerDialog(mBaseContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view,
								int year, int monthOfYear,
								int dayOfMonth) {
							// DatePicker months are zero-based, hence the +1; there is no zero
							// padding, so 5 March 1990 becomes "1990-3-5".
							birthday_date = new StringBuilder(String.valueOf(year))
								.append("-").append(monthOfYear+1)
								.append("-").append(dayOfMonth).toString();
							birthdayDate.setText(getResources().getString(
								R.string.tel_zz_user_birthday).replace("%", birthday_date));
						}
					},c.get(Calendar.YEAR),
					c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
				dd.show();//显示DatePickerDialog组件
				// Hides the soft keyboard so it does not cover the picker.
				InputMethodManager imm = (InputMethodManager) mBaseContext.getSystemService(
						mBaseContext.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(birthdayDate.getWindowToken(), 0);
				break;
			default:
				break;
			}
				
		}
	};

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
			// mTimeList is indexed directly, which relies on mList having been built from it in
			// the same order.
			if (select_dialog_type == 0) {
				mSelectedTimeDetail = mTimeList.get(postion);
				zz_time_select.setText(getResources().getString(R.string.tel_zz_user_time)
					.replace(",", mSelectedTimeDetail.getWorkDate())
					.replace(";", mSelectedTimeDetail.getWeekDay())
					.replace("%", mSelectedTimeDetail.getAPM())
					.replace("$", mSelectedTimeDetail.getBookNum())
					.replace("m", mSelectedTimeDetail.getCanBookNum()));
				mListDialog.dismiss();
			}else {
				card_name.setText(StringUtil.card_type[postion]);
				// The position is stored as text, for example 2 becomes "2", and AddZzOrderTask
				// parses it back with Integer.valueOf.
				card_type = new StringBuilder(String.valueOf(postion)).toString();
				mListDialog.dismiss();
			}
			
		}
	};
	
	/**
	 * Loads the doctor's referral settings and bookable slots, showing a progress dialog while the
	 * request runs.
	 */
	private class TelDcoZZTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("DoctorId", new StringBuilder(String.valueOf(mDoctorDetail.getDoctorId())).toString());
			// Uses the unsigned name-value pairs, whereas the order submission uses the signed
			// variant.
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "GetDoctorZzWorkTime", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Any parse failure or missing field lands in the catch block and shows a generic
			// "query failed" toast.
			try {
				DocWorkTimeDo mResult = JsonUtil.Json2T(result, DocWorkTimeDo.class);
				if (mResult.getCode().equals("0")) {
					// Each requirement row becomes visible only when its text is non-empty;
					// otherwise it keeps its layout's initial visibility.
					if (!mResult.getData().getAddressReq().equals("")) {
						adress_layout.setVisibility(View.VISIBLE);
						service_area.setText(mResult.getData().getAddressReq().toString());
					}
					if (!mResult.getData().getSicknessReq().equals("")) {
						range_layout.setVisibility(View.VISIBLE);
						service_range.setText(mResult.getData().getSicknessReq().toString());
					}
					if (!mResult.getData().getPatientReq().equals("")) {
						need_layout.setVisibility(View.VISIBLE);
						service_req.setText(mResult.getData().getPatientReq().toString());
					}
					// Appends to the list, which is empty here because this task runs once per
					// onCreate.
					mTimeList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), TelDocZZTimeDetail.class));
					if (!mTimeList.isEmpty()) {
						mSelectedTimeDetail = mTimeList.get(0);
						zz_time_select.setText(getResources().getString(R.string.tel_zz_user_time)
							.replace(",", mSelectedTimeDetail.getWorkDate())
							.replace(";", mSelectedTimeDetail.getWeekDay())
							.replace("%", mSelectedTimeDetail.getAPM())
							.replace("$", mSelectedTimeDetail.getBookNum())
							.replace("m", mSelectedTimeDetail.getCanBookNum()));
					}
					
				} else {
					// A "no data" code means the doctor has no slots; the dialog has no cancel
					// button, and its confirm routes through clickEvent and closes the activity.
					if (StringUtil.isNoData(mResult.getCode())) {
						mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
						mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
						mConfirmDialog.setContent("此医生暂未开通号源,请选择其他服务或其他医生!");
						mConfirmDialog.setmOnClickListener(clickEvent);
						mConfirmDialog.setCancelShow(false);
					}else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "查询失败,请稍后重试");
			}
		}
	}
	
	/**
	 * Submits the order; onPreExecute runs on the UI thread, so the radio selections are read
	 * there before the background work.
	 */
	private class AddZzOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交...");
			// If no purpose button is checked, purposeId keeps its previous value, initially "1".
			switch (purpose_group.getCheckedRadioButtonId()) {
			case R.id.purpose_check:
				purposeId = "1";
				break;
			case R.id.purpose_surgery:
				purposeId = "2";
				break;
			case R.id.purpose_referral:
				purposeId = "3";
				break;

			default:
				break;
			}

			// Male maps to "1" and female to "0".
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
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("DoctorId", new StringBuilder(String.valueOf(mDoctorDetail.getDoctorId())).toString());
			// The user id is the UserPreference value under key 0.
			map.put("UserId", new StringBuilder(String.valueOf(UserPreference.getUserInfo(0,mBaseContext))).toString());
			map.put("Purpose", purposeId);
			// Free-text fields go through StringUtil.getStringURLEncoder; the mobile, certificate
			// code and birthday are sent as entered.
			map.put("Result", StringUtil.getStringURLEncoder(description_desease.getText().toString()));
			map.put("AppointmentTime",mSelectedTimeDetail.getWorkDate());
			// The slot's weekday and APM display values are converted by StringUtil.getWeek and
			// getAPM before sending.
			map.put("WeekDay", new StringBuilder(String.valueOf(StringUtil.getWeek(mSelectedTimeDetail.getWeekDay()))).toString());
			map.put("APM", new StringBuilder(String.valueOf(StringUtil.getAPM(mSelectedTimeDetail.getAPM()))).toString());
			map.put("NickName", StringUtil.getStringURLEncoder(user_name.getText().toString()));
			map.put("Mobile", user_mobile.getText().toString());
			// Turns the stored index back into the certificate-type name, then encodes it.
			map.put("CertificateType", StringUtil.getStringURLEncoder(StringUtil.card_type[Integer.valueOf(card_type)]));
			map.put("CertificateCode", card_num.getText().toString());
			map.put("Sex", sex_type);
			map.put("Birthday", birthday_date);
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "AddZzOrder", map).getNameValueWithSign());
			return strResult.toString();
		}
		
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					Toast.makeText(mBaseContext, "提交成功", Toast.LENGTH_LONG).show();
					Intent tel_order_intent = new Intent(mBaseContext, MemberOrderList.class);
					// typeIndex 2 selects which tab the order list opens on; finishing keeps the
					// back button from returning to this form.
					tel_order_intent.putExtra("typeIndex", 2);
					startActivity(tel_order_intent);
					finish();
				} else {
					// "No data" codes fail silently; other failure codes show the server's
					// message.
					if (!StringUtil.isNoData(mResult.getCode())) {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "提交失败，请重试");
			}
		}
	}
}
