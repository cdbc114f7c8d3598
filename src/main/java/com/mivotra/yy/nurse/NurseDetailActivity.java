/*
 * Shows a nurse's profile. It starts from a NurseDetail passed in the launching Intent, then
 * reloads the full record from the web service in NurseDetailTask. The reply replaces
 * mNurseDetail; refreshViewData fills the text views and mHandler builds the photo area. Two or
 * more photos go into a ViewPager whose adapter wraps round endlessly, and ImageHandler advances
 * it every three seconds between onStart and onStop, pausing while the user drags. Booking either
 * opens HuGongYuYueOne directly or first shows a popup for choosing how many units to order. Both
 * paths fill the shared orderDetail from mNurseDetail and the Intent's PackageId extra.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.SpaceImageDetailActivity;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.nurse.bean.PackageDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.view.CircularImage;
import com.mivotra.yy.view.FixGridLayout;
import com.mivotra.yy.view.SlideImageLayout;
import com.mivotra.yy.widget.dialogs.ConfirmDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *@ClassName: NurseDetailActivity 
 *@Description: 护工详情页面
 */
@SuppressLint("HandlerLeak")
public class NurseDetailActivity extends ParentActivity {
	/**
	 * Public so the nested ImageHandler, which reaches the activity only through a weak reference,
	 * can move the carousel.
	 */
	public ViewPager mviewpager;
	private TextView activity_back_btn,order_phone,imgsize, activity_title_content, chakan_more,
			nurse_name, pingjia_text, user_pingjia_name, praise_content, nurse_address, praise_count,
			text_nurse_order,layout_schedule,yuesao_level,text_pingjia_number;
	private RelativeLayout network_error, layout_detail;
	private LinearLayout data_layout, loadingview,pingjia_layout, layout_nurse_info, layout_button,lin_auth_layout;
	private PopupWindow orderPopupWindow;
	private ConfirmDialog mConfirmDialog;
	private FixGridLayout tag_layout;
	private CircularImage user_pingjia_image;
	private ImageView nurse_image,oneImage;
	/**
	 * Set by refreshViewData to "0" when the nurse has a type with id "3" and to "1" otherwise; it
	 * stays null if the type list is empty.
	 */
	private String iscommonNurse;
	
	//ViewPager
	private ViewGroup group;
	/**
	 * Built at field initialisation with a weak reference to this activity, so queued carousel
	 * messages do not keep a finished activity reachable.
	 */
	public ImageHandler handler = new ImageHandler(new WeakReference<NurseDetailActivity>(this));
	private List<View> imagePageViews = null;
	/**
	 * Comes from the launching Intent; initView shows the phone button only when it equals "true".
	 * A missing extra leaves null here, and that check then throws.
	 */
	private String isShowPhonew="";
	/**
	 * Activity-level page index that mHandler applies to the pager before handling each message;
	 * ImageHandler keeps its own separate counter.
	 */
	private int currentItem = 0;
	private ImageView[] imageDots = null;
	
