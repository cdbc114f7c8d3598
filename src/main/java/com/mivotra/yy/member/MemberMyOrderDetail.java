/*
 * Shows one order's details, first from the OrderDetail passed in the intent and then again after
 * a background query replaces it with the server's copy. refreshViewData draws everything: it
 * picks one of three service panels by nurse type and switches the pay, cancel, evaluation and
 * phone areas by order state, and refreshView decides only whether the evaluate entry shows. A
 * single click listener handles every button. Pay and evaluate open other screens whose results
 * come back through onActivityResult, cancel posts an order operation whose reply reaches
 * mRequestDataListener, and the phone rows open a confirm dialog that opens the dialer. Leaving
 * the screen returns isPay and isCancelOrder to the order list with result code 10.
 */
package com.mivotra.yy.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.AsyncTaskUtil;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.nurse.MassageYuYueFour;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.OrderStateView;
import com.mivotra.yy.widget.Listener.RequestDataListener;
import com.mivotra.yy.widget.dialogs.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单：订单详情页
 */
@SuppressLint("HandlerLeak")
public class MemberMyOrderDetail extends ParentActivity {
             
	/**
	 * Built in code in initView and added to a container, so it must exist before refreshViewData
	 * calls SetInfo on it.
	 */
	private OrderStateView mStateView;                  //  订单状态视图
	private OrderDetail mOrderDetail;                   //  订单详情
	private LinearLayout bottom_layout,layout_order_hugong,layout_order_zhongyi,layout_order_yuesao;
	                     //  定义layout视图             护工       ， 中医             月嫂
	private LinearLayout layout_order_nurse_phone,layout_order_yuesao_phone,layout_order_zhongyi_phone;
																						//  拨打电话
	private TextView user_remark,orderinfo_nursetype_text;
																												//  用户留言   护理类型
	private boolean isPay = false;
	/**
	 * isPay changes only when the pay screen reports success. isCancelOrder is never changed in
	 * this class; the cancel path puts true directly into its own result intent.
	 */
	private boolean isCancelOrder = false;

