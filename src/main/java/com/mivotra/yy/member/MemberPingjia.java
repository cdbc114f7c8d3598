/*
 * Lets the user rate a finished order with stars, a comment and optional tags, then submit it.
 * onCreate takes the OrderDetail from the intent, binds views, wires listeners and builds one tag
 * chip for each cached nurse tag. The rating bar swaps the stock sentence in the comment box, and
 * each chip toggles its checked flag in mPingjiaList. The submit button fills the shared map and
 * starts SubmitPingjiaAsyncTask, which posts it off the UI thread. On success the task hands the
 * updated order back to the caller with RESULT_OK.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.member.bean.PingjiaTagDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.CachePreference;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;
import com.mivotra.yy.view.FixGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPingjia extends ParentActivity {
	private TextView activity_back_btn, activity_title_content,pingjia_fubu,text1;
	private EditText problemcomment_edittext_content;
	private RatingBar problemcomment_rb_general;
	private List<PingjiaTagDetail> mPingjiaList = new ArrayList<PingjiaTagDetail>();
	private FixGridLayout taglayout;
	private LinearLayout text_layout;
	/**
	 * Stock sentence currently in the comment box, kept so the rating listener can find it and
	 * replace it; it starts as the five-star sentence.
	 */
	private String xingxing_text = "非常满意，服务很专业 。";
	private OrderDetail mOrderDetail;
	/**
	 * Sent as Score on submit and stays 5 until the rating bar reports a change.
	 */
	private int ratingBarNum =5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_pingjia);
		// Must be in the extras; submit reads its order id, and on success it is updated and
		// returned to the caller.
		mOrderDetail = (OrderDetail) getIntent().getExtras().getSerializable("mOrderDetail");
		initView();
		initListener();
		initPingjiaView();
		activity_title_content.setText("印象与评价");
		text1.setText("更多印象");

	}
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		pingjia_fubu = (TextView)findViewById(R.id.pingjia_fubu);
		text_layout = (LinearLayout)findViewById(R.id.text_layout);
		text1 = (TextView)findViewById(R.id.text1);
		taglayout = (FixGridLayout) findViewById(R.id.pingjiaTag_layout);
		problemcomment_rb_general = (RatingBar) findViewById(R.id.problemcomment_rb_general);
		problemcomment_edittext_content = (EditText) findViewById(R.id.problemcomment_edittext_content);
		// The box starts with the stock sentence so the first rating change has something to
		// replace.
		problemcomment_edittext_content.setText(xingxing_text);
		// Clears the layout's children so it holds only the chips that initPingjiaView adds.
		taglayout.removeAllViews();
	}
	private void initListener() {
		activity_back_btn.setOnClickListener(clickEvent);
		pingjia_fubu.setOnClickListener(clickEvent);
		text1.setOnClickListener(clickEvent);
		text_layout.setOnClickListener(clickEvent);
		problemcomment_rb_general
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The rating is cut to an int; for example 3.5 becomes 3. A value of 0
						// matches no case, so the text is unchanged, but 0 is what gets sent as
						// Score.
						ratingBarNum = (int) rating;
						switch (ratingBarNum) {
							case 1:
								// replaceFirst swaps only the first match of the previous stock
								// sentence and keeps anything the user typed around it. If the
								// user removed that sentence, nothing is replaced, yet
								// xingxing_text still moves on to the new one.
								problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "非常不满意 。"));
								xingxing_text ="非常不满意 。";
								break;
							case 2:
								problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "不满意 。"));
								xingxing_text ="不满意 。";
								break;
							case 3:
								problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "一般 。"));
								xingxing_text ="一般 。";
								break;
							case 4:
								problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "满意，服务态度好 。"));
								xingxing_text = "满意，服务态度好 。";
								break;
							case 5:
								problemcomment_edittext_content.setText(problemcomment_edittext_content.getText().toString().replaceFirst(xingxing_text, "非常满意，服务很专业 。"));
								xingxing_text = "非常满意，服务很专业 。";
								break;
						}
					}
				});
	}
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_back_btn:
					MemberPingjia.this.finish();
					break;
				case R.id.text_layout:
				case R.id.text1:
					// changeExpanded toggles the tag grid and returns its new state; the arrow
					// icon and label follow that state.
					boolean mExpanded = taglayout.changeExpanded();
					if (mExpanded) {
						Drawable mDrawable = getResources().getDrawable(R.drawable.pingjia_top);
						mDrawable.setBounds(0, 0, 30, 30);
						text1.setCompoundDrawables(null, null, mDrawable, null);
						text1.setText("收起印象");
					} else {
						text1.setText("更多印象");
						Drawable mDrawable = getResources().getDrawable(R.drawable.pingjia_down);
						mDrawable.setBounds(0, 0, 25, 30);
						text1.setCompoundDrawables(null, null, mDrawable, null);
					}
					break;
				case R.id.pingjia_fubu:
					// An empty comment is rejected before the network check, so nothing is sent.
					if (StringUtil.isEmpty(problemcomment_edittext_content.getText().toString())) {
						ToastDialog.showToast(mBaseContext, "请输入你的评价内容");
						return;
					}
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
						return;
					}
					// Dismissed in onPostExecute whatever the server answers.
					showProgressDialog("正在更新...");
					// The map is a field reused on every submit; clearing it stops tag keys from
					// an earlier submit from lingering when no tag is now checked.
					map.clear();
					map.put("OrderId",mOrderDetail.getOrderId().toString());
					map.put("UserId",UserPreference.getUserInfo(0,mBaseContext));
					map.put("Score",ratingBarNum+"");
					map.put("Content",StringUtil.getStringURLEncoder(problemcomment_edittext_content.getText().toString())+"");
					// Tag keys are added only when a tag is checked; TagNum is the id count, for
					// example "3,7" gives 2.
					if (!getPingJiaString().equals("")) {
						map.put("TagIds",getPingJiaString());
						map.put("TagNum",getPingJiaString().split(",").length+"");
					}
					new SubmitPingjiaAsyncTask().execute();
					break;
			}

		}
	};
	/**
	 * Filled on the UI thread before the task starts, and read by the task's doInBackground.
	 */
	Map<String,String> map = new HashMap<String,String>();
	private void initPingjiaView() {
		mPingjiaList = CachePreference.getNurseTagInfo(mBaseContext);
		int i = 0;
		for (i = 0;i<mPingjiaList.size();i++){
			//生成颜色随机数组，随机颜色
			int randomColor = (int) (Math.random() * 12);
			mPingjiaList.get(i).setColor(StringUtil.random_color[randomColor]);
		}
		for (i = 0;i<mPingjiaList.size();i++){
			View pingjia_view = LayoutInflater.from(mBaseContext).inflate(R.layout.pingjia_textview,null);
			LinearLayout pingjia_lin = (LinearLayout) pingjia_view.findViewById(R.id.pingjia_lin);
			TextView pingjia_textview = (TextView) pingjia_view.findViewById(R.id.pingjia_textview);
			pingjia_textview.setText(mPingjiaList.get(i).getTagName());
			pingjia_textview.setTextColor(Color.parseColor(mPingjiaList.get(i).getColor()));
			pingjia_lin.setBackgroundColor(Color.parseColor(mPingjiaList.get(i).getColor()));
			// The view id is the list index plus 1, and the click handler maps back with id minus
			// 1 to find its tag.
			pingjia_textview.setId(i + 1);
			pingjia_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A checked chip is filled with its color and white text; unchecking restores
					// a white background and colored text.
					if (mPingjiaList.get(v.getId() - 1).isIs_Checked()) {
						mPingjiaList.get(v.getId() - 1).setIs_Checked(false);
						v.setBackgroundColor(getResources().getColor(R.color.white_button));
						((TextView)v).setTextColor(Color.parseColor(mPingjiaList.get(v.getId() - 1).getColor()));
					} else {
						mPingjiaList.get(v.getId() - 1).setIs_Checked(true);
						v.setBackgroundColor(Color.parseColor(mPingjiaList.get(v.getId() - 1).getColor()));
						((TextView)v).setTextColor(getResources().getColor(R.color.white));
					}

				}
			});
			taglayout.addView(pingjia_view);
		}

		// Toggles the grid's expanded state once after all chips are added.
		taglayout.changeExpanded();
	}
	/**
	 * Joins the ids of checked tags in list order; with tags 3 and 7 checked it builds ",3,7" and
	 * strips the leading comma to give "3,7". With none checked it returns an empty string.
	 */
	private String getPingJiaString(){
		String pingjia_string ="";
		for (int i = 0;i<mPingjiaList.size();i++){
			if (mPingjiaList.get(i).isIs_Checked()){
				pingjia_string+=","+ mPingjiaList.get(i).getTagId();
			}
		}
		if (pingjia_string.length()!=0){
			pingjia_string = pingjia_string.substring(1,pingjia_string.length());
		}
		return pingjia_string;
	}
	private class SubmitPingjiaAsyncTask extends AsyncTask<String,Integer,String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					DataForApi queryData = new DataForApi(mBaseContext,"AddOrderEvaluate",map);
					// Posts the signed form of map to the nurse-service endpoint, with
					// "AddOrderEvaluate" as the operation name.
					String strResult = HttpUtils_2.doPost("https://svrapi.service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",queryData.getNameValueWithSign());
					System.out.println(queryData.getNameValueWithSign());
					result = strResult.toString();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed first so it closes on both the success and the failure
				// branch.
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Code "0" means success; any other code shows the server's Msg and keeps the
					// screen open so the user can submit again.
					if (jsonObject.getString("Code").equals("0")) {
						ToastDialog.showToast(mBaseContext,"非常感谢你的评价");
						// The local order gets the submitted text and score so the caller sees
						// them through setResult.
						mOrderDetail.setUserEvaluateContent(problemcomment_edittext_content.getText().toString());
						mOrderDetail.setUserEvaluateGrade(ratingBarNum+"");
						Bundle bundle = new Bundle();
						bundle.putSerializable("mOrderDetail", mOrderDetail);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();
					}else {
						ToastDialog.showToast(mBaseContext,jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that is not valid JSON is reported with the generic network error
					// message.
					ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
				}

			}

	}
}
