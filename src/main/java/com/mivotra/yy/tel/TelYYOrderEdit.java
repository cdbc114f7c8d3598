/*
 * Lets the user pick one of a doctor's service packages, enter a phone number, and create a
 * consultation order. onCreate reads the DoctorDetail extra, prefills the phone from user info
 * slot 9, and starts QueryTelYYWorkTimeTask. That task posts an unsigned GetDoctorYyWorkTime call,
 * and on code "0" it fills the package list and runs bindData. bindData preselects the first
 * package and adds one text row per work-time entry. Submit checks login, phone format and
 * selection, then SubmmitMyOrder posts a signed AddConsultOrder. On success it passes orderId,
 * fee, duration and mobile to TelYYOrderConfirm, which needs exactly those extras.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.OrderDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.adapter.TelYYPackageAdapter;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.tel.bean.TelWorkTimeDo;
import com.mivotra.yy.tel.bean.TelYYPayDetail;
import com.mivotra.yy.tel.bean.TelYYTimeDetail;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

public class TelYYOrderEdit extends ParentActivity implements
		OnClickListener {
	private DoctorDetail  mDoctorDetail;
	private TextView activity_back_btn,submit_tv;
	private TextView activity_title_content;
	private LinearLayout tel_time_info_layout;
	 //电话
    private EditText tel_phone_edit;
 	/**
 	 * Starts as an empty object and is replaced by the parsed query response. The item click
 	 * handler reads the package list from it, which works because rows only exist once a
 	 * successful response has set the adapter.
 	 */
 	private TelWorkTimeDo mResult = new TelWorkTimeDo();
 	private ListView time_listview;
 	private TelYYPackageAdapter mTimeAdapter;
 	/**
 	 * Holds the selected row position as a string for the adapter's highlight. The starting "0"
 	 * matches bindData's default choice of the first package, so the highlight and mCheckedPay
 	 * agree before any click.
 	 */
 	private String checkIndex = "0";
 	//选中的费用
 	private TelYYPayDetail mCheckedPay ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_yy_order_edit);
		init();
		mDoctorDetail = (DoctorDetail) getIntent().getExtras().getSerializable("mDoctorDetail");
		activity_title_content.setText("购买"+mDoctorDetail.getDoctorName()+"的电话咨询");
		tel_phone_edit.setText(UserPreference.getUserInfo(9, mBaseContext).toString()); //用户默认手机号
		//加载医生的服务项目
		time_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// A new adapter is built with the new index instead of updating the old one, so
				// the highlight moves. For example, tapping row 2 sets checkIndex to "2" and
				// mCheckedPay to the third package.
				checkIndex = String.valueOf(arg2);
				mCheckedPay = mResult.getData().getServiceItemList().get(arg2);
				mTimeAdapter = new TelYYPackageAdapter(
						mBaseContext, mResult.getData().getServiceItemList(), checkIndex);
				time_listview.setAdapter(mTimeAdapter);
			}
		});
		new QueryTelYYWorkTimeTask().execute();
	}
	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		tel_time_info_layout=(LinearLayout)findViewById(R.id.tel_yy_time_layout);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		tel_phone_edit = (EditText) findViewById(R.id.tel_phone_edit);
		time_listview = (ListView) findViewById(R.id.time_listview);
		submit_tv = (TextView) findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.submit_tv://提交订单
			// A user who is not logged in gets no message; the tap is simply ignored.
			if(!UserPreference.isLogin(mBaseContext)){//用户未登录
				return;
			}else{
				if(!StringUtil.isMobileNO(tel_phone_edit.getText().toString())){
					// The literal 1 equals Toast.LENGTH_LONG.
					Toast.makeText(mBaseContext, R.string.please_input_valid_mobileno, 1).show();
					break;
				}
				if(mCheckedPay == null){
					Toast.makeText(mBaseContext, "请选择服务项目", Toast.LENGTH_SHORT).show();
					break;
				}
				new SubmmitMyOrder().execute();
				
			}
			break;
		}
	}
	private void bindData(){
		// Preselects package 0 so the user can submit without tapping a row.
		if(mResult.getData().getServiceItemList().size()>0){
			mCheckedPay = mResult.getData().getServiceItemList().get(0);
		}
		if(mResult.getData().getWorkTimeList().size()>0){
			for(int i=0;i<mResult.getData().getWorkTimeList().size();i++){
				// Inflated rows are appended, not replaced. bindData runs once per successful
				// query, and a second call would duplicate every time row.
				LinearLayout lin = (LinearLayout)LayoutInflater.from(mBaseContext).inflate(R.layout.tel_yy_time_linearlayout, null);
				lin.setBackgroundColor(getResources().getColor(R.color.white));
				TextView time_info_tv = (TextView)lin.findViewById(R.id.time_info_tv);
				// Each work-time entry is cast to TelYYTimeDetail, and its content becomes one
				// multi-line row.
				time_info_tv.setText(((TelYYTimeDetail)mResult.getData().getWorkTimeList().get(i)).getContent().toString());
				time_info_tv.setSingleLine(false);
				time_info_tv.setTextSize(13);
				tel_time_info_layout.addView(lin);
			}
			
		}
	}
	
	/************************查询网络获取数据*************************/

	private class QueryTelYYWorkTimeTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
		map.put("DoctorId", mDoctorDetail.getDoctorId()+"");
			// 生成调用API对象 以及对应的参数
			DataForApi mApi = new DataForApi(mBaseContext,
					"GetDoctorYyWorkTime", map);
			// This read-only query uses the unsigned pair list, while order creation below uses
			// the signed one.
			String strResult = HttpUtils_2.doPost(
					"https://api.clinic.example/WebServiceMobileClientApi.asmx/Excute",
					mApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// Parse errors or missing fields land in the catch block, which shows the generic
				// query failure toast.
				mResult = JsonUtil.Json2T(result, TelWorkTimeDo.class);
				// 根据返回码展示相应数据
				if (mResult.getCode().equals("0")) {
					mTimeAdapter = new TelYYPackageAdapter(mBaseContext,
							mResult.getData().getServiceItemList(), checkIndex);
					time_listview.setAdapter(mTimeAdapter);
					bindData();
				} else {
					// Codes that StringUtil.isNoData accepts are skipped silently; other non-zero
					// codes show the server's Msg.
					if (!StringUtil.isNoData(mResult.getCode())) {
						ToastDialog.showToast(mBaseContext,
								mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "查询失败，请稍后重试");
			}
		}
	}
	/************************提交订单*************************/
	private class SubmmitMyOrder extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext)+"");
			map.put("DoctorId", mDoctorDetail.getDoctorId()+"");  //医生ID
			// Fee and duration come from the selected package and are sent as strings, with +""
			// turning a null into "null".
			map.put("ServerFee", mCheckedPay.getServiceCharge()+""); //咨询费用
			map.put("Duration",mCheckedPay.getServiceTime()+"");
			map.put("Mobile", tel_phone_edit.getText().toString());  //手机号
			// 生成调用API对象 以及对应的参数
			DataForApi mApi = new DataForApi(mBaseContext,
					"AddConsultOrder", map);
			String strResult = HttpUtils_2.doPost(
					"https://api.clinic.example/WebServiceMobileClientApi.asmx/Excute",
					mApi.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();

			try {
				// This local variable shadows the field, so the work-time data stays untouched by
				// the order reply.
				OrderDo mResult = JsonUtil.Json2T(result, OrderDo.class);
				// 根据返回码展示相应数据
				if (mResult.getCode().equals("0")) {
					Intent order_intent = new Intent(mBaseContext,TelYYOrderConfirm.class);
					Bundle bundle = new Bundle();
					// Only orderId comes from the server. Fee, duration and mobile are reused from
					// this screen's state, so the confirm screen shows what was selected here.
					bundle.putString("orderId", mResult.getData().getOrderId().toString());
					bundle.putString("ServerFee", mCheckedPay.getServiceCharge());
					bundle.putString("Duration", mCheckedPay.getServiceTime());
					bundle.putString("Mobile", tel_phone_edit.getText().toString());
					order_intent.putExtras(bundle);
					// This screen is not finished, so Back returns here, and submitting again
					// posts another AddConsultOrder.
					startActivity(order_intent);
				} else {
					if (!StringUtil.isNoData(mResult.getCode())) {
						ToastDialog.showToast(mBaseContext,
								mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "提交失败，请重试");
			}
		}
	}
	
}