	/**
	 * A new dialog is made on each phone-row click, and the dlg_cancel and dlg_confirm cases act
	 * on whichever one was made last.
	 */
	private ConfirmDialog mConfirmDialog;      //  拨打电话的确认框
	/**
	 * Created with the activity and used only to delay closing the screen after a successful
	 * cancel.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_myorder_detail);
		initView();

		// The caller must put a serializable OrderDetail under "mOrderDetail". With no extras at
		// all, getExtras() returns null and this line throws.
		mOrderDetail = (OrderDetail) getIntent().getExtras().getSerializable("mOrderDetail");

		// An empty state is not drawn yet, because refreshViewData parses the state with
		// Integer.valueOf and an empty string would throw.
		if(!mOrderDetail.getOrderState().equals("")){    //  已有订单状态时先显示传入的数据
			refreshViewData();
		}

		// With no network only a toast is shown, so the screen keeps whatever the passed data
		// drew, or stays blank if nothing was drawn.
		if(!DeviceInfo.isNetworkConnected(mBaseContext)){             //  判断网络连接状态
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
		}else{
			// The task reads the order id from mOrderDetail, so it must start after the extras
			// have been read.
			new QueryOrderDetailTask().execute();              //  从服务器查询订单详情
		}
	}

	/**
	 * One listener serves the back button, pay, cancel, evaluate and the phone rows. It is also
	 * handed to each confirm dialog, so the dialog's dlg_cancel and dlg_confirm ids land in this
	 * same switch.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_back_btn:
					// Reuses the incoming intent, so its original extras go back to the order list
					// along with the two flags, under result code 10 rather than RESULT_OK.
					Intent intent = getIntent();
					intent.setClass(mBaseContext, MemberOrderList.class);    // 返回到 MemberOrderList
					intent.putExtra("isPay", isPay);
					intent.putExtra("isCancelOrder", isCancelOrder);
					setResult(10, intent);           // 设置返回intent的结果
					finish();                        // 关闭activity
					break;
				case R.id.go_to_pay:                //  支付
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						Intent go_pay_intent ; 
						// Nurse type picks the payment screen: "1" or "2" go to the hugong
						// confirmation, "4" goes to MassageYuYueFour, and any other value, "3"
						// included, goes to the yuesao confirmation. Request code 1116 sends the
						// return to onActivityResult.
						if(mOrderDetail.getNurseType().equals("1") || mOrderDetail.getNurseType().equals("2")){
							                                                 //  判断  nurse种类  是 医院护理   还是 老人护理
							go_pay_intent = new Intent(mBaseContext, MemberEnsureHugongOrderActivity.class);
						}else if(mOrderDetail.getNurseType().equals("4")){
							go_pay_intent = new Intent(mBaseContext, MassageYuYueFour.class  );
						} else {
							go_pay_intent = new Intent(mBaseContext, MemberEnsureYuesaoOrderActivity.class);
						}
						Bundle bundle = new Bundle();
						bundle.putString("class", "MemberMyOrderDetail");
						bundle.putString("OrderId", mOrderDetail.getOrderId());
						go_pay_intent.putExtras(bundle);
						startActivityForResult(go_pay_intent, 1116);
					} else {
						Toast.makeText(mBaseContext, "网络连接错误，请检查您的网络！", 0).show();
					}
					break;
				case R.id.orderinfo_cancel_order:    // 取消订单   按钮
					// The progress dialog is closed in mRequestDataListener. The signed
					// parameters, with state "4" and the user id from UserPreference slot 0, go to
					// AsyncTaskUtil with that listener, and only its flag 1107 is acted on.
					showProgressDialog("正在取消...");
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserId", UserPreference.getUserInfo(0, mBaseContext)+"");
					map.put("OrderId", mOrderDetail.getOrderId());
					map.put("OrderState", "4");// 订单状态 4 已取消
					DataForApi mDataForApi = new DataForApi(mBaseContext , "UserOrderOperation" , map);
					new AsyncTaskUtil(mBaseContext, mRequestDataListener,mDataForApi.getNameValueWithSign()) ;
					break;
				case R.id.dlg_cancel:
					mConfirmDialog.dismiss();          // 取消
					break;
				// bottom_layout is visible only in state 3 when there is no evaluation yet. The
				// whole order goes to the evaluation screen, and request code 1203 brings back a
				// copy that replaces mOrderDetail.
				case R.id.bottom_layout:              // 去评价
					Intent pingjia_intent = new Intent(mBaseContext, MemberPingjia.class);
					Bundle bundle3 = new Bundle();
					bundle3.putSerializable("mOrderDetail", mOrderDetail);
					pingjia_intent.putExtras(bundle3);
					startActivityForResult(pingjia_intent, 1203);
					break;
				case R.id.dlg_confirm:     //  拨打电话
					Intent phone_intent  = new Intent();
					// ACTION_DIAL only opens the dialer with the number filled in; it does not
					// place the call itself.
					phone_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderDetail.getNurseMobile()));
					phone_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                   
					startActivity(phone_intent);
					mConfirmDialog.dismiss();
					break;
					
				// The three phone rows share one case because each dials the same nurse mobile,
				// whichever panel is showing; refreshViewData makes them visible only in states 1,
				// 2 and 3.
				case R.id.layout_order_nurse_phone:           //  弹出拨打电话的确认框
				case R.id.layout_order_yuesao_phone:
				case R.id.layout_order_zhongyi_phone:
					mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);    //  新建dlg
					mConfirmDialog.showDialog(0,0, 0 , R.style.Animation3);
					mConfirmDialog.setContent("拨打电话 : " + mOrderDetail.getNurseMobile());
					mConfirmDialog.setTouchOutside(true);
					mConfirmDialog.setmOnClickListener(this);
					
					break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Only RESULT_OK is handled. For 1116 the pay screen reports success through the shared
	 * "isPay" preference, not the intent. When it is true the state becomes "1", the view is
	 * redrawn, and the preference is set back to false so a later payment starts clean.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {  //  支付或评价后返回到这里
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode ==  RESULT_OK){
			switch (requestCode) {
			case 1116:
				if (PreferenceUtils.getPrefBoolean(mBaseContext, "isPay", false)) {
					isPay = PreferenceUtils.getPrefBoolean(mBaseContext, "isPay", false);
					mOrderDetail.setOrderState("1");
					refreshViewData();
					PreferenceUtils.setPrefBoolean(mBaseContext, "isPay", false);
					         //  已支付则刷新状态并重置标记，否则什么都不变
				}
				break;
			case 1203:
				// A RESULT_OK for 1203 must carry an intent with extras, or this line throws; the
				// redraw then hides the evaluate entry once evaluation content is set.
				mOrderDetail = (OrderDetail) data.getExtras()
						.getSerializable("mOrderDetail");
				refreshViewData();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the same result as the on-screen back button before finishing; any other key goes
		// straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.setClass(mBaseContext, MemberOrderList.class);       //   把结果返回给 MemberOrderList
			intent.putExtra("isPay", isPay);
			intent.putExtra("isCancelOrder", isCancelOrder);

			setResult(10, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Must run after setContentView. The pay and cancel listeners are not set here but in
	 * refreshViewData.
	 */
	private void initView(){         //  控件初始化
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		((TextView)findViewById(R.id.activity_title_content)).setText("订单详情");

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		layout_order_hugong = (LinearLayout) findViewById(R.id.layout_order_hugong);         //  护工
		layout_order_zhongyi = (LinearLayout) findViewById(R.id.layout_order_zhongyi);
		layout_order_yuesao = (LinearLayout) findViewById(R.id.layout_order_yuesao);        //  刷新的时候判断此时是哪个服务
		layout_order_nurse_phone = (LinearLayout) findViewById(R.id.layout_order_nurse_phone);
		layout_order_yuesao_phone = (LinearLayout) findViewById(R.id.layout_order_yuesao_phone);
		layout_order_zhongyi_phone = (LinearLayout) findViewById(R.id.layout_order_zhongyi_phone);
		user_remark = (TextView) findViewById(R.id.user_remark);
		orderinfo_nursetype_text = (TextView) findViewById(R.id.orderinfo_nursetype_text);
		bottom_layout.setOnClickListener(clickEvent);
		layout_order_nurse_phone.setOnClickListener(clickEvent);
		layout_order_yuesao_phone.setOnClickListener(clickEvent);
		layout_order_zhongyi_phone.setOnClickListener(clickEvent);


		mStateView = new OrderStateView(mBaseContext);
		((LinearLayout)findViewById(R.id.order_state_view_layout)).addView(mStateView);  //  添加订单状态视图

	}