	//护工信息实体类
	private NurseDetail mNurseDetail;
	private PackageDetail mpackageDetail;
	/**
	 * One instance reused for every order started from this page; each booking path overwrites its
	 * fields before passing it on.
	 */
	private OrderDetail orderDetail = new OrderDetail();
	/**
	 * Number of units chosen in the order popup, kept at 1 or more; it is reset to 1 whenever the
	 * popup is built, cancelled or dismissed.
	 */
	private int orderCount = 1;
	private SlideImageLayout slideLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.near_nurse_detail);
		//获取从上一个Activity传递过来的数据
		if(getIntent().getExtras().getString("mNurseDetail")==null){
		mNurseDetail = (NurseDetail)getIntent().getExtras().getSerializable("mNurseDetail");
		}
		isShowPhonew = getIntent().getExtras().getString("isShowPhonew");
		initView();
		// mNurseDetail must be non-null from here on, because the title, the request and every
		// click handler read it.
		if(mNurseDetail.getNurseName() != null){
			activity_title_content.setText(mNurseDetail.getNurseName());
		}
		// Shows either the network error view or the loading view at once, then replaces
		// mNurseDetail with the server copy when the task finishes.
		requestData(1001);
		MyApplication.getApp().addActivity(mBaseContext);
	}
	
	/**
	 * Binds all views and routes their clicks to clickEvent. It must run before anything that
	 * sends a message to mHandler, since that handler touches these fields.
	 */
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		order_phone = (TextView) findViewById(R.id.order_phone);
		lin_auth_layout = (LinearLayout) findViewById(R.id.lin_auth_layout);
		nurse_image = (ImageView) findViewById(R.id.nurse_image);
		nurse_address = (TextView) findViewById(R.id.nurse_address);
		nurse_name = (TextView) findViewById(R.id.nurse_name);
		chakan_more = (TextView) findViewById(R.id.text1);
		user_pingjia_image = (CircularImage) findViewById(R.id.user_pingjia_image);
		pingjia_text = (TextView) findViewById(R.id.pingjia_text);
		user_pingjia_name = (TextView) findViewById(R.id.user_pingjia_name);
		praise_content = (TextView) findViewById(R.id.praise_content);
		praise_count = (TextView) findViewById(R.id.praise_count);
		tag_layout = (FixGridLayout) findViewById(R.id.tag_layout);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
        pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
		layout_schedule = (TextView) findViewById(R.id.panban_tv);
		text_nurse_order = (TextView) findViewById(R.id.text_nurse_order);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		layout_button = (LinearLayout) findViewById(R.id.layout_button);
		layout_nurse_info = (LinearLayout) findViewById(R.id.layout_nurse_info);
		mviewpager = (ViewPager) findViewById(R.id.slideshowView);
		imgsize = (TextView) findViewById(R.id.imgsize);
		oneImage = (ImageView) findViewById(R.id.oneImage);
		yuesao_level = (TextView) findViewById(R.id.yuesao_level);
		text_pingjia_number = (TextView) findViewById(R.id.text_pingjia_number);

		group = (ViewGroup) findViewById(R.id.point_group);
		imagePageViews = new ArrayList<View>();
		slideLayout = new SlideImageLayout(this);

		activity_back_btn.setOnClickListener(clickEvent);
		order_phone.setOnClickListener(clickEvent);
		chakan_more.setOnClickListener(clickEvent);
		layout_schedule.setOnClickListener(clickEvent);
		text_nurse_order.setOnClickListener(clickEvent);
		oneImage.setOnClickListener(clickEvent);
		nurse_image.setOnClickListener(clickEvent);
		lin_auth_layout.setOnClickListener(clickEvent);
		
		chakan_more.setText("更多评价");
		//自定义图片的高度和和宽度
		ViewGroup.LayoutParams mlp = nurse_image.getLayoutParams();   
		// Sizes the portrait square at a quarter of the screen width; for example, a 1080 px wide
		// display gives a 270 × 270 px image.
		mlp.height = DeviceInfo.getDisplayW(mBaseContext)/4;   
		mlp.width = DeviceInfo.getDisplayW(mBaseContext)/4; 
		nurse_image.setLayoutParams(mlp); 
		
		DeviceInfo.dipToPx(mBaseContext, 80);

        // Assumes isShowPhonew is non-null; the string "false" or any other value hides the
        // button.
        if(isShowPhonew.equals("true")){
			order_phone.setVisibility(View.VISIBLE);
		}else{
			order_phone.setVisibility(View.GONE);
		}
		
	}

/**
 * 重新绘制页面	
 */
