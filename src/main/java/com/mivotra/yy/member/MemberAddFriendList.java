/*
 * Lets the user add a new relative record or edit an existing one, then sends it to a remote API.
 * onCreate reads an optional serialized FriendDetail from the "friend" extra: when it is absent
 * the screen runs in add mode with default field values, otherwise the fields are filled from it
 * and edit mode applies. One shared click listener handles back, save, the birthday picker and the
 * sex dialog's option buttons. Save checks connectivity, then either validates the required fields
 * and runs the add task, or runs the modify task if ischange finds a difference. Each task posts
 * the form from a background thread and finishes the activity with a result on success.
 */
package com.mivotra.yy.member;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.bean.FriendDetail;
import com.mivotra.yy.util.ConfigUtils;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新获修改朋友信息
 */
public class MemberAddFriendList extends ParentActivity {
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private Button savebtn;
	private EditText name_view;
	private EditText pernumber;
	private EditText phone_eidt;
	private TextView birthdayview, sex_textview;
	/**
	 * Null means add mode. It is set once in onCreate and read by the save branch, ischange and
	 * the modify task.
	 */
	private FriendDetail mfriDetail;
	/**
	 * Updated by the date picker, but both tasks send the text of birthdayview rather than this
	 * field.
	 */
	private String birthdayDate = "";
	/**
	 * Assigned only when the sex view is tapped, so the select_sex cases can dismiss it only after
	 * createSexDialog has run.
	 */
	private Dialog mDialog;
	/**
	 * Recomputed on every ischange call and read only there.
	 */
	private Boolean ischange_name, ischange_per, ischange_phone,
			ischange_bir, ischange_sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_add_friend);
		// The launching intent must carry an extras bundle even in add mode. A missing "friend"
		// key yields null, which selects add mode.
		mfriDetail = (FriendDetail) getIntent().getExtras().getSerializable(
				"friend");
		// initTitle assigns every view field, so it must run before any of the setText calls
		// below.
		initTitle();
		savebtn.setText("保存");
		if (mfriDetail == null) {
			activity_title_content.setText("添加亲友信息");
			birthdayDate = "2014-04-15";
			birthdayview.setText(birthdayDate);
			sex_textview.setText("男");
		} else { // 修改亲友信息---
			birthdayview.setText(mfriDetail.getBirthday());
			name_view.setText(mfriDetail.getTrueName());
			pernumber.setText(mfriDetail.getCertificateCode());
			phone_eidt.setText(mfriDetail.getMobile());
			// The stored sex is a numeric string shown as text through StringUtil.getSex. ischange
			// maps the text back with getSexIndex before comparing.
			sex_textview.setText(StringUtil.getSex(Integer.parseInt(mfriDetail
					.getSex())));
			activity_title_content.setText("编辑亲友信息");
		}

	}

	private void initTitle() {
		savebtn = (Button) findViewById(R.id.activity_title_rigthbtn);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		name_view = (EditText) findViewById(R.id.friend_name);
		pernumber = (EditText) findViewById(R.id.friend_number);
		phone_eidt = (EditText) findViewById(R.id.friend_phonenumber);
		birthdayview = (TextView) findViewById(R.id.friend_birthday);
		sex_textview = (TextView) findViewById(R.id.friend_sex);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_back_btn.setOnClickListener(clickEvent);
		savebtn.setOnClickListener(clickEvent);
		birthdayview.setOnClickListener(clickEvent);
		sex_textview.setOnClickListener(clickEvent);
		savebtn.setVisibility(View.VISIBLE);
	}

	/**
	 * The listener is also handed to the sex dialog, which is why the select_sex_* ids are handled
	 * in this switch.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.activity_title_rigthbtn:
				// A network state of 0 stops the save before any validation or request.
				if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
					ToastDialog.showToast(mBaseContext,
							getResources().getString(R.string.network_error));
					break;
				}

				// 添加新的亲友信息
				if (mfriDetail == null) {
					// Fields are checked in order, and only the first failure is reported. The
					// mobile number must be non-empty and also pass isMobileNO.
					if (StringUtil.isEmpty(name_view.getText().toString())) {
						Toast.makeText(mBaseContext, R.string.please_input_name,
								Toast.LENGTH_LONG).show();
					} else if (StringUtil.isEmpty(pernumber.getText()
							.toString())) {
						Toast.makeText(mBaseContext,
								R.string.please_input_your_cert_card,
								Toast.LENGTH_LONG).show();

					} else if (StringUtil.isEmpty(phone_eidt.getText()
							.toString())) {
						Toast.makeText(mBaseContext,
								R.string.please_input_your_mobile,
								Toast.LENGTH_LONG).show();

					} else if (!StringUtil.isMobileNO(phone_eidt.getText()
							.toString())) {
						Toast.makeText(mBaseContext,
								R.string.please_check_your_mobile,
								Toast.LENGTH_LONG).show();

					} else {
						new EditfrirndInfoTask().execute();
					}

					// 修改亲友信息保存到服务器
				} else {
					// Edit mode skips the empty-field checks. It only requires that at least one
					// field differs from the loaded record.
					if (ischange()){
						new ModfiyfrirndInfoTask().execute();
					} else {
							Toast.makeText(mBaseContext, "信息没改变", Toast.LENGTH_LONG).show();
					}
				}

				break;
			case R.id.friend_birthday:
				// 出生年月
				Calendar mycalendar = Calendar.getInstance();
				Date mydate = new Date();
				mycalendar.setTime(mydate);
				DatePickerDialog dpd = new DatePickerDialog(mBaseContext,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 生日格式：年-月-日
								birthdayDate = year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth;
								birthdayview.setText(birthdayDate);
							}
						}, mycalendar.get(Calendar.YEAR),
						mycalendar.get(Calendar.MONTH),
						mycalendar.get(Calendar.DAY_OF_MONTH));
				dpd.show();
				// Hides the soft keyboard, which an EditText may have left open, behind the
				// picker.
				InputMethodManager imm = (InputMethodManager) mBaseContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(birthdayview.getWindowToken(), 0);
				break;
			case R.id.friend_sex:
				// The current sex text is passed so the dialog can reflect it, and clickEvent
				// receives the option clicks handled below.
				mDialog = ConfigUtils.createSexDialog(mBaseContext,
						clickEvent, sex_textview.getText().toString());
				break;

			case R.id.select_sex_man:
				sex_textview.setText("男");
				mDialog.dismiss();
				break;
			case R.id.select_sex_woman:
				sex_textview.setText("女");
				mDialog.dismiss();
				break;
			case R.id.select_sex_cancel:
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 添加亲友信息到服务器
	private class EditfrirndInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up until onPostExecute dismisses it, whatever the outcome.
			showProgressDialog("正在保存信息...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Free-text fields are URL-encoded with getStringURLEncoder, while Birthday and Sex
			// are sent as-is. UserId comes from stored user info at index 0.
			Map<String, String> map = new HashMap<String, String>();

			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("FriendName",
					StringUtil.getStringURLEncoder(name_view.getText()
							.toString()));
			map.put("CertificateType",
					StringUtil.getStringURLEncoder("身份证"));
			map.put("CertificateCode",
					StringUtil.getStringURLEncoder(pernumber.getText()
							.toString()));
			map.put("Mobile",
					StringUtil.getStringURLEncoder(phone_eidt.getText()
							.toString()));
			map.put("Birthday", birthdayview.getText().toString());
			map.put("Sex", StringUtil
					.getSexIndex(sex_textview.getText().toString()));
			// Blocking POST on the worker thread. The "AddFriends" method name and the map are
			// turned into request parameters by DataForApi.getNameValueWithSign.
			String strResult = HttpUtils_2.doPost(
					"https://svrapi.healthapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "AddFriends", map)
							.getNameValueWithSign());
			System.out.println("添加好友信息——" + strResult.toString());
			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// A body that is not JSON, or lacks Code or Msg, throws JSONException. That shows
				// the generic failure toast and leaves the activity open.
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				String flag = jsonObject.getString("Msg");
				// Success needs Code "0" and Msg equal to "success", ignoring case. Any other Msg
				// is shown to the user as the error text.
				if (resultCode.equals("0")
						&& flag.equalsIgnoreCase("success")) {
					Toast.makeText(mBaseContext, "添加亲友成功", Toast.LENGTH_LONG)
							.show();
					Intent addintent = new Intent();
					addintent.putExtra("add", "add");
					// Returns result code 1 with extra "add", while the modify path returns
					// RESULT_OK with "modify", so the caller can tell the two apart.
					setResult(1, addintent);
					finish();
				} else {
					Toast.makeText(mBaseContext, flag, Toast.LENGTH_LONG)
							.show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mBaseContext, "添加亲友失败", Toast.LENGTH_LONG)
						.show();
			}
			super.onPostExecute(result);
		}

	}

	// 修改亲友信息到服务器
	private class ModfiyfrirndInfoTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在修改信息...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();

			// Unlike the add task, UserId comes from the loaded record, and FriendId identifies
			// which record the server updates.
			map.put("UserId", mfriDetail.getUserId());
			map.put("FriendId",
					StringUtil.getStringURLEncoder(mfriDetail.getFriendId()));
			map.put("FriendName",
					StringUtil.getStringURLEncoder(name_view.getText()
							.toString()));
			map.put("CertificateType",
					StringUtil.getStringURLEncoder("身份证"));
			map.put("CertificateCode",
					StringUtil.getStringURLEncoder(pernumber.getText()
							.toString()));
			map.put("Mobile",
					StringUtil.getStringURLEncoder(phone_eidt.getText()
							.toString()));
			map.put("Birthday", birthdayview.getText().toString());
			map.put("Sex", StringUtil
					.getSexIndex(sex_textview.getText().toString()));

			// Same endpoint and response handling as the add task, but with the "ModifyFriends"
			// method name.
			String strResult = HttpUtils_2.doPost(
					"https://svrapi.healthapi.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "ModifyFriends",
					map).getNameValueWithSign());
			System.out.println("修改好友信息——" + strResult.toString());

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				String flag = jsonObject.getString("Msg");
				// Same success rule as the add task: Code "0" and Msg equal to "success", ignoring
				// case.
				if (resultCode.equals("0")
						&& flag.equalsIgnoreCase("success")) {
					Toast.makeText(mBaseContext, "修改成功", Toast.LENGTH_LONG)
							.show();
					Intent sintent = new Intent();
					sintent.putExtra("modify", "modify");
					setResult(RESULT_OK, sintent);
					finish();
				} else {
					Toast.makeText(mBaseContext, flag, Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mBaseContext, "修改失败", Toast.LENGTH_LONG)
						.show();
			}
			super.onPostExecute(result);
		}
	}

	// 判断查看是否有需要保存的信息改动
	public boolean ischange() {
		// Each field compares its current raw text with the value loaded in onCreate, so a field
		// left untouched compares equal.
		if (name_view.getText().toString().equals(mfriDetail.getTrueName())) {
			ischange_name = false;
		} else {
			ischange_name = true;
		}
		if (pernumber.getText().toString()
				.equals(mfriDetail.getCertificateCode())) {
			ischange_per = false;

		} else {
			ischange_per = true;
		}

		if (phone_eidt.getText().toString().equals(mfriDetail.getMobile())) {
			ischange_phone = false;
		} else {
			ischange_phone = true;
		}

		if (birthdayview.getText().toString().equals(mfriDetail.getBirthday())) {
			ischange_bir = false;
		} else {
			ischange_bir = true;
		}
		// Sex is compared as an index string, because the record stores the index rather than the
		// display text.
		if (StringUtil.getSexIndex(sex_textview.getText().toString()).equals(
				mfriDetail.getSex())) {
			ischange_sex = false;
		} else {
			ischange_sex = true;
		}

		// Returns true if any single field differs.
		if (ischange_name || ischange_per || ischange_phone || ischange_bir
				|| ischange_sex) {
			return true;
		} else {
			return false;
		}

	}
}