	/**
	 * Needs the nurse type, remark, evaluation content and state to be non-null strings, and the
	 * state to parse as an integer. Otherwise the equals calls or Integer.valueOf throw.
	 */
	private void refreshViewData(){                                 //      刷新页面 的 view
			((TextView)findViewById(R.id.orderinfo_id)).setText(mOrderDetail.getOrderId());
			((TextView)findViewById(R.id.orderinfo_total_fee)).setText(Html.fromHtml("订单总额 :<font color=red>￥"+mOrderDetail.getTotalPrice()+"</font>"));
			((TextView)findViewById(R.id.orderinfo_createtime)).setText(TimeUtil.getDateFromtime(mOrderDetail.getCreateTime()));
			((TextView)findViewById(R.id.go_to_pay)).setOnClickListener(clickEvent);
			((TextView)findViewById(R.id.orderinfo_cancel_order)).setOnClickListener(clickEvent);

			// Example: type "2" shows the hugong panel labelled 老人护理, "3" shows yuesao, and "4"
			// shows zhongyi. Any other type leaves the three panels as they were.
			if(mOrderDetail.getNurseType().equals("1") || mOrderDetail.getNurseType().equals("2")){   //  判断是哪个服务
				layout_order_hugong.setVisibility(View.VISIBLE);
				layout_order_yuesao.setVisibility(View.GONE);
				layout_order_zhongyi.setVisibility(View.GONE);
				if(mOrderDetail.getNurseType().equals("1")){
					orderinfo_nursetype_text.setText("医院护理");
				}else if(mOrderDetail.getNurseType().equals("2")){
					orderinfo_nursetype_text.setText("老人护理");
				}
				((TextView)findViewById(R.id.orderinfo_nursename_text)).setText(mOrderDetail.getNurseName());
				((TextView)findViewById(R.id.orderinfo_nursephone_text)).setText(mOrderDetail.getNurseMobile());
				((TextView)findViewById(R.id.orderinfo_charge_text)).setText(mOrderDetail.getPrice()+"元 x "+mOrderDetail.getDuration()+mOrderDetail.getUnit());
				((TextView)findViewById(R.id.orderinfo_patientInfo_text)).setText(StringUtil.getSex(mOrderDetail.getPatientGender())+" , "+StringUtil.getAge(mOrderDetail.getPatientAge()));
				((TextView)findViewById(R.id.orderinfo_ordertime_text)).setText(TimeUtil.getDateFromtimeNodayTime(mOrderDetail.getStartTime()));
				
			}else if(mOrderDetail.getNurseType().equals("3")){
				layout_order_hugong.setVisibility(View.GONE);
				layout_order_yuesao.setVisibility(View.VISIBLE);
				layout_order_zhongyi.setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_yuesao_type)).setText(mOrderDetail.getPackageName());
				((TextView)findViewById(R.id.orderinfo_yuesaoname_text)).setText(mOrderDetail.getNurseName());
				((TextView)findViewById(R.id.orderinfo_yuesaophone_text)).setText(mOrderDetail.getNurseMobile());
				((TextView)findViewById(R.id.orderinfo_yuesao_charge)).setText(mOrderDetail.getTotalPrice()+"元/"+mOrderDetail.getDuration()+mOrderDetail.getUnit());
				((TextView)findViewById(R.id.orderinfo_yuesao_starttime)).setText(TimeUtil.getDateFromtimeNodayTime(mOrderDetail.getStartTime()));
				((TextView)findViewById(R.id.orderinfo_server_address)).setText(mOrderDetail.getAddress());
			}else if(mOrderDetail.getNurseType().equals("4")){
				layout_order_hugong.setVisibility(View.GONE);
				layout_order_yuesao.setVisibility(View.GONE);
				layout_order_zhongyi.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.orderinfo_zhongyitype_text)).setText(mOrderDetail.getPackageName());
				((TextView)findViewById(R.id.orderinfo_zhongyiname_text)).setText(mOrderDetail.getNurseName());
				((TextView)findViewById(R.id.orderinfo_zhongyiphone_text)).setText(mOrderDetail.getNurseMobile());
				((TextView)findViewById(R.id.orderinfo_zhongyicharge_text)).setText(mOrderDetail.getPrice()+"元/"+mOrderDetail.getDuration()+mOrderDetail.getUnit());
				((TextView)findViewById(R.id.orderinfo_zhongyiamount_text)).setText(mOrderDetail.getAmount());
				((TextView)findViewById(R.id.orderinfo_zhongyiordertime_text)).setText(TimeUtil.getChineseDateFromtimeWithOut_YY_SS(mOrderDetail.getStartTime())+"-"+TimeUtil.get_H_M_Fromtime(mOrderDetail.getEndTime()));
				((TextView)findViewById(R.id.orderinfo_zhongyiadress_text)).setText(mOrderDetail.getAddress());
			}

			// The remark area is shown only for a non-empty remark and hidden otherwise, so a
			// redraw after the remark is cleared hides it again.
			if(!mOrderDetail.getRemark().equals("")){           // 用户留言信息
				((LinearLayout)findViewById(R.id.layout_user_remark)).setVisibility(View.VISIBLE);
				user_remark.setText(mOrderDetail.getRemark());
			}else{                                               // 没有留言则隐藏
				((LinearLayout)findViewById(R.id.layout_user_remark)).setVisibility(View.GONE);
			}

			// The state view gets the raw state string together with the default display.
			mStateView.SetInfo(this.getWindowManager().getDefaultDisplay(),mOrderDetail.getOrderState());
			//  按订单状态显示各个区域
			switch (Integer.valueOf(mOrderDetail.getOrderState())) {
			case 0:
				refreshView();
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
				
				layout_order_nurse_phone.setVisibility(View.GONE);
				layout_order_yuesao_phone.setVisibility(View.GONE);
				layout_order_zhongyi_phone.setVisibility(View.GONE);
				break;
			case 1:
				refreshView();
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
				
				layout_order_nurse_phone.setVisibility(View.VISIBLE);
				layout_order_yuesao_phone.setVisibility(View.VISIBLE);
				layout_order_zhongyi_phone.setVisibility(View.VISIBLE);
				break;
			case 2:
				refreshView();
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
				
				layout_order_nurse_phone.setVisibility(View.VISIBLE);
				layout_order_yuesao_phone.setVisibility(View.VISIBLE);
				layout_order_zhongyi_phone.setVisibility(View.VISIBLE);
				break;
			case 3:
				refreshView();
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
				// In state 3 with an empty evaluation, the evaluation areas keep their earlier
				// visibility, and refreshView shows the evaluate entry instead.
				if(!mOrderDetail.getUserEvaluateContent().equals("")){
					((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.order_pingjia_user)).setText("用户评价");
					((TextView)findViewById(R.id.order_pingjia_content)).setText(mOrderDetail.getUserEvaluateContent());
				}
				
				layout_order_nurse_phone.setVisibility(View.VISIBLE);
				layout_order_yuesao_phone.setVisibility(View.VISIBLE);
				layout_order_zhongyi_phone.setVisibility(View.VISIBLE);
				break;
			case 4://已取消
				refreshView();
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
				
				layout_order_nurse_phone.setVisibility(View.GONE);
				layout_order_yuesao_phone.setVisibility(View.GONE);
				layout_order_zhongyi_phone.setVisibility(View.GONE);
				break;
			case 5:
				refreshView();
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
				
				layout_order_nurse_phone.setVisibility(View.GONE);
				layout_order_yuesao_phone.setVisibility(View.GONE);
				layout_order_zhongyi_phone.setVisibility(View.GONE);
				break;
			case 6:
				refreshView();
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.GONE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
				
				layout_order_nurse_phone.setVisibility(View.GONE);
				layout_order_yuesao_phone.setVisibility(View.GONE);
				layout_order_zhongyi_phone.setVisibility(View.GONE);
				break;
			// Case 10 does not call refreshView, so bottom_layout keeps its earlier visibility.
			case 10:// 显示支付和取消订单
				((LinearLayout)findViewById(R.id.pay_layout)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);

				layout_order_nurse_phone.setVisibility(View.GONE);
				layout_order_yuesao_phone.setVisibility(View.GONE);
				layout_order_zhongyi_phone.setVisibility(View.GONE);

				break;
			default:
				break;
			}
	}

	/**
	 *   状态为3且尚未评价时显示评价入口
	 */
	private void refreshView() {
		// Example: state "3" with empty evaluation shows the entry; state "3" with any evaluation
		// text, or any other state, hides it.
		if(mOrderDetail.getOrderState().equals("3") && mOrderDetail.getUserEvaluateContent().equals("")){
			bottom_layout.setVisibility(View.VISIBLE);
		}else{
			bottom_layout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Fetches the current detail by order id. onPreExecute shows a progress dialog and
	 * onPostExecute closes it before acting on the reply.
	 */
	private class QueryOrderDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mOrderDetail.getOrderId()+"");

			StringBuilder queryStr = new StringBuilder();
			queryStr.append("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService");

			DataForApi mDataForApi = new DataForApi(mBaseContext, "OrderInfo",
					map);
			
			// Posted without a signature, unlike the cancel request, which uses
			// getNameValueWithSign.
			String strResult = HttpUtils_2.doPost(queryStr.toString(),
					mDataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject jo3;
			try {
				// Code "0" replaces the whole order with Data and redraws. Other codes toast Msg
				// unless StringUtil.isNoData flags them, and a reply that fails to parse shows a
				// generic failure toast.
				jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {                 // 查询成功，用返回的 Data 更新订单详情
					mOrderDetail = JsonUtil.Json2T(jo3.getJSONObject("Data").toString(),OrderDetail.class);
					refreshViewData();
				} else if (!StringUtil.isNoData(resultCode)) {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "查询失败，请稍后重试");
			}		
		}
		
	}

	/**
	 * Reply handler for the cancel request. It closes the progress dialog for every flag but acts
	 * only on 1107.
	 */
	RequestDataListener mRequestDataListener = new RequestDataListener() {

		@Override
		public void execute(int flag, String result, String maxPage) {
			dismissProgressDialog();
			switch (flag) {
			case 1107:   // 取消订单成功
				ToastDialog.showToast(mBaseContext, "订单已成功取消");
				// Setting state "4" before the redraw hides pay, cancel and the phone rows while
				// the toast is showing.
				mOrderDetail.setOrderState("4");
			refreshViewData();
				// After 500 ms the screen closes with result 10 and a new intent rather than the
				// incoming one, so only isPay and isCancelOrder set to true go back.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent cancel_order_Intent = new Intent(mBaseContext, MemberOrderList.class);
						cancel_order_Intent.putExtra("isPay", isPay);
						cancel_order_Intent.putExtra("isCancelOrder", true);
						setResult(10, cancel_order_Intent);
						finish();
					}
				}, 500);
				
				break;
			}
		}
	};
	
}