@SuppressLint("NewApi") 
private void refreshViewData() {

	// Loads the portrait with 20 px rounded corners and falls back to the default user picture
	// when the URL is empty or invalid.
	ImageLoader.getInstance().displayImage(mNurseDetail.getPortraitUrl(), nurse_image,
			new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.user_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.user_default) // 设置图片Uri为空或是错误的时候显示的图片
					.displayer(new RoundedBitmapDisplayer(20))
					.cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
					.build(), null);
	nurse_name.setText(mNurseDetail.getNurseName());
	activity_title_content.setText(mNurseDetail.getNurseName());

	// Stops at the first type whose id is "3", so the level label stays visible only when such a
	// type exists; each earlier non-matching type hides it again.
	for(int i =0;i<mNurseDetail.getNurseTypeList().size();i++){
		if(mNurseDetail.getNurseTypeList().get(i).getTypeId().equals("3")){
			yuesao_level.setVisibility(View.VISIBLE);
			iscommonNurse = "0";
			mpackageDetail = mNurseDetail.getNurseTypeList().get(i).getPackageList().get(0);
			mpackageDetail.getPackageName();
			// Takes the first package of that type and shows its name with the first "套餐" replaced
			// by "月嫂". The package list must not be empty.
			yuesao_level.setText(mpackageDetail.getPackageName().replaceFirst("套餐", "月嫂"));
			break;
		}else{
			iscommonNurse = "1";
			yuesao_level.setVisibility(View.GONE);
		}
	}
	
	nurse_address.setText(mNurseDetail.getAddress());
	// Cleared first because refreshViewData rebuilds these coloured badges on each call; without
	// the clear they would pile up.
	layout_nurse_info.removeAllViews();
	layout_nurse_info.addView(setColorText(mBaseContext, mNurseDetail.getNativePlace()+"人", Color.parseColor("#63e4ad")));
	layout_nurse_info.addView(setColorText(mBaseContext, mNurseDetail.getAge()+"岁", Color.parseColor("#12c3d2")));
	layout_nurse_info.addView(setColorText(mBaseContext, mNurseDetail.getWorkAge()+"年护龄", Color.parseColor("#a993cb")));
	praise_content.setText(mNurseDetail.getIntrodution().toString());
	// Integer.valueOf needs a numeric love count; a value of 0 or below hides the counter, and a
	// positive one shows it with the number in red.
	if(Integer.valueOf(mNurseDetail.getLoveNum())<=0){
		praise_count.setVisibility(View.GONE);
	}else{
		praise_count.setVisibility(View.VISIBLE);
		praise_count.setText(Html.fromHtml("共有" + " <font color=red>" + mNurseDetail.getLoveNum()+ "</font> "+"位雇主喜欢") );
	}
	// The authentication entry is hidden for an empty count or "0"; any other string shows it.
	if(mNurseDetail.getNurseAuthCount().equals("")){
		lin_auth_layout.setVisibility(View.GONE);
	}else if(mNurseDetail.getNurseAuthCount().equals("0")){
		lin_auth_layout.setVisibility(View.GONE);
	}else{
		lin_auth_layout.setVisibility(View.VISIBLE);
	}
	// Emptied before the tags are added so a repeated refresh does not duplicate them.
	tag_layout.removeAllViews();
	for (int i = 0; i < mNurseDetail.getNurseTagList().size(); i++) {
		TextView button = new TextView(mBaseContext);
		button.setText(mNurseDetail.getNurseTagList().get(i).getTagName());
		button.setTextSize(15.0f);
		button.setPadding(10,2,10,2);
		button.setClickable(false);
		// Colours cycle through the first 12 entries of StringUtil.random_color by index, so tag
		// 13 reuses the colour of tag 1.
		button.setBackgroundColor(Color.parseColor(StringUtil.random_color[i % 12]));
		button.setTextColor(getResources().getColor(R.color.white));
		// View ids start at 1 for the first tag.
		button.setId(i + 1);
		tag_layout.addView(button);
	}
	// An empty evaluator name hides the whole evaluation block; otherwise the latest evaluation
	// and the total count are shown.
	if(mNurseDetail.getEvalUserName().equals("")){
		pingjia_layout.setVisibility(View.GONE);
	}else{
		pingjia_layout.setVisibility(View.VISIBLE);
		user_pingjia_name.setText(mNurseDetail.getEvalUserName());
		ImageUtils.setImageFast(mNurseDetail.getEvalUserPhoto(), user_pingjia_image, R.drawable.user_default);
		pingjia_text.setText(mNurseDetail.getEvaluate().toString());
		// An empty evaluation count is displayed as 0.
		if(mNurseDetail.getEvalNum().equals("")){
			text_pingjia_number.setText("全部评价(共"+ "0" + "条)");
		}else{
			text_pingjia_number.setText("全部评价(共"+ mNurseDetail.getEvalNum() + "条)");
		}
	}

}
	
	/**
	 * 
	 *@Title: setColorText 
	 *@Description: 设置带边框文字
	 *@param context
	 *@param nurse_info
	 *@param text_color
	 *@return
	 */
	private View setColorText(Context context,String nurse_info,int text_color){
		// Inflated without a parent, because the caller adds the returned view to
		// layout_nurse_info.
		View pingjia_view = LayoutInflater.from(context).inflate(R.layout.nurseinfo_textview,
				null);
		LinearLayout pingjia_lin = (LinearLayout)pingjia_view.findViewById(R.id.info_lin);
		TextView pingjia_textview = (TextView)pingjia_view.findViewById(R.id.info_textview);
		pingjia_textview.setText(nurse_info);
		pingjia_textview.setTextColor(text_color);
		pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));
		// The outer layout is painted in the text colour and the text in white, so the colour
		// frames the text only as far as the inflated layout leaves space between them.
		pingjia_lin.setBackgroundColor(text_color);
		return pingjia_view;
	}
/**
 * 
 *@Title: initCircle 
 *@Description: 设置广播默认圆点
 *@return void
 */
