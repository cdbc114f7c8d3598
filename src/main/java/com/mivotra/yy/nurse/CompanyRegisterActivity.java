/*
 * Collects a company's sign-up for an event and posts it to a remote service. onCreate binds the
 * views, then a background task fetches the event info for the current city. The tips, people
 * count and date from that info reach the labels through Handler message 1990. Asking for an SMS
 * code copies the checked mobile into a field that GetCodeTask posts; on success a countdown
 * starts on the code label, and onDestroy cancels it. The submit button checks the required fields
 * in order before SubmitCompanyRegist posts them.
 */
package com.mivotra.yy.nurse;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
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
import com.mivotra.yy.util.LocationUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeCount;
import com.mivotra.yy.view.ClearEditText;
import com.mivotra.yy.widget.Listener.ListScaleClickListener;
import com.mivotra.yy.widget.popup.ScalePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：企业报名
 */
public class CompanyRegisterActivity extends ParentActivity implements
		OnClickListener {

	private TextView activity_back_btn,activity_title_content;
	private ClearEditText company_name_edit, human_num_edit, address_edit,
			contacter_edit, contact_num_edit, contact_landline_phone_edit;
	private Button commit_btn;
	private TextView tv_get_valide_code, tv_enterprise_scale, tv_tips,
			tv_people_count, tv_act_time;
	private EditText et_mobile_valide_code;
	/**
	 * Filled by CompanyInfoAsyncTask from the info response and read only when message 1990 is
	 * handled, together with peopleCount and actDate.
	 */
	private String tips;
	private String peopleCount;
	private String actDate;
	
	/** 判断是否是第一次点击 第一次点击默认显示第一条规模 不是第一次点击，显示用户点击的结果 */
	private boolean first_click = true;
	/** 企业规模popwindow */
	private ScalePopupWindow scalePop;
	/** 企業規模集合 */
	private List<String> scaleItems = new ArrayList<String>();
	
	/**
	 * Obtained in onCreate before init and used only to hide the keyboard before the scale popup
	 * opens.
	 */
	private InputMethodManager inputMethodManager;
	
	/**
	 * Null until a code request succeeds; each later success replaces it with a new instance.
	 */
	private TimeCount mTimeCount;
	/**
	 * Set from the phone field on each code tap and read by GetCodeTask on its background thread,
	 * so it must be assigned before the task is executed.
	 */
	private String cellphone;
    private String companyName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_register);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Views are bound before the info task starts, so its callbacks always find the labels
		// set.
		init();
		new CompanyInfoAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		// The timer exists only after a successful code request, hence the null check; cancelling
		// it here keeps it from running past the activity.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	private void init() {
		activity_title_content = (TextView) findViewById(R.id.activity_title_content); 
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		company_name_edit = (ClearEditText) findViewById(R.id.company_name_edit);
		human_num_edit = (ClearEditText) findViewById(R.id.human_num_edit);
		contacter_edit = (ClearEditText) findViewById(R.id.contacter_edit);
		contact_num_edit = (ClearEditText) findViewById(R.id.contact_num_edit);
		contact_landline_phone_edit = (ClearEditText) findViewById(R.id.contact_landline_phone_edit);
		address_edit = (ClearEditText) findViewById(R.id.address_edit);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_people_count = (TextView) findViewById(R.id.tv_people_count);
		tv_act_time = (TextView) findViewById(R.id.tv_act_time);

		tv_enterprise_scale = (TextView) findViewById(R.id.tv_enterprise_scale);
		tv_get_valide_code = (TextView) findViewById(R.id.tv_get_valide_code);
		et_mobile_valide_code = (EditText) findViewById(R.id.et_mobile_valide_code);
		activity_title_content.setText("企业报名");  
		activity_back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		tv_get_valide_code.setOnClickListener(this);
		tv_enterprise_scale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tv_get_valide_code:
			cellphone = contact_num_edit.getText().toString().trim();
			if (StringUtil.isEmpty(cellphone)) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.please_input_mobile));
				return;
			}
			// An empty or malformed number stops before any network work, each case with its own
			// message.
			if (!StringUtil.isMobileNO(cellphone)) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.mobile_InValid));
				return;
			}
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog
						.showToast(mBaseContext, getResources().getString(R.string.network_error));
			} else {
				new GetCodeTask().execute();
			}
			break;
		case R.id.tv_enterprise_scale:
			// The keyboard is hidden and focus moved to the scale label so no text field stays
			// active under the popup at the bottom of the screen.
			inputMethodManager
					.hideSoftInputFromWindow(
							tv_enterprise_scale.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			tv_enterprise_scale.setFocusable(true);
			tv_enterprise_scale.requestFocus();
			// The list is cleared and refilled on every open, so repeated opens never add
			// duplicate entries.
			initScale();
			// On the first open the label takes the first scale item at once, so closing the popup
			// without a choice still leaves a value; later opens keep the last choice.
			if (first_click) {
				tv_enterprise_scale.setText("15-50人");
				first_click = false;
			}
			// A new popup is built on each open from the list, the listener, the value 1 and the
			// handler.
			scalePop = new ScalePopupWindow(this, scaleItems, scaleListner, 1, mHandler);
			scalePop.showAtLocation((View) findViewById(R.id.company_register),
					Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			break;
		case R.id.commit_btn:
			// Checks run in a fixed order and stop at the first failure, so one tap shows one
			// message; the phone is checked again because it may have changed after the code was
			// sent.
			if (StringUtil.isEmpty(company_name_edit.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入企业名称！");
				return;
			}
			if (StringUtil.isEmpty(human_num_edit.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入体验人数！");
				return;
			}
			if (StringUtil.isEmpty(contacter_edit.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入联系人！");
				return;
			}
			if (StringUtil.isEmpty(contact_num_edit.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入联系电话！");
				return;
			}
			if (!StringUtil.isMobileNO(contact_num_edit.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入正确的手机号！");
				return;
			}
			if (StringUtil.isEmpty(et_mobile_valide_code.getText().toString()
					.trim())) {
				ToastDialog.showToast(mBaseContext, "请输入验证码！");
				return;
			}
			if (StringUtil.isEmpty(tv_enterprise_scale.getText().toString()
					.trim())) {
				ToastDialog.showToast(mBaseContext, "请选择企业规模！");
				return;
			}
			if (StringUtil.isEmpty(contact_landline_phone_edit.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输企业固话！");
				return;
			}
			if (StringUtil.isEmpty(address_edit.getText().toString())) {
				ToastDialog.showToast(mBaseContext, "请输入企业地址！");
				return;
			}
			if (DeviceInfo.isNetworkConnected(mBaseContext)) {
				new SubmitCompanyRegist().execute();
			} else {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; the same handler is also handed to the scale popup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 企业报名信息已加载，刷新提示文字
			case 1990:
				tv_tips.setText("温馨提示：" + tips);
				tv_people_count.setText("体验人数：" + peopleCount);
				tv_act_time.setText("活动时间：" + actDate);	
				break;

			default:
				break;

			}
		}

	};

	// 企业规模监听
	ListScaleClickListener scaleListner = new ListScaleClickListener() {
		@Override
		public void execute(int flag, int postion, int type) {
			// Popup positions start at 1: position 1 gives index 0, "15-50人", and position 5 gives
			// index 4, "2000人以上".
			tv_enterprise_scale.setText(scaleItems.get(postion - 1));
		}
	};

	
	private void initScale() {
		scaleItems.clear();
		scaleItems.add("15-50人");
		scaleItems.add("50-200人");
		scaleItems.add("200-500人");
		scaleItems.add("500-2000人");
		scaleItems.add("2000人以上");
	}
	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is dismissed first thing in onPostExecute, whatever the
			// response.
			showProgressDialog("正在发送验证码...");
		}
		@Override
		protected String doInBackground(String... params) {
			// The mobile sent is the cellphone field captured in onClick, not a fresh read of the
			// text box.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Mobile", cellphone);
			// Runs on the background thread; the method name "GetMobileCode" tells the service
			// which action to take, and the body comes from DataForApi.
			String strResult = HttpUtils_2
					.doPost(
							"http://svrapi.api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext, "GetMobileCode", map)
									.getNameValueWithSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// Only a "Msg" of exactly "success" starts the countdown; any other text is shown
				// as it is. A malformed body is logged and a toast is shown, after the progress
				// dialog is already gone.
				JSONObject jo = new JSONObject(result);
				String resultMsg = jo.getString("Msg");
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.get_code_sucess));
					// A fresh countdown starts on the code label, and the label is disabled right
					// after, so it cannot send a second request from it meanwhile.
					mTimeCount = new TimeCount(mBaseContext,
							tv_get_valide_code, 60000, 1000);
					mTimeCount.start();
					tv_get_valide_code.setEnabled(false);
				}
				else{
					Toast.makeText(mBaseContext,
							resultMsg.toString(), 1).show();;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "获取验证码失败");
			}
		}
	}
	
	/** 提交企业注册信息 */
	private class SubmitCompanyRegist extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Company name, contact name, address and scale are URL-encoded; people count, mobile,
			// SMS code and landline go through as typed.
			map.put("Company", StringUtil.getStringURLEncoder(company_name_edit
					.getText().toString()));
		    map.put("PeopleCount", human_num_edit.getText().toString());
		    map.put("ContactName", StringUtil.getStringURLEncoder(contacter_edit.getText().toString()));
			map.put("ContactMobile", contact_num_edit.getText().toString());
			map.put("Address", StringUtil.getStringURLEncoder(address_edit.getText().toString()));
			map.put("CompanyTel", contact_landline_phone_edit.getText().toString());
			map.put("ValideCode", et_mobile_valide_code.getText().toString().trim());
			map.put("CompanyScale", StringUtil.getStringURLEncoder(tv_enterprise_scale.getText().toString().trim()));
			// Posted under the method name "CompanyApply"; the response is handled on the main
			// thread in onPostExecute.
			String strResult = HttpUtils_2
					.doPost(
							"http://svrapi.api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext, "CompanyApply", map)
									.getNameValueWithSign());
			return strResult.toString();
		}
		
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				// Code "0" means accepted: a toast, then finish closes the form. "-1" shows the
				// server's own Msg. Any other code shows a generic failure only when isNoData
				// accepts it, and otherwise nothing is shown.
				String resultCode = jo.getString("Code");
				if (resultCode.equals("0")) {
					ToastDialog.showToast(mBaseContext,"提交成功");
					finish();
				}else if(resultCode.equals("-1")){
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}else if(StringUtil.isNoData(resultCode)){
					ToastDialog.showToast(mBaseContext,"提交失败");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not JSON, or one without a Code field, ends here with the same
				// failure text.
				ToastDialog.showToast(mBaseContext, "提交失败");
			}
		}
	}
	
	/*
	 * 获取企业报名信息
	 */
	private class CompanyInfoAsyncTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The request carries only the city id that LocationUtil reports, so the info returned
			// is tied to that city.
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			String strResult = HttpUtils_2
					.doPost(
							"http://svrapi.api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext, "CompanyApplyInfo", map)
									.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					// Data is read as a string and parsed again into its own object before the
					// four fields are taken from it.
					JSONObject jo4 = new JSONObject(jo3.getString("Data"));
					companyName =jo4.getString("CompanyPlaceholder");
					tips = jo4.getString("Tips");
					peopleCount = jo4.getString("PeopleCount");
					actDate = jo4.getString("ActDate");
					
					// The labels are not set here; message 1990 goes to the handler, which reads
					// the tips, people count and date just stored.
					Message msg = new Message();
					msg.what = 1990;
					mHandler.sendMessage(msg);
				}else{
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				// A parse failure is only logged, so the labels keep whatever text the layout gave
				// them.
				e.printStackTrace();
			}
		}
	}

}
