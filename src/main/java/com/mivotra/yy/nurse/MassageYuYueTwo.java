/*
 * Shows the chosen nurse and service time, then passes the booking on to the form screen. It reads
 * the OrderDetail from the "orderDetail" extra and an end time from "nextTime". initView fills the
 * name, amount, rounded portrait and three coloured tags made by setColorText, and adds a
 * ZhongyiOrderView. Back and the time row finish this screen, see_another calls MyApplication's
 * exit, and next_state starts MassageYuYueThree with the same OrderDetail.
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
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.ZhongyiOrderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/*
 * 护理预约-确认护士与时间
 */
public class MassageYuYueTwo extends ParentActivity  implements View.OnClickListener {

	private TextView activity_back_btn,activity_title_content,package_charge,package_introduce,package_name,
	text_servertime;
	private TextView see_another;//除了这个护士
	private LinearLayout order_state_view_layout,nurse_info,layout_servertime;
	private ImageView package_image;
	private ZhongyiOrderView mZhongyiOrderView;
    /**
     * Read from the intent in onCreate and forwarded unchanged, so the next screen receives the
     * same nurse, time and amount.
     */
    private OrderDetail orderDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhongyi_yuyue_two);
		orderDetail = (OrderDetail) getIntent().getExtras().getSerializable("orderDetail");
		 initView();
		 MyApplication.getApp().addActivity(mBaseContext);

	}
	
	
	private void initView() {
		activity_back_btn =(TextView) findViewById(R.id.activity_back_btn); 
		activity_title_content =(TextView) findViewById(R.id.activity_title_content); 
		package_name =(TextView) findViewById(R.id.package_name); 
		package_charge =(TextView) findViewById(R.id.package_charge); 
		package_introduce =(TextView) findViewById(R.id.package_introduce); 
		text_servertime =(TextView) findViewById(R.id.text_servertime); 
		see_another =(TextView) findViewById(R.id.see_another); 
		order_state_view_layout =(LinearLayout) findViewById(R.id.order_state_view_layout); 
		layout_servertime =(LinearLayout) findViewById(R.id.layout_servertime); 
		package_image =(ImageView) findViewById(R.id.package_image); 
		nurse_info =(LinearLayout) findViewById(R.id.nurse_info); 
		((RadioButton)findViewById(R.id.radio_choose)).setChecked(true);
		activity_title_content.setText(orderDetail.getNurseName());
		package_introduce.setVisibility(View.GONE);
		package_name.setText(orderDetail.getNurseName());
		// Both extras must be present. The start is formatted from orderDetail's start time and
		// the end from the "nextTime" extra's hour and minute, joined by " - ".
		text_servertime.setText(TimeUtil.getChineseDateFromtimeWithOut_YY_SS(orderDetail.getStartTime())+" - "+TimeUtil.get_H_M_Fromtime(getIntent().getExtras().getString("nextTime")));
		package_charge.setText(orderDetail.getAmount() + "单");
		// user_default is shown while loading and for an empty URL. Corners are rounded with
		// radius 20 and the image is cached in memory and on disk.
		ImageLoader.getInstance().displayImage(orderDetail.getNursePortraitUrl(),
				package_image, new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_default)
				.showImageForEmptyUri(R.drawable.user_default)
				.displayer(new RoundedBitmapDisplayer(20)).cacheInMemory()
				.cacheOnDisc().build(), null);
				// The layout is cleared before adding exactly three tags: native place, age and
				// years of experience, each with its own colour.
				nurse_info.removeAllViews();
				nurse_info.addView(setColorText(mBaseContext, orderDetail.getNativePlace() + "人",
						Color.parseColor("#63e4ad")));
				nurse_info.addView(setColorText(mBaseContext, orderDetail.getNurseAge() + "岁",
						Color.parseColor("#12c3d2")));
				nurse_info.addView(setColorText(mBaseContext, orderDetail.getWorkAge()+ "年经验",
						Color.parseColor("#a993cb")));
		
		findViewById(R.id.next_state).setOnClickListener(this);
		mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		order_state_view_layout.addView(mZhongyiOrderView);
		ImageUtils.measureView(order_state_view_layout);
		// The view gets the default display and the screen width minus 20 dp, with "0" here where
		// MassageYuYueThree passes "2".
		mZhongyiOrderView.SetInfo(mBaseContext.getWindowManager().getDefaultDisplay(),
				mBaseContext.getWindowManager().getDefaultDisplay().getWidth()-DeviceInfo.dipToPx(mBaseContext, 20),"0");
		activity_back_btn.setOnClickListener(this);
		see_another.setOnClickListener(this);
		layout_servertime.setOnClickListener(this);
	}
	 @SuppressLint("HandlerLeak")
		private Handler mListViewHandler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// 生成带颜色的信息标签
		private View setColorText(Context context, String text, int color) {

			// The view is inflated with a null parent, and nurse_info.addView attaches it. The
			// text and outer info_lin take the given colour while the text background is white.
			View pingjia_view = LayoutInflater.from(context).inflate(
					R.layout.info_textview, null);
			LinearLayout pingjia_lin = (LinearLayout) pingjia_view
					.findViewById(R.id.info_lin);
			TextView pingjia_textview = (TextView) pingjia_view
					.findViewById(R.id.info_textview);
			pingjia_textview.setText(text);
			pingjia_textview.setTextColor(color);
			pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));

			pingjia_lin.setBackgroundColor(color);
			return pingjia_view;
		}
		
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.activity_back_btn:
			this.finish();
		break;
		// The time row finishes this activity, returning to the previous screen instead of opening
		// a picker.
		case R.id.layout_servertime:
			this.finish();
		break;
		case R.id.see_another:
			MyApplication.getApp().exit();
		break;
		case R.id.next_state:
			Intent next_intent=new Intent(mBaseContext,MassageYuYueThree.class);
			// MassageYuYueThree reads this extra with getSerializable("orderDetail").
			next_intent.putExtra("orderDetail", orderDetail);
			startActivity(next_intent);
		break;
		}
	}
}
