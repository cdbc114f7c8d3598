/*
 * Shows the chosen nurse, the service span and the number of days taken from the order passed in,
 * then opens the order form that matches the package. onCreate reads the order extra, and initView
 * fills every view from it, including the portrait, three coloured tags and the progress view, and
 * routes the clicks to this activity. onClick goes back to day picking, exits through the
 * application, or builds the next intent. Only the nurse-care branch forwards the nurse detail,
 * which it reads from this screen's own intent.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.ZhongyiOrderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class HuGongYuYueTwo extends ParentActivity implements View.OnClickListener {

	private TextView activity_back_btn, activity_title_content;
	private LinearLayout order_state_view_layout, layout_servertime;
	private OrderDetail orderDetail;
	private LinearLayout nurse_info;
	private ImageView package_image;
	private TextView package_name, package_charge, package_introduce,see_another,text_servertime;
	private ZhongyiOrderView mZhongyiOrderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nurse_yuyue_two);
		// Expects the order written by HuGongYuYueOne, with the start time in epoch seconds and
		// the duration in days.
		orderDetail = (OrderDetail) getIntent().getExtras().getSerializable("orderDetail");
		initView();
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		package_name = (TextView) findViewById(R.id.package_name);
		package_charge = (TextView) findViewById(R.id.package_charge);
		package_introduce = (TextView) findViewById(R.id.package_introduce);
		text_servertime = (TextView) findViewById(R.id.text_servertime);
		see_another = (TextView) findViewById(R.id.see_another);
		order_state_view_layout = (LinearLayout) findViewById(R.id.order_state_view_layout);
		layout_servertime = (LinearLayout) findViewById(R.id.layout_servertime);
		package_image = (ImageView) findViewById(R.id.package_image);
		nurse_info = (LinearLayout) findViewById(R.id.nurse_info);

		((RadioButton) findViewById(R.id.radio_choose)).setChecked(true);

		activity_title_content.setText(orderDetail.getNurseName());
		package_introduce.setVisibility(View.GONE);
		package_name.setText(orderDetail.getNurseName());
		text_servertime.setTextSize(16);
		// The end day is the start plus (duration − 1) days in seconds, matching isFree on the
		// first screen. A 7-day service shows start + 518,400 seconds as its last day, and a 1-day
		// service shows the same day at both ends.
		text_servertime.setText(TimeUtil.getChineseDateFromtimeWithOut_HH_mm_SS(orderDetail.getStartTime())+"-"
				+ TimeUtil.getChineseDateFromtimeWithOut_HH_mm_SS(String.valueOf((Long.valueOf(orderDetail.getStartTime()) + (Integer.valueOf(orderDetail.getDuration())-1)*24L*60L*60L))));
		
		package_charge.setText("服务天数："+orderDetail.getDuration()+"天");
		
		// The portrait falls back to the default user image while loading and when the URL is
		// empty. It is drawn with rounded corners of radius 20 and cached in memory and on disc.
		ImageLoader.getInstance().displayImage(orderDetail.getNursePortraitUrl(), package_image,
				new DisplayImageOptions.Builder().showStubImage(R.drawable.user_default).showImageForEmptyUri(R.drawable.user_default)
						.displayer(new RoundedBitmapDisplayer(20)).cacheInMemory().cacheOnDisc().build(), null);

		// Cleared first so the three tags are never added twice to the layout.
		nurse_info.removeAllViews();
		nurse_info.addView(setColorText(mBaseContext, orderDetail.getNativePlace() + "人", Color.parseColor("#63e4ad")));
		nurse_info.addView(setColorText(mBaseContext, orderDetail.getNurseAge() + "岁", Color.parseColor("#12c3d2")));
		nurse_info.addView(setColorText(mBaseContext, orderDetail.getWorkAge() + "年经验", Color.parseColor("#a993cb")));
		
		findViewById(R.id.next_state).setOnClickListener(this);
		
		mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		order_state_view_layout.addView(mZhongyiOrderView);
		ImageUtils.measureView(order_state_view_layout);
		// Same progress view sizing as the first screen: the display width less 20dp.
		mZhongyiOrderView.SetInfo(
				mBaseContext.getWindowManager().getDefaultDisplay(),
				mBaseContext.getWindowManager().getDefaultDisplay().getWidth() - DeviceInfo.dipToPx(mBaseContext, 20),
				"0");
		activity_back_btn.setOnClickListener(this);
		see_another.setOnClickListener(this);
		layout_servertime.setOnClickListener(this);

	}
	
	/**
	 * Inflates one tag, with text in the tag colour on a white background inside a wrapper filled
	 * with that colour.
	 */
	private View setColorText(Context context, String text, int color) {
		View pingjia_view = LayoutInflater.from(context).inflate(R.layout.info_textview, null);
		LinearLayout pingjia_lin = (LinearLayout) pingjia_view.findViewById(R.id.info_lin);
		TextView pingjia_textview = (TextView) pingjia_view.findViewById(R.id.info_textview);
		pingjia_textview.setText(text);
		pingjia_textview.setTextColor(color);
		pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));
		pingjia_lin.setBackgroundColor(color);
		return pingjia_view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		// Tapping the service time also closes this screen, returning to the calendar to choose
		// another start day.
		case R.id.layout_servertime:
			finish();
			break;
		case R.id.see_another:
			MyApplication.getApp().exit();
			break;
		case R.id.next_state:
			Intent next_intent;
			// Package ids starting with "3" open OrderYuesaoActivity and all others open
			// OrderHugongActivity. An empty id would throw from substring, so the id must have at
			// least one character.
			if (!orderDetail.getPackageId().substring(0,1).equals("3")) {
				next_intent = new Intent(mBaseContext, OrderHugongActivity.class);
				// The nurse detail is read back from this activity's intent, where HuGongYuYueOne
				// placed it.
				next_intent.putExtra("mNurseDetail", (NurseDetail)getIntent().getExtras().getSerializable("mNurseDetail"));
			} else {
				next_intent = new Intent(mBaseContext, OrderYuesaoActivity.class);
			}
			// Both branches pass the order on, now carrying the start time.
			next_intent.putExtra("orderDetail", orderDetail);
			startActivity(next_intent);
			break;
		default:
			break;
		}
	}

	
	@SuppressLint("HandlerLeak")
	private Handler mListViewHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

}
