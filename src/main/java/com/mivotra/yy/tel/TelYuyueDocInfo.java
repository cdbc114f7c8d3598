/*
 * Shows a doctor's profile and lets the user go on to book a telephone consultation. onCreate
 * reads the DoctorDetail extra and shows the photo, name, department and hospital at once. When
 * the network is up, QueryDocInfoTask posts GetHospitalDoctorInfo. On Code "0" it writes
 * Introduce, DoctorTitle and Feature back into that same DoctorDetail, then shows the title and
 * summary. The two tab views switch doc_textview between summary and feature text, and the
 * disabled tab marks the active one. The booking view forwards the same DoctorDetail to
 * TelYuyueOrderEdit.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.CircularImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelYuyueDocInfo extends ParentActivity implements OnClickListener{
	private DoctorDetail  mDoctorDetail;
	// 左上角返回键
	private TextView activity_back_btn; 
	// 中间标题
	private TextView activity_title_content;
	private CircularImage near_doctor_imageview;
	private TextView doctor_name,doctor_dept_name_textview,doctor_detail_post,doctor_hospital_address;
	private TextView doc_summary,doc_exprise,doc_textview;
	//预约下单
	private LinearLayout yuyue_order_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_doc_instroduction);
		init();
		mDoctorDetail = (DoctorDetail) getIntent().getExtras().getSerializable("mDoctorDetail");
		activity_title_content.setText(mDoctorDetail.getDoctorName()+"的资料");
		bindData();
		// 默认为医生简介
		doc_summary.setEnabled(false);
		doc_exprise.setEnabled(true);
		// 检查网络是否可用
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext, this.getString(R.string.network_error));
		} else {
			new QueryDocInfoTask().execute();
		}		
	}
	private void init() {
		// 返回键
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		// 标题
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		// 医生头像
		near_doctor_imageview = (CircularImage) findViewById(R.id.tel_doc_info_img);
		// 医生姓名
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		// 科室
		doctor_dept_name_textview = (TextView) findViewById(R.id.doctor_dept_name_textview);
		// 职称
		doctor_detail_post = (TextView) findViewById(R.id.doctor_detail_post);
		//医院
		doctor_hospital_address = (TextView) findViewById(R.id.doctor_hospital_address);
		//预约下单
		yuyue_order_tv = (LinearLayout) findViewById(R.id.yuyue_order_tv);
		
		//擅长
		doc_exprise = (TextView) findViewById(R.id.doc_exprise);
		//简介
		doc_summary = (TextView) findViewById(R.id.doc_summary);
		// 简介内容
		doc_textview = (TextView) findViewById(R.id.doc_textview);
		yuyue_order_tv.setOnClickListener(this);
		doc_exprise.setOnClickListener(this);
		doc_summary.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		 yuyue_order_tv.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.yuyue_order_tv:
			// The network is checked before booking because the next screen loads its data from
			// the server.
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, this.getString(R.string.network_error));
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("mDoctorDetail", mDoctorDetail);
			Intent tel_yuyue_intent = new Intent(mBaseContext, TelYuyueOrderEdit.class);
			tel_yuyue_intent.putExtras(bundle);
			startActivity(tel_yuyue_intent);
			break;

		case R.id.doc_summary:
			doc_summary.setEnabled(false);
			doc_exprise.setEnabled(true);
			// Both tabs read from mDoctorDetail, so before the query finishes they show only what
			// the passed-in extra held.
			doc_textview.setText(mDoctorDetail.getSummary());
			break;
		case R.id.doc_exprise:
			doc_summary.setEnabled(true);
			doc_exprise.setEnabled(false);
			doc_textview.setText(mDoctorDetail.getFeature().toString());
			break;
		}

	}
	//绑定数据
		private void bindData(){
		// doc_default is shown until the photo at PhotoPath loads, or if it does not.
		ImageUtils.setImageFast(mDoctorDetail.getPhotoPath().toString(), near_doctor_imageview, R.drawable.doc_default);
		doctor_name.setText(mDoctorDetail.getDoctorName().toString());
		doctor_dept_name_textview.setText(mDoctorDetail.getDepartmentName().toString());
		doctor_hospital_address.setText(mDoctorDetail.getHospitalName().toString());

	}
	
	// ===========查询操作================================
	private class QueryDocInfoTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("DoctorId", mDoctorDetail.getDoctorId()+"");
			// UserId is sent only when user info slot 0 is non-empty, so visitors who are not
			// logged in can still query.
			if (!UserPreference.getUserInfo(0, mBaseContext).equals("")) {
				map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			}
			// 生成调用API对象 以及对应的参数
			DataForApi mApi = new DataForApi(mBaseContext,"GetHospitalDoctorInfo", map);
			String strResult = HttpUtils_2.doPost(
					"http://api.clinic.example/WebServiceMobileClientApi.asmx/Excute",
					mApi.getNameValuePairWithoutSign()
					);
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// No dialog is shown in onPreExecute, so this call only closes one left open
			// elsewhere.
			dismissProgressDialog();
			JSONObject jo3;
			try {
				jo3 = new JSONObject(result);
				// The response is read with org.json directly. A missing Code, Data, Introduce,
				// DoctorTitle or Feature key throws JSONException and shows the failure toast.
				if (jo3.getString("Code").equals("0")) {
					JSONObject data = jo3.getJSONObject("Data");
					    // Storing the fields on the shared DoctorDetail lets the tab clicks and
					    // the booking screen reuse them without another request.
					    mDoctorDetail.setSummary(data.getString("Introduce"));
					    mDoctorDetail.setPost(data.getString("DoctorTitle"));
					    mDoctorDetail.setFeature(data.getString("Feature"));
				        doctor_detail_post.setText(mDoctorDetail.getPost().toString());
				        doc_textview.setText(mDoctorDetail.getSummary().toString());
					}  else {
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "获取医生资料失败");
			}

		}
	}
	
}
