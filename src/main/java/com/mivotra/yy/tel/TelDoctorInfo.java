/*
 * Shows a doctor's detail page and its first page of questions, and starts the follow-up screens
 * for that doctor. The DoctorDetail passed in the launching intent is the one shared object:
 * QueryDocDetailTask fills it from the GetDoctorInfo response, and EditFavoriteTask updates it.
 * The same object goes to the list adapter and to every screen started from clickEvent. The calls
 * must run in order: the detail task runs first, and only when it succeeds does it start
 * QueryDocQuestionTask, which builds mListAdapter. mHandler switches between the list and the
 * no-network panel: message 1101 shows the panel and 1103 shows the list.
 */
package com.mivotra.yy.tel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.bean.DataDetailDo;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.query.bean.DeptQuestionDetail;
import com.mivotra.yy.query.bean.QueryByDeptQuestionListModel;
import com.mivotra.yy.tel.adapter.TelDoctorInfoAdapter;
import com.mivotra.yy.tel.bean.DoctorDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelDoctorInfo extends ParentActivity {
	private TextView activity_back_btn;			//返回键
	private ExpandableListView doc_detail_listview;
	private RelativeLayout network_error;	//无网络显示界面
	private TelDoctorInfoAdapter mListAdapter;
	/**
	 * Holds the question list shown by the adapter; QueryDocQuestionTask appends to qDList with
	 * addAll, and nothing in this class clears it.
	 */
	private QueryByDeptQuestionListModel mQModel = new QueryByDeptQuestionListModel();
	/**
	 * Shared, mutable doctor record: the detail and favorite tasks write into it, and the adapter
	 * and the next screens read the same instance.
	 */
	private DoctorDetail mDoctorDetail;
    private TextView activity_title_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_doctors_info);
		// The launching intent must carry a serializable DoctorDetail under "mDoctorDetail"; its
		// DoctorId is sent with every request this screen makes.
		mDoctorDetail=(DoctorDetail) getIntent().getExtras().getSerializable("mDoctorDetail");
		init();
		// When offline, message 1101 shows the network_error panel instead of loading, and tapping
		// that panel retries through clickEvent.
		if(!DeviceInfo.isNetworkConnected(mBaseContext)){
			mHandler.sendEmptyMessage(1101);
		}else{
			new QueryDocDetailTask().execute();
		}
	}
	
	/**
	 * Binds the views. network_error is made clickable so it can act as a retry button.
	 */
	private void init() {
		activity_back_btn = (TextView) this.findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(clickEvent);
		
		doc_detail_listview=(ExpandableListView) findViewById(R.id.doc_detail_listview);
		network_error=(RelativeLayout) findViewById(R.id.network_error);
		activity_title_content = (TextView) this.findViewById(R.id.activity_title_content);
		activity_title_content.setOnClickListener(clickEvent);
		network_error.setOnClickListener(clickEvent);
		activity_title_content.setText("医生详情");
	}
	
	/*
	 * 更多留言（第一个页面）
	 */
	private class QueryDocQuestionTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			// DoctorId is turned into a string by concatenating it with "". Sort "0", page 1 and
			// size 10 fetch only the first ten questions; the tel_yy_more entry opens the full
			// list.
			map.put("DoctorId", mDoctorDetail.getDoctorId()+"");
			map.put("Sort", "0");
			map.put("PageIndex", "1");
			map.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryQuestionListByDoctorId", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A Code of "0" means success. Any other code shows the server Msg, unless
				// StringUtil.isNoData reports that the code means no data.
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					mQModel.qDList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), DeptQuestionDetail.class));
				}else{
					if(!StringUtil.isNoData(mResult.getCode())){
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
				// The adapter is built even when the request fails, so the doctor header still
				// appears with whatever questions qDList already holds.
				mListAdapter = new TelDoctorInfoAdapter(mBaseContext, mDoctorDetail,mQModel.qDList, clickEvent);
				doc_detail_listview.setAdapter(mListAdapter);
				
		        // The count is read right after setAdapter and before any expandGroup call, so it
		        // gives the number of groups to expand.
		        int groupCount = doc_detail_listview.getCount();
		        //遍历所有group,将所有项设置成默认展开  
		        for (int i=0; i<groupCount; i++) {  
		            doc_detail_listview.expandGroup(i);  
		        }
		        //设置收缩列表的监听,里边不做任何动作，无法收缩。
		        doc_detail_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						return true;
					}
				});
		        //去掉箭头
		        doc_detail_listview.setGroupIndicator(null);
			} catch (Exception e) {
				// Any parse failure, or a null field in the response, ends here and leaves the
				// list as it was.
				e.printStackTrace();
			}
		}

	}
	
	/*
	 * 查询医生详情
	 */
	private class QueryDocDetailTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays open until onPostExecute dismisses it, whether or not the request
			// succeeded.
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("DoctorId", mDoctorDetail.getDoctorId()+"");
			// UserId is sent only when stored user info slot 0 is non-empty, so users who are not
			// signed in query without it.
			if(!UserPreference.getUserInfo(0, mBaseContext).equals("")){
				map.put("UserId", UserPreference.getUserInfo(0, mBaseContext)+"");
			}
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "GetDoctorInfo", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Network is checked again after the request, so a connection lost mid-request shows
			// the error panel instead of parsing the result.
			if(!DeviceInfo.isNetworkConnected(mBaseContext)){
				mHandler.sendEmptyMessage(1101);
			}else{
				try {
					// getString throws JSONException when a key is missing. Fields copied before
					// that key stay updated, and the catch shows the error panel.
					JSONObject jo3 = new JSONObject(result);
					if(jo3.getString("Code").equals("0")){
						JSONObject data=jo3.getJSONObject("Data");
						mDoctorDetail.setSummary(data.getString("Summary"));
						mDoctorDetail.setHospitalAddress(data.getString("HospitalAddress"));
						mDoctorDetail.setBankAccount(data.getString("BankAccount"));
						mDoctorDetail.setBankName(data.getString("BankName"));
						mDoctorDetail.setBankUserName(data.getString("BankUserName"));
						mDoctorDetail.setIsOpenYy(data.getString("IsOpenYy"));
						mDoctorDetail.setServiceCharge(data.getString("ServiceCharge"));
						mDoctorDetail.setServiceTime(data.getString("ServiceTime"));
						mDoctorDetail.setIsOpenZz(data.getString("IsOpenZz"));
						mDoctorDetail.setIsOpenVIPCard(data.getString("IsOpenVIPCard"));
						mDoctorDetail.setCardInfo(data.getString("CardInfo"));
						mDoctorDetail.setIsFavorite(data.getString("IsFavorite"));
						mDoctorDetail.setFans(data.getString("Fans"));
						mDoctorDetail.setDoctorName(data.getString("DoctorName"));
						mDoctorDetail.setDeptName(data.getString("Dept"));
						mDoctorDetail.setPost(data.getString("Post"));
						mDoctorDetail.setExpertise(data.getString("Expertise"));
						mDoctorDetail.setHospital(data.getString("Hospital"));
						mDoctorDetail.setPhotoPath(data.getString("PhotoPath"));
						// 1103 reveals the list, and the question task is chained here, so the
						// adapter exists only after a successful detail load.
						mHandler.sendEmptyMessage(1103);
						new QueryDocQuestionTask().execute();
					}else{
						ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1101);
				}
			}
		}

	}
	
	private class EditFavoriteTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("DoctorId", mDoctorDetail.getDoctorId()+"");
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			// Asks for the opposite of the current state: "1" sends "0" to unfollow, and any other
			// value sends "1". Unlike the other two requests, this one is built with
			// getNameValueWithSign.
			map.put("IsFavorite", mDoctorDetail.getIsFavorite().equals("1")?"0":"1");
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "EditFavorite", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					if(mDoctorDetail.getIsFavorite().equals("1")){
						Toast.makeText(mBaseContext, "取消关注成功", 1).show();
						// Fans is parsed as an integer, so "12" becomes "11" on unfollow. A
						// non-numeric value throws, is caught below, and leaves IsFavorite
						// unflipped.
						mDoctorDetail.setFans(Integer.valueOf(mDoctorDetail.getFans())-1+"");
						mListAdapter.notifyDataSetChanged();
					}else{
						mDoctorDetail.setFans(Integer.valueOf(mDoctorDetail.getFans())+1+"");
						Toast.makeText(mBaseContext, "关注成功", 1).show();
						mListAdapter.notifyDataSetChanged();
					}
					// The flag is flipped only after the branch above has read its old value;
					// flipping it earlier would invert both the toast and the fan arithmetic.
					mDoctorDetail.setIsFavorite(mDoctorDetail.getIsFavorite().equals("1")?"0":"1");
				}else{
					if(!StringUtil.isNoData(mResult.getCode())){
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * The adapter receives this listener as well, so clicks on the views it inflates, such as the
	 * follow and service entries, are routed through this switch.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:	//返回键
				finish();
				break;
			// Retry from the error panel: the full detail load reruns, followed by the chained
			// question load.
			case R.id.network_error:
				if(!DeviceInfo.isNetworkConnected(mBaseContext)){
					mHandler.sendEmptyMessage(1101);
				}else{
					new QueryDocDetailTask().execute();
				}
				break;
			case R.id.tel_yy_more://更多留言
				Intent tel_question_intent=new Intent(mBaseContext, TelDocQuestionList.class);
				// Only the id is passed here, while the other targets receive the whole serialized
				// DoctorDetail.
				tel_question_intent.putExtra("DoctorId", mDoctorDetail.getDoctorId());
				startActivity(tel_question_intent);
				break;
			case R.id.doc_exprise://专家简介
				Intent doc_info_intent=new Intent(mBaseContext, TelDocInstroduction.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mDoctorDetail",
						mDoctorDetail);
				doc_info_intent.putExtras(bundle);
				startActivity(doc_info_intent);
				break;
			case R.id.tel_tiwen_layout:	//提问
				Intent askDoctor_intent=new Intent(mBaseContext, TelAskDoctor.class);
				askDoctor_intent.putExtra("isAskSingleDoc", "true");
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("mDoctorDetail",
						mDoctorDetail);
				askDoctor_intent.putExtras(bundle2);
				startActivity(askDoctor_intent);
				break;
			case R.id.tel_private_doc_layout://私人医生
				if(!DeviceInfo.isNetworkConnected(mBaseContext)){
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				}else{
					// An IsOpenVIPCard of "0" means the service is not offered; any other value
					// opens the private-doctor order screen.
					if(mDoctorDetail.getIsOpenVIPCard().equals("0")){
						Toast.makeText(mBaseContext, "暂未私人医生服务", 1).show();
					}else{
						Intent tel_doc_intent=new Intent(mBaseContext, TelPrivateOrderEdit.class);
						Bundle bundle_tel_doc = new Bundle();
						bundle_tel_doc.putSerializable("mDoctorDetail", mDoctorDetail);
						tel_doc_intent.putExtras(bundle_tel_doc);
						startActivity(tel_doc_intent);
					}
				}
				break;
			case R.id.tel_yy_layout:	//咨询
				if(!DeviceInfo.isNetworkConnected(mBaseContext)){
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				}else{
					// The same rule applies using IsOpenYy, and the tel_zz_layout case below
					// applies it using IsOpenZz.
					if(mDoctorDetail.getIsOpenYy().equals("0")){
						Toast.makeText(mBaseContext, "暂未开通此服务", 1).show();
					}else{
						Intent tel_yy_intent=new Intent(mBaseContext, TelYYOrderEdit.class);
						Bundle bundle_yy = new Bundle();
						bundle_yy.putSerializable("mDoctorDetail", mDoctorDetail);
						tel_yy_intent.putExtras(bundle_yy);
						startActivity(tel_yy_intent);
					}
				}
				break;
			case R.id.tel_zz_layout:	//诊治
				if(!DeviceInfo.isNetworkConnected(mBaseContext)){
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				}else{
					if(mDoctorDetail.getIsOpenZz().equals("0")){
						Toast.makeText(mBaseContext, "暂未开通此服务", 1).show();
					}else{
						Intent tel_yy_intent=new Intent(mBaseContext, TelZZOrderEdit.class);
						Bundle yyBundle = new Bundle();
						yyBundle.putSerializable("mDoctorDetail", mDoctorDetail);
						tel_yy_intent.putExtras(yyBundle);
						startActivity(tel_yy_intent);
					}
				}
				break;
			case R.id.doc_shoucang://关注
				if(!DeviceInfo.isNetworkConnected(mBaseContext)){
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				}else{
					// Only logged-in users start the favorite toggle; for anyone else the click
					// does nothing.
					if(UserPreference.isLogin(mBaseContext)){
						new EditFavoriteTask().execute();
					}
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * The Handler is created while the activity is being built, so it is bound to the main
	 * thread's looper and can safely change view visibility for the tasks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:	//无网络
				doc_detail_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case 1103:	//数据已加载
				doc_detail_listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
}
