/*
 * Lets a user choose one of a doctor's private-doctor packages and submit an order for it with a
 * mobile number. On start it reads the serialized doctor from the intent and loads that doctor's
 * packages in the background. It then selects the first package by default. Tapping a row changes
 * the selection and the highlighted row. Submitting checks login, the mobile number and the
 * selection, posts a signed order request, and on success opens the confirmation screen with the
 * order id, package name, amount and mobile number.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.bean.OrderDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.bean.PrivateDetail;
import com.mivotra.yy.tel.adapter.TelPrivateDocPackageAdapter;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelPrivateOrderEdit extends ParentActivity implements
		View.OnClickListener {
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private DoctorDetail mDoctorDetail;
	private List<PrivateDetail> mPrivateDetailList = new ArrayList<PrivateDetail>();
	/**
	 * Null until packages arrive or a row is tapped; submission is refused while it is null.
	 */
	private PrivateDetail mCheckPackage;
	private ListViewForScrollView tel_doc_package_list;
	private TextView tel_doc_package_instroduction;
	private TelPrivateDocPackageAdapter mTimeAdapter;
	/**
	 * Index of the row to highlight, kept as a string because the adapter takes it that way; "0"
	 * matches the first package chosen after loading.
	 */
	private String checkIndex="0";
	private TextView tel_doc_package_type;
	private EditText tel_doc_mobile_edit;
	private TextView tel_doc_submmit;
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A new adapter is built with the tapped position as a string (third row gives "2") so
			// the highlight moves; the list instance stays the same.
			mCheckPackage = mPrivateDetailList.get(position);
			mTimeAdapter = new TelPrivateDocPackageAdapter(mBaseContext,mPrivateDetailList,position+"");
			tel_doc_package_list.setAdapter(mTimeAdapter);
			tel_doc_package_instroduction.setText(mPrivateDetailList.get(position).getIntroduce());
			tel_doc_package_type.setText(getResources().getString(
					R.string.tel_doc_package_type).replace("%", mCheckPackage.getName().toString()));
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_private_order_edit);
		init();
		
		// The launching screen must supply a serializable DoctorDetail under "mDoctorDetail"; the
		// title and both requests depend on it.
		mDoctorDetail = (DoctorDetail) getIntent().getExtras().getSerializable(
				"mDoctorDetail");
		activity_title_content.setText(mDoctorDetail.getDoctorName()+"的私人医生");
		// The mobile field is prefilled from stored user info at index 9 and can still be edited.
		tel_doc_mobile_edit.setText(UserPreference.getUserInfo(9, mBaseContext));
		// The adapter is bound to the still-empty list; the query task fills this same list and
		// notifies the adapter.
		mTimeAdapter = new TelPrivateDocPackageAdapter(mBaseContext,mPrivateDetailList,checkIndex);
		tel_doc_package_list.setAdapter(mTimeAdapter);
		tel_doc_package_list.setOnItemClickListener(itemClick);
		new QueryTelYYWorkTimeTask().execute();
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		tel_doc_package_type = (TextView) findViewById(R.id.tel_doc_package_type);
		tel_doc_package_list = (ListViewForScrollView) findViewById(R.id.tel_doc_package_list);
		tel_doc_mobile_edit = (EditText) findViewById(R.id.tel_doc_mobile_edit);
		tel_doc_submmit = (TextView) findViewById(R.id.tel_doc_submmit);
		tel_doc_package_instroduction = (TextView) findViewById(R.id.tel_doc_package_instroduction);
		tel_doc_submmit.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tel_doc_submmit:
			// When the user is not logged in, tapping submit does nothing.
			if(UserPreference.isLogin(mBaseContext)){
				// The mobile number is checked before the package selection, so an invalid number
				// is reported first.
				if(!StringUtil.isMobileNO(tel_doc_mobile_edit.getText().toString())){
					Toast.makeText(mBaseContext,R.string.please_input_valid_mobileno, Toast.LENGTH_LONG).show();
					return ;
				}
				if (mCheckPackage == null) {
					ToastDialog.showToast(mBaseContext, "请选择套餐");
					return ;
				}
				new SubmmitMyOrder().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询医生的私人医生套餐
	 */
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
			map.put("DoctorId", mDoctorDetail.getDoctorId() + "");
			String strResult = HttpUtils_2.doPost("http://svrapi.clinic-api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext,
							"GetDoctorCardType", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(
						result, DataDetailDo.class);
				// Code "0" means success; the packages are appended, not replacing what is already
				// there, and any other code shows the server message unless StringUtil.isNoData
				// accepts the code.
				if (mResult.getCode().equals("0")) {
					mPrivateDetailList.addAll(JsonUtil.Json2List(
							mResult.getData().getList().toString(),
							PrivateDetail.class));
					mTimeAdapter.notifyDataSetChanged();
					// With at least one package, the first one becomes the default selection,
					// matching the adapter's initial highlight of "0"; an empty result leaves the
					// selection null.
					if(mPrivateDetailList.size()>0){
						mCheckPackage = mPrivateDetailList.get(0);
						tel_doc_package_instroduction.setText(mPrivateDetailList.get(0).getIntroduce());
						tel_doc_package_type.setText(getResources().getString(
								R.string.tel_doc_package_type).replace("%", mCheckPackage.getName().toString()));
					}
				} else {
					if (!StringUtil.isNoData(mResult.getCode())) {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private class SubmmitMyOrder extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			map.put("DoctorId", mDoctorDetail.getDoctorId());
			// The order uses the selected package's id; onClick has already made sure
			// mCheckPackage is not null.
			map.put("CardId", mCheckPackage.getId()+"");
			map.put("Mobile", tel_doc_mobile_edit.getText().toString()+"");
			// Unlike the package query, this order request is sent with a signature.
			String strResult = HttpUtils_2.doPost("http://svrapi.clinic-api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext,
							"AddFamilyCardOrder", map)
							.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				OrderDo mResult = JsonUtil.Json2T(
						result, OrderDo.class);
				// The order id comes from the response, and the name, amount and mobile number
				// come from the current selection and field; this screen stays open underneath the
				// confirmation.
				if (mResult.getCode().equals("0")) {
					Intent order_intent = new Intent(mBaseContext,TelPrivateOrderConfirm.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderId", mResult.getData().getOrderId());
					bundle.putString("serverName", mCheckPackage.getName());
					bundle.putString("serviceMoney", mCheckPackage.getNum());
		            bundle.putString("mobileNo", tel_doc_mobile_edit.getText().toString());
		            order_intent.putExtras(bundle);
					startActivity(order_intent);
				} else {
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