private void initCircle() {
	// Rebuilds one 15 × 15 px dot per page view. The first dot is filled to match the pager's
	// starting page, which maps to image index 0.
	group.removeAllViews();
	imageDots = new ImageView[imagePageViews.size()];
	for (int i = 0; i < imageDots.length; i++) {
		imageDots[i] = new ImageView(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,
				15);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(6, 0, 6, 0);

		imageDots[i].setLayoutParams(params);

		imageDots[i].setPadding(20, 0, 20, 0);
		// 设置默认图片
		if (i == 0) {
			imageDots[i].setBackgroundResource(R.drawable.fill_circle);
		} else {
			imageDots[i].setBackgroundResource(R.drawable.empty_circle);
		}
		group.addView(imageDots[i]);
	}
}

/**
 *@Title: requestData
 *@Description: 护工详情请求
 *@param queryTag
 */
private void requestData(int queryTag) {
	// With no network it shows the error view through message 1101 and never starts the task.
	if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
		mHandler.sendEmptyMessage(1101);
	} else {
		// The loading view is shown before the task starts so the user sees progress while the
		// request runs.
		mHandler.sendEmptyMessage(1106);
		new NurseDetailTask().execute();
	}
}
	   
	
	/**
	 * 
	 *@Title: initOrderWindow 
	 *@Description: 初始化弹出窗口
	 *@return void
	 */
	private void initOrderWindow(){

		// Builds a fresh popup on every call, and each rebuild resets its counter to 1.
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_detail_popupwindow, null);
		
		final ImageView  order_decrease = (ImageView) view.findViewById(R.id.order_decrease);
		ImageView  order_increase = (ImageView) view.findViewById(R.id.order_increase);
		
		final TextView  order_numbers = (TextView) view.findViewById(R.id.order_numbers);
		final TextView  order_price = (TextView) view.findViewById(R.id.order_price);
		final TextView  order_count = (TextView) view.findViewById(R.id.order_count);
		final TextView  order_charge = (TextView) view.findViewById(R.id.order_charge);
		final TextView  order_cancle = (TextView) view.findViewById(R.id.order_cancle);
		final TextView  order_submit = (TextView) view.findViewById(R.id.order_submit);
		TextView danshu = (TextView) view.findViewById(R.id.danshu);
		danshu.setText("天数");
		orderCount = 1;
		order_numbers.setText(new StringBuilder(String.valueOf(orderCount)).toString());
		order_price.setText(new StringBuilder(String.valueOf(mNurseDetail.getPrice())).append("元").toString());
		// The duration must be a numeric string. The number of units equals orderCount times the
		// duration; for example, 2 orders of duration 3 show "6" followed by the unit text.
		order_count.setText(new StringBuilder(String.valueOf(orderCount * Integer.valueOf(mNurseDetail.getDuration()).intValue())).append(mNurseDetail.getUnit()).toString());
		// The charge is price times count as a double; for example, price "200" with 3 orders
		// shows "600.0元".
		order_charge.setText(new StringBuilder(String.valueOf(Double.valueOf(mNurseDetail.getPrice()).doubleValue()*orderCount)).append("元").toString());

		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.order_decrease:
					// The counter never goes below 1. The decrease button switches to its disabled
					// picture once the counter is back at 1.
					if(orderCount != 1){
					    order_numbers.setText(String.valueOf(--orderCount));
					    order_count.setText(new StringBuilder(String.valueOf(orderCount * Integer.valueOf(mNurseDetail.getDuration()).intValue())).append(mNurseDetail.getUnit()).toString());
					    order_charge.setText(new StringBuilder(String.valueOf(Double.valueOf(mNurseDetail.getPrice()).doubleValue()*orderCount)).append("元").toString());
					    if(orderCount ==1){
					    	order_decrease.setBackgroundResource(R.drawable.no_delte_1);
					    }else{
					    	order_decrease.setBackgroundResource(R.drawable.date_delte_1);
					    }
					}
					break;
					
				case R.id.order_increase:
						// No upper bound is applied; each tap adds one unit and enables the
						// decrease button.
						order_numbers.setText(String.valueOf(++orderCount));
					    order_count.setText(new StringBuilder(String.valueOf(orderCount * Integer.valueOf(mNurseDetail.getDuration()).intValue())).append(mNurseDetail.getUnit()).toString());
					    order_charge.setText(new StringBuilder(String.valueOf(Double.valueOf(mNurseDetail.getPrice()).doubleValue()*orderCount)).append("元").toString());
					    order_decrease.setBackgroundResource(R.drawable.date_delte_1);
					break;
					
				case R.id.order_cancle:
					// The reset here is repeated by the dismiss listener, so the next popup starts
					// at 1 either way.
					orderCount = 1;
					orderPopupWindow.dismiss();
					break;
					
				case R.id.order_submit:
					// Copies the nurse fields and the chosen count into orderDetail. The total
					// price is recomputed the same way as the charge shown in the popup.
					Intent public_order = new Intent(mBaseContext, HuGongYuYueOne.class);
		        	orderDetail.setNurseId(mNurseDetail.getNurseId());
		        	orderDetail.setNurseName(mNurseDetail.getNurseName());
		        	orderDetail.setNurseAge(mNurseDetail.getAge());
		        	orderDetail.setNativePlace(mNurseDetail.getNativePlace());
		        	orderDetail.setNursePortraitUrl(mNurseDetail.getPortraitUrl());
		        	orderDetail.setWorkAge(mNurseDetail.getWorkAge());
		        	orderDetail.setAmount(String.valueOf(orderCount));
		        	orderDetail.setDuration(String.valueOf(orderCount * Integer.valueOf(mNurseDetail.getDuration()).intValue()));
		        	// A PackageId extra from the Intent takes precedence; otherwise a nurse with
		        	// exactly one type uses that type's id, and any other case uses "12".
		        	if (getIntent().getExtras().getString("PackageId") != null){
		        		orderDetail.setPackageId(getIntent().getExtras().getString("PackageId"));
		        	}else if(mNurseDetail.getNurseTypeList().size() == 1){
		        		orderDetail.setPackageId(mNurseDetail.getNurseTypeList().get(0).getTypeId());
		        	}else {
						orderDetail.setPackageId("12");
					}
		        	orderDetail.setTotalPrice(new StringBuilder(String.valueOf(Double.valueOf(mNurseDetail.getPrice()).doubleValue()*orderCount)).toString());
		        	public_order.putExtra("orderDetail", orderDetail);
		        	public_order.putExtra("mNurseDetail", mNurseDetail);
		        	startActivity(public_order);
		        	orderPopupWindow.dismiss();
					break;

				default:
					break;
				}
			}
		};
		
		order_decrease.setOnClickListener(onClickListener);
		order_increase.setOnClickListener(onClickListener);
		order_cancle.setOnClickListener(onClickListener);
		order_submit.setOnClickListener(onClickListener);
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the popup spans the full width at its
		// natural height.
		orderPopupWindow = new PopupWindow(view,-1,-2);
		// Resets the counter however the popup closes, including outside touches, so a later
		// direct booking starts from 1.
		orderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				orderCount =1;
			}
		});
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderPopupWindow.setOutsideTouchable(true);
		orderPopupWindow.setTouchable(true);
		orderPopupWindow.setAnimationStyle(R.style.Animation2);
		orderPopupWindow.showAtLocation(text_nurse_order, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Drives the page state with three codes: 1101 shows the network error, 1106 shows loading,
	 * and 1103 builds the photo area and reveals the details.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch for every message, so each state change also moves the pager
			// to currentItem.
			mviewpager.setCurrentItem(currentItem);
			switch (msg.what) {
			case 1101:
				layout_detail.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);

				loadingview.setVisibility(View.GONE);
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
                
				break;
			case 1106:
				layout_detail.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				//进度条与内容页面关联
				loadingview.setVisibility(View.VISIBLE);
				break;
			case 1103:
				// Zero photos show a default picture, one photo shows a single image, and two or
				// more build the sliding carousel with a count label.
				if(mNurseDetail.getImgList().size() == 0){
					imgsize.setVisibility(View.GONE);
					mviewpager.setVisibility(View.GONE);
					oneImage.setVisibility(View.VISIBLE);
					oneImage.setBackgroundResource(R.drawable.photo_default);
				}else if (mNurseDetail.getImgList().size() == 1){
					imgsize.setVisibility(View.GONE);
					mviewpager.setVisibility(View.GONE);
					oneImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(mNurseDetail.getImgList().get(0).getPhotoPath(), oneImage,
							new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.banner)
							.showImageForEmptyUri(R.drawable.banner)
							.cacheInMemory()
							.cacheOnDisc()
							.build(), null);
				}else{
					imgsize.setVisibility(View.VISIBLE);
					imgsize.setText("共" + mNurseDetail.getImgList().size() + "张");
					// 绑定图片地址
					if(mNurseDetail.getImgList().size() > 5 ){
						for (int i = 0; i < 5; i++) {
						    imagePageViews.add(slideLayout.getSlideImageLayout(mNurseDetail,i));
					    }
					}else{
						for (int i = 0; i < mNurseDetail.getImgList().size(); i++) {
							imagePageViews.add(slideLayout.getSlideImageLayout(mNurseDetail,i));
						}
					}
					//显示原点
					initCircle();
					// 设置mViewPager
					mviewpager.setAdapter(new SlideImageAdapter());
					mviewpager.setOnPageChangeListener(new MyListener());
					// The adapter reports Integer.MAX_VALUE pages, so starting at 300 lets the
					// user swipe backwards as well. 300 is a multiple of 2, 3, 4 and 5, so it
					// lands on image index 0, matching the filled first dot.
					mviewpager.setCurrentItem(300);
				}
				
				// Each 1103 branch ends with the details visible and the loading and error views
				// hidden.
				layout_detail.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				
				loadingview.setVisibility(View.GONE);
                
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		//已付款时隐藏电话按钮
		boolean mIsPayed = PreferenceUtils.getPrefBoolean(mBaseContext, "isPay", false);
		// When the isPay flag is set, the state is forced to "1" just before the check, so this
		// branch always hides the phone button. The flag is then cleared so it acts only once.
		if (mIsPayed == true) {
			mNurseDetail.setState("1");
			if (mNurseDetail.getState().equals("0")){
				order_phone.setVisibility(View.VISIBLE);
			} else {
				order_phone.setVisibility(View.GONE);
			}
			PreferenceUtils.setPrefBoolean(mBaseContext, "isPay", false);	
		}
		
	}

	@Override
	public void onStart() {
		// After the first delay, MSG_BREAK_SILENT starts the MSG_UPDATE_IMAGE chain, which then
		// repeats every MSG_DELAY (3 s).
		super.onStart();
		//开始轮播效果
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT, ImageHandler.MSG_DELAY);
	}

	@Override
	public void onStop() {
		// Removing every pending message stops the auto-advance chain until onStart queues it
		// again.
		super.onStop();
		//停止轮播效果
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Shared by the page buttons and the confirm dialog; the dialog's cancel and confirm ids reach
	 * this listener through setmOnClickListener.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
				
			case R.id.order_phone:
				// The dial confirmation appears only when a contact phone exists; an empty number
				// makes the button do nothing.
				if (!mNurseDetail.getContactPhone().equals("")) {
					mConfirmDialog = new ConfirmDialog(mBaseContext,
							R.style.MyDialog);
					mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
					mConfirmDialog.setContent("拨打电话" +" : " + " " + mNurseDetail.getContactPhone());
					mConfirmDialog.setTouchOutside(true);
					mConfirmDialog.setmOnClickListener(clickEvent);
				}
				break;
				
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
				
			case R.id.dlg_confirm:
					Intent intent = new Intent();
					// ACTION_DIAL opens the dialer with the number already entered and does not
					// place the call itself.
					Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mNurseDetail.getContactPhone()));
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NurseDetailActivity.this.startActivity(intent1);
				mConfirmDialog.dismiss();
				break;
				
			case R.id.text1:
				Intent more_pingjia = new Intent(mBaseContext, NursePingjiaDetail.class);
				Bundle more_bundle = new Bundle();
				more_bundle.putSerializable("mNurseDetail", mNurseDetail);
				more_pingjia.putExtras(more_bundle);
				startActivity(more_pingjia);
				break;
				
			case R.id.oneImage:
				Intent sintent = new Intent(NurseDetailActivity.this, PhotoAlnumActivity.class);
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("mNurseDetail", mNurseDetail);
				sintent.putExtras(mbundle);
				startActivity(sintent);
				break;
				
				
			case R.id.nurse_image:
				Intent image_intent = new Intent(mBaseContext, SpaceImageDetailActivity.class);
				image_intent.putExtra("images", mNurseDetail.getPortraitUrl());
				// Passes the portrait's screen position and size so the image viewer can start
				// from the spot where the thumbnail sits.
				int[] location = new int[2];
				nurse_image.getLocationOnScreen(location);
				image_intent.putExtra("locationX", location[0]);
				image_intent.putExtra("locationY", location[1]);
				image_intent.putExtra("width", nurse_image.getWidth());
				image_intent.putExtra("height", nurse_image.getHeight());
				startActivity(image_intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;	
				
			case R.id.lin_auth_layout:
				Intent nurse_auth_intent = new Intent(mBaseContext, NurseAuthActivity.class);
				nurse_auth_intent.putExtra("NurseId",mNurseDetail.getNurseId());
				startActivity(nurse_auth_intent);
				break;		
				
			case R.id.panban_tv:
				Intent schedule_Intent = new Intent(mBaseContext, NurseScheduleActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("mNurseDetail", mNurseDetail);
				schedule_Intent.putExtras(bundle1);
				startActivity(schedule_Intent);
				break;
				
			case R.id.text_nurse_order:
				// Any duration other than "1" goes straight to booking with the current
				// orderCount; a duration of "1" first opens the popup to choose the number of
				// units.
				if(!mNurseDetail.getDuration().equals("1")){
					Intent public_order = new Intent(mBaseContext, HuGongYuYueOne.class);
		        	orderDetail.setNurseId(mNurseDetail.getNurseId());
		        	orderDetail.setNurseName(mNurseDetail.getNurseName());
		        	orderDetail.setNurseAge(mNurseDetail.getAge());
		        	orderDetail.setNativePlace(mNurseDetail.getNativePlace());
		        	orderDetail.setNursePortraitUrl(mNurseDetail.getPortraitUrl());
		        	orderDetail.setWorkAge(mNurseDetail.getWorkAge());
		        	orderDetail.setAmount(String.valueOf(orderCount));
		        	orderDetail.setDuration(String.valueOf(orderCount * Integer.valueOf(mNurseDetail.getDuration()).intValue()));
		        	if (getIntent().getExtras().getString("PackageId") != null){
		        		// A one-character PackageId is replaced by the first package of the first
		        		// nurse type, and a longer one is used as given.
		        		if(getIntent().getExtras().getString("PackageId").length() == 1){
		        			orderDetail.setPackageId(mNurseDetail.getNurseTypeList().get(0).getPackageList().get(0).getPackageId());
		        		}else{
		        			orderDetail.setPackageId(getIntent().getExtras().getString("PackageId"));
		        		}
		        	}else if(mNurseDetail.getNurseTypeList().get(0).getTypeId().equals("3")){
		        		// Without a PackageId extra, the package id is set only when the first
		        		// type has id "3"; otherwise orderDetail keeps whatever package id an
		        		// earlier order left there.
		        		orderDetail.setPackageId(mNurseDetail.getNurseTypeList().get(0).getPackageList().get(0).getPackageId());
		        	}
		        	orderDetail.setTotalPrice(new StringBuilder(String.valueOf(Double.valueOf(mNurseDetail.getPrice()).doubleValue()*orderCount)).toString());
		        	public_order.putExtra("orderDetail", orderDetail);
		        	public_order.putExtra("mNurseDetail", mNurseDetail);
		        	startActivity(public_order);
					}else{
						initOrderWindow();
					}
				
				break;
				
			default:
				break;
			}

		}
	};
	
	/**
	 * 图片轮播的无限循环适配器
	 */
	private  class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The huge count makes the pager seem endless; instantiateItem maps each position back
			// into imagePageViews with a modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pairs with instantiateItem: each page view is detached here so it can be added again at
		 * another position later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		/**
		 * Maps a position to an image index; for example, position 301 with 3 images gives 301 % 3
		 * = 2, the third image.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			/**
			 * 页数无限循环会用到mod
			 */
	        int i = position % imagePageViews.size();

			// Java's % can give a negative result for a negative position, so the size is added to
			// bring the index back into range.
			if (i < 0) {

				i = i + imagePageViews.size();
			}
			View view = imagePageViews.get(i);
			ViewParent vp = view.getParent();

			// A View can have only one parent, so when the cached view is still attached to a
			// neighbouring page, a fresh copy of the same image is built instead.
			if (vp != null) {
				// 同一张图正显示在相邻页 (只有两三张图时), 这一页另建一张
				view = slideLayout.getSlideImageLayout(mNurseDetail, i);
			}
			((ViewGroup) container).addView(view);

			return view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returning null means the pager saves no adapter state, and restoreState above does
		 * nothing.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}


	}
	
	public ViewPager getMslideshowview() {
		return mviewpager;
	}

	public void setMslideshowview(ViewPager mslideshowview) {
		this.mviewpager = mslideshowview;
	}

	/**
	 * 轮播页面切换监听
	 */
	class MyListener implements ViewPager.OnPageChangeListener {
		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Together with onPageSelected, this connects the user's swiping to ImageHandler's
			// timer and page counter.
			switch (arg0) {
			// State 0 means idle: the auto-advance is queued again one delay after the user lets
			// go.
			case 0: // 什么都没做
				// 重新设定自动滚动
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
						ImageHandler.MSG_DELAY);
				break;

			// State 1 means dragging: MSG_KEEP_SILENT makes ImageHandler drop the pending update,
			// so the carousel stops moving under the user's finger.
			case 1:// 开始滚动
				// 停止滚动
				handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
				break;

			default:
				break;
			}
		}

		// 当当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int arg0) {
			// Reports the selected position so that ImageHandler's next tick continues from here
			// and not from its own older count.
			handler.sendMessage(Message.obtain(handler,ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
			// Reduces the endless position to a dot index; for example, page 302 with 3 images
			// highlights dot 2 and empties the others.
			int currentPosition = arg0 % imagePageViews.size();
			for (int i = 0; i < imagePageViews.size(); i++) {
				imageDots[currentPosition]
						.setBackgroundResource(R.drawable.fill_circle);
				// 设置当前引导页为选中状态
				if (currentPosition != i) {
					imageDots[i]
							.setBackgroundResource(R.drawable.empty_circle);
				}
			}
			System.out.println("当前是第" + arg0 + "页");
		}

	}

	/**
	 * 图片轮播控制
	 */
	class ImageHandler extends Handler {

		/**
		 * Carousel message codes: 1 advances one page, 2 pauses, 3 starts the cycle, and 4 records
		 * the current page.
		 */
		public static final int MSG_UPDATE_IMAGE = 1;
		public static final int MSG_KEEP_SILENT = 2;
		public static final int MSG_BREAK_SILENT = 3;
		public static final int MSG_PAGE_CHANGED = 4;

		// 轮播间隔时间
		public static final long MSG_DELAY = 3000L;

		// 使用弱引用避免Handler泄露
		private WeakReference<NurseDetailActivity> weakReference;
		/**
		 * Separate from the activity's currentItem field; it tracks the page the carousel will
		 * move on from.
		 */
		private int currentItem = 0;

		public ImageHandler(WeakReference<NurseDetailActivity> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Returns early once the activity has been collected, so no UI is touched after that.
			NurseDetailActivity activity = weakReference.get();

			if (activity == null) {
				//Activity已经回收，无需再处理UI了
				return;
			}
			//检查消息队列并移除未发的消息，避免消息重复
			if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				// Every message first clears any queued update, so at most one advance chain is
				// ever pending. MSG_KEEP_SILENT has no case below, so this removal alone is what
				// pauses the carousel.
				activity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
				// Moves to the next position and schedules the following tick, which repeats every
				// three seconds until something removes it.
				case MSG_UPDATE_IMAGE:
					currentItem++;
					activity.mviewpager.setCurrentItem(currentItem);
					//准备下次播放
					activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				// Only schedules the first tick, so the carousel starts moving one delay after
				// being started.
				case MSG_BREAK_SILENT:
					activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				// msg.arg1 carries the selected page from onPageSelected.
				case MSG_PAGE_CHANGED:
					//记录当前的页号，避免播放的时候页面显示不正确。
					currentItem = msg.arg1;
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 
	 *@ClassName: NurseDetailTask 
	 *@Description: 请求到护工详情数据
	 */
    private class NurseDetailTask extends AsyncTask<String, Integer, String>{
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	/**
    	 * Runs on a worker thread. It only reads mNurseDetail's id and leaves every view update to
    	 * onPostExecute.
    	 */
    	@Override
    	protected String doInBackground(String... param) {
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("NurseId", mNurseDetail.getNurseId());
    		// Sends the nurse id to the service under the method name "NurseDetail". The reply is
    		// a JSON string, or whatever HttpUtils_2.doPost returns on failure.
    		String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
    				new DataForApi(mBaseContext,
    						"NurseDetail", map).getNameValuePairWithoutSign());
    		System.out.println(strResult);
    		// Dereferences the reply, so doPost must return a non-null string.
    		return strResult.toString();
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		// Expects a JSON object with a "Code" field; "0" carries the nurse record in "Data",
    		// and other codes carry a "Msg".
    		try {
    			JSONObject jo3 = new JSONObject(result);
    			String resultCode = jo3.getString("Code");
    			if (resultCode.equals("0")) {
    				// The server copy replaces the object that came from the Intent, so every
    				// later click uses the reloaded fields.
    				mNurseDetail = JsonUtil.Json2T(jo3.getJSONObject("Data").toString(),NurseDetail.class);
					// The message is only queued, so refreshViewData below runs first on this
					// thread and mHandler builds the photos from the same new object afterwards.
					mHandler.sendEmptyMessage(1103);
    				refreshViewData();
    			}else {
    				// A message is shown for an error code unless StringUtil.isNoData reports that
    				// code.
    				if(!StringUtil.isNoData(resultCode)){
    					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
    				}
    			}
    		} catch (JSONException e) {
    			// A reply that is not valid JSON, or lacks the expected fields, switches the page
    			// to the network error view.
    			e.printStackTrace();
    			mHandler.sendEmptyMessage(1101);
    		}
    	}
    }
}
