/*
 * Shows one hospital's details. It first fills the views from the NearHospitalDetail that the list
 * passed under "mhospitalDetail". When online, it then fetches the full record with
 * QueryNearHospitalDetailTask. The task replaces mNearHospitalDetail and sets only the
 * introduction text, so later taps on the address or doctor link use the fetched object, while the
 * other views keep the passed values. Taps open a map with this hospital, the phone dialer with
 * the shown number, or the doctor list for the hospital id.
 */
package com.mivotra.yy.query;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.bean.NearHospitalDetail;
import com.mivotra.yy.query.bean.QueryNearHospitalModel;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryNearHospitalDetail extends ParentActivity implements View.OnClickListener{
	private TextView hospital_name, activity_title_content, hospital_adress, activity_back_btn,hospital_doc;
	private TextView leve_textView,grade_textView,hospital_introduce,hospital_number;
	private ImageView hospital_image;
	private NearHospitalDetail mNearHospitalDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_near_hospitaldetail);
		init();
		// Requires the extras set by the list screen; there is no fallback when they are absent.
		mNearHospitalDetail = (NearHospitalDetail) getIntent().getExtras().getSerializable("mhospitalDetail");
		activity_title_content.setText("医院详情");
		// 检查网络
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
		} else {
			new QueryNearHospitalDetailTask().execute();
		}
		// Runs right after the request starts, without waiting for it, so the screen shows the
		// passed data at once.
		bindData();
	}
	 private void init(){
		activity_back_btn=(TextView)findViewById(R.id.activity_back_btn);
		activity_title_content=(TextView)findViewById(R.id.activity_title_content);
		hospital_name=(TextView)findViewById(R.id.hospitalname_textView);
		hospital_image=(ImageView)findViewById(R.id.hospital_image);
		hospital_adress=(TextView)findViewById(R.id.hospital_adress);
		hospital_number=(TextView)findViewById(R.id.hospital_number);
		leve_textView=(TextView)findViewById(R.id.leve_textView);
		grade_textView=(TextView)findViewById(R.id.grade_textView);
		hospital_introduce=(TextView)findViewById(R.id.hospital_introduce);
		hospital_doc=(TextView)findViewById(R.id.hospital_doc);
		activity_back_btn.setOnClickListener(this);
		hospital_doc.setOnClickListener(this);
		hospital_number.setOnClickListener(this);
		hospital_adress.setOnClickListener(this);
	}
	 private void bindData(){
		 ImageUtils.setImageFast(mNearHospitalDetail.getImage().toString(), hospital_image, R.drawable.hospital_default_picture);
		 leve_textView.setText("级别："+mNearHospitalDetail.getHospitalLevel());
		 grade_textView.setText("类别："+mNearHospitalDetail.getHospitalClass());
		 hospital_adress.setText(mNearHospitalDetail.getAddress().toString());
		 hospital_name.setText(mNearHospitalDetail.getHospitalName().toString());
		 hospital_number.setText(mNearHospitalDetail.getTel());
	 }
	 @Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.no_data_txt:
		case R.id.network_error:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			} else {
				new QueryNearHospitalDetailTask().execute();
			}
			break;	
		case R.id.hospital_adress:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			} else {
				// Nothing happens when both coordinates are empty strings; if only one is empty,
				// the map still opens.
				if(mNearHospitalDetail.getLongitude().equals("") && mNearHospitalDetail.getLatitude().equals("")){
					
				}else{
					mIntent=new Intent(mBaseContext,QueryNearHospitalMap.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// The map gets a one-item model holding this hospital with the "nosingle"
					// flag; the list screen passes its whole list with "Issingle".
					QueryNearHospitalModel mModel=new QueryNearHospitalModel();
					mModel.provinceList.add(mNearHospitalDetail);
					Bundle bundle=new Bundle();
					mIntent.putExtra("hospitalflag", "nosingle");
					bundle.putSerializable("hostpital_list", mModel);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				}
			}
			break;
		case R.id.hospital_number:
			Intent intent = new Intent();
			// ACTION_DIAL only fills the dialer with the number shown in hospital_number; the user
			// still places the call.
			intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+hospital_number.getText()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.hospital_doc:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			} else {
				Intent hosintent=new Intent(mBaseContext,QueryNearHospitalDoctor.class);
				// The doctor list is keyed by the current object's hospital id, which comes from
				// the fetched record once the task has finished.
				hosintent.putExtra("hospitalId",mNearHospitalDetail.getHospitalId());
				startActivity(hosintent);
			}
			break;	
		default:
			break;
		}

	}
	
	// 医院详情
	private class QueryNearHospitalDetailTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Only the hospital id is sent; the action name selects the detail query.
			map.put("HospitalId",mNearHospitalDetail.getHospitalId()+"");
			String strResult = HttpUtils_2.doPost("http://svrapi.api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext,"QueryHospitalInfo", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Any code other than "0" is ignored, which leaves the passed data on screen.
				if (resultCode.equals("0")) {
					JSONObject mData = jo3.getJSONObject("Data");
					// Replaces the object passed in, so later clicks read fields from the server's
					// full record.
					mNearHospitalDetail = JsonUtil.Json2T(mData.toString(), NearHospitalDetail.class);
					// Two full-width spaces indent the first line of the introduction.
					hospital_introduce.setText("　　"+mNearHospitalDetail.getIntroduce());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				}
			}
	}
}
