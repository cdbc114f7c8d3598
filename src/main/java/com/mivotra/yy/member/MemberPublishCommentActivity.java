/*
 * Lets a member rate and comment on a nurse order, read from the launching intent as a serialized
 * OrderDetail under "mOrderDetail". Moving the rating bar overwrites the comment with a preset
 * phrase for that score. Publishing needs non-blank text and a live network; a background task
 * then posts the order, user, whole-star score, URL-encoded text, nurse id and nickname. A reply
 * code of "0" opens the success screen and closes this one, and any other code shows the server's
 * message.
 */
package com.mivotra.yy.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName：发布护士评论界面
 * 
 * **/
public class MemberPublishCommentActivity extends ParentActivity implements
		View.OnClickListener {

	private TextView tv_publish, activity_back_btn, activity_title_content,
			order_name, order_time;
	private int maxPageIndex = 1;
	private EditText tv_content;
	private ImageView iv_headImg;
	private RatingBar comm_ratingbar;
	private OrderDetail mOrderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_publish_comment);
		mOrderDetail = (OrderDetail) this.getIntent().getExtras()
				.getSerializable("mOrderDetail");
		initView();
	}

	private void initView() {
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		order_name = (TextView) findViewById(R.id.order_name);
		order_time = (TextView) findViewById(R.id.order_time);
		iv_headImg = (ImageView) findViewById(R.id.iv_headImg);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_ratingbar = (RatingBar) findViewById(R.id.comm_ratingbar);
		tv_content = (EditText) findViewById(R.id.tv_content);
		// Starts with a default phrase, so an untouched form already passes the non-blank check in
		// onClick.
		tv_content.setText("好评");
		// Caps the comment at 50 characters.
		tv_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		tv_publish.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
		comm_ratingbar.setOnRatingBarChangeListener(onRatingBarChangeListener);
		activity_title_content.setText("发表评论");
		// 设置图片
		ImageUtils.setImageFast(mOrderDetail.getPhoto(), iv_headImg,
				R.drawable.user_default);
		order_name.setText(mOrderDetail.getNurseName());
		// An empty package name falls back to the label for the nurse type.
		if (mOrderDetail.getPackageName().equals("")) {
			order_time.setText(StringUtil.getNurseType(mOrderDetail
					.getNurseType()));
		} else {
			order_time.setText(mOrderDetail.getPackageName());
		}
		order_name.setText(mOrderDetail.getNurseName());
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tv_publish:
			// The text is trimmed first, so a comment made only of spaces is rejected.
			if (!tv_content.getText().toString().trim().equals("")) {
				// 检查网络
				if (DeviceInfo.isNetworkConnected(this)) {
					new AddOrderEvaluateTask().execute();
				} else {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				}
			} else {
				ToastDialog.showToast(mBaseContext, "评论内容不能为空");
			}
			break;
		}
	}

	RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Runs for every rating change, whether or not the user made it, and replaces any
			// typed text: e.g. 2.5 gives the negative phrase, exactly 3 the neutral one, 3.5 or
			// more the positive one.
			if (rating < 3f) {
				tv_content.setText("差评！");
			} else if (rating == 3f) {
				tv_content.setText("中评！");
			} else {
				tv_content.setText("好评！");
			}
		}
	};

	/**
	 * 
	 * ClassName：提交评论
	 * 
	 * **/
	private class AddOrderEvaluateTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mOrderDetail.getOrderId().toString());
			map.put("UserId", UserPreference.getUserInfo(0, mBaseContext));
			// The cast drops any half star, so a rating of 3.5 is sent as "3".
			map.put("Score", (int) comm_ratingbar.getRating() + "");
			// The comment is URL-encoded before it goes into the signed parameter map.
			map.put("Content",
					StringUtil.getStringURLEncoder(tv_content.getText()
							.toString()));
			map.put("NurseId", mOrderDetail.getDoctorId());
			map.put("Nickname",
					UserPreference.getUserInfo(11, mBaseContext));
			// DataForApi wraps the map with the "AddOrderEvaluate" method name and a signature
			// before the POST.
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "AddOrderEvaluate", map)
							.getNameValueWithSign());
			return strResult.toString();
		}

		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				// The reply is read as JSON; "Code" equal to "0" is success, and any other code
				// shows the "Msg" text.
				if (jo3.getString("Code").equals("0")) {
					Intent intent = new Intent(MemberPublishCommentActivity.this,
							MemberPublishCommentSuccessActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "评论提交失败，请稍后重试");
			}
		}
	}

}
