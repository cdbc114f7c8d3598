/*
 * Shows one nurse's detail page. The page starts from a NurseDetail passed in the intent, fetches
 * fresh detail in NurseDetailTask and replaces mNurseDetail with it. It then posts 1103 to
 * mHandler to build the photo pager and calls refreshViewData to fill the text, tags, packages and
 * review block. mHandler switches among the loading (1106), error (1101) and content (1103)
 * panels. The photo pager is an endless SlideImageAdapter that ImageHandler advances every three
 * seconds; it pauses while the user drags and restarts in onStart. Choosing a package row sets
 * subPackageDetail, which the order popup reads to price the order and hand an OrderDetail to
 * MassageYuYueOne, while the schedule dialog is built once from a separate schedule request.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.ToastDialog;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.a.http.DataForApi;
import com.mivotra.yy.a.http.HttpUtils_2;
import com.mivotra.yy.bbs.SpaceImageDetailActivity;
import com.mivotra.yy.nurse.bean.MassageScheduleDetail;
import com.mivotra.yy.nurse.bean.MassageTimeDetail;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.nurse.bean.SubPackageDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.JsonUtil;
import com.mivotra.yy.util.PreferenceUtils;
import com.mivotra.yy.util.StringUtil;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.CircularImage;
import com.mivotra.yy.view.FixGridLayout;
import com.mivotra.yy.view.SlideImageLayout;
import com.mivotra.yy.widget.dialogs.ConfirmDialog;
import com.mivotra.yy.widget.tool.tabpager.HorizontalScrollTab;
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
 * mHandler is an anonymous Handler bound to the main looper, so the HandlerLeak lint check is
 * suppressed. ImageHandler, by contrast, reaches the activity through a WeakReference.
 */
@SuppressLint("HandlerLeak")
public class MassageDetailActivity extends ParentActivity {

	/**
	 * layout_nurse_info and layout_group_package are emptied and refilled each time
	 * refreshViewData or initSubPackage runs, so they never pile up duplicate rows.
	 */
	private LinearLayout data_layout, pingjia_layout, 
			layout_nurse_info, layout_group_package, layout_button ,loadingview ;
	private TextView activity_back_btn, activity_title_content, layout_schedule, text_massage_order, mv_tv, nurse_address,
			nurse_name, praise_content, user_pingjia_name, pingjia_text, praise_count, text_pingjia_number,chakan_more;
	private ImageView nurse_image;
	private PopupWindow orderPopupWindow;
	private MassageScheduleAdapter massageScheduleAdapter;
	private SlideImageLayout slideLayout = null;
	private ViewPager mviewpager;
	private ImageView[] imageDots = null; // 图片下面的那些点
	private ViewGroup group;
	private TextView order_phone ,imgsize;
	private ImageView oneImage;
	private CircularImage user_pingjia_image;
	private RelativeLayout network_error, layout_detail;
	private NurseDetail mNurseDetail;
	private MassageScheduleDetail mNurseSchedule;
	public static int position = 0;
	private FixGridLayout tag_layout;
	private Dialog scheduleDialog = null;
	private HorizontalScrollTab massage_package_tab;
	private LinearLayout lin_package_layout;
	private ConfirmDialog mConfirmDialog;
	private LinearLayout lin_auth_layout;
	/**
	 * Drives the photo carousel. It is created with the activity so that it already exists when
	 * onStart posts the first resume message.
	 */
	private ImageHandler handler = new ImageHandler(
			new WeakReference<MassageDetailActivity>(this));
	/**
	 * Read from the intent extra in onCreate before initView runs. Only the exact string "true"
	 * shows the phone button, and initView calls equals on it, so the extra has to be supplied.
	 */
	private String isShowPhonew = "";
	private ScrollView nurse_scrollview;
	private ImageView order_decrease, order_increase;
	private TextView order_numbers,
	order_price, order_count, order_charge, order_cancle, order_submit;
	/**
	 * This activity field is only initialised here. The carousel keeps its own running page number
	 * in ImageHandler.currentItem.
	 */
	private int currentItem = 0;
	/**
	 * The order popup's content is inflated once in initView. initOrderWindow wraps this same view
	 * in a new PopupWindow each time it runs.
	 */
	private View view;
	/**
	 * Holds at most five slide pages. SlideImageAdapter reads them by position modulo the list
	 * size.
	 */
	private List<View> imagePageViews = new ArrayList<View>();
	/**
	 * This is the same list instance given to massageScheduleAdapter. Clearing and refilling it
	 * and then calling notifyDataSetChanged is how the day tabs swap the grid contents.
	 */
	private List<MassageTimeDetail> ScheduleList = new ArrayList<MassageTimeDetail>();
	/**
	 * The sub-package currently chosen. initSubPackage sets it for the pre-checked row and row
	 * clicks change it; initOrder and the submit button read its price, duration, unit and minimum
	 * people.
	 */
	private SubPackageDetail subPackageDetail = new SubPackageDetail();
	/**
	 * One instance is reused for every submit; its fields are overwritten before each launch of
	 * MassageYuYueOne.
	 */
	private OrderDetail orderDetail = new OrderDetail();

	/**
	 * Runs on the main thread and turns status codes into panel visibility. Background tasks and
	 * requestData post to it rather than touching views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message first moves the pager to the activity's currentItem, before the switch.
			// Case 1103 then overrides this with page 300.
			mviewpager.setCurrentItem(currentItem);
			switch (msg.what) {
				case 1101:
					network_error.setVisibility(View.VISIBLE);
					loadingview.setVisibility(View.GONE);
					layout_detail.setVisibility(View.GONE);
					ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
					break;
				case 1103:
					// Zero photos: the counter and pager are hidden and the single image view
					// shows the default picture instead.
					if (mNurseDetail.getImgList().size() == 0) {
						imgsize.setVisibility(View.GONE);
						mviewpager.setVisibility(View.GONE);
						oneImage.setVisibility(View.VISIBLE);
						oneImage.setBackgroundResource(R.drawable.photo_default);
					} else if (mNurseDetail.getImgList().size() == 1) {
						imgsize.setVisibility(View.GONE);
						mviewpager.setVisibility(View.GONE);
						oneImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(mNurseDetail.getImgList().get(0).getPhotoPath(), oneImage,
								new DisplayImageOptions.Builder()
										.showStubImage(R.drawable.banner) 
										.showImageForEmptyUri(R.drawable.banner)
										.cacheInMemory().cacheOnDisc().build(),
								null);
					} else {
						// Two or more photos: pages and dots are rebuilt from scratch. For
						// example, 8 photos show the label "共8张" but only build 5 pages.
						imagePageViews.clear();
						imgsize.setVisibility(View.VISIBLE);
						imgsize.setText("共"+mNurseDetail.getImgList().size()+"张");
						// The page list is capped at five views no matter how many photos the
						// nurse has.
						if (mNurseDetail.getImgList().size() > 5) {
							for (int i = 0; i < 5; i++) {
								imagePageViews.add(slideLayout.getSlideImageLayout(mNurseDetail,i));
							}
						} else {
							for (int i = 0; i < mNurseDetail.getImgList().size(); i++) {
								imagePageViews.add(slideLayout.getSlideImageLayout(mNurseDetail,i));
							}
						}
						// Must run after imagePageViews is filled, because the number of dots is
						// taken from that list's size.
						initCircle();
						mviewpager.setAdapter(new SlideImageAdapter());
						mviewpager.setOnPageChangeListener(new MyListener());
						// Starting far from zero lets the user swipe backwards as well. 300 is
						// divisible by 2, 3, 4 and 5, so every possible page count opens on the
						// first photo (300 % 3 = 0, 300 % 4 = 0, and so on).
						mviewpager.setCurrentItem(300);
					}
					network_error.setVisibility(View.GONE);
					loadingview.setVisibility(View.GONE);
					layout_detail.setVisibility(View.VISIBLE);
					break;
				// Loading state, posted by requestData just before NurseDetailTask starts.
				case 1106:
					layout_detail.setVisibility(View.GONE);
					network_error.setVisibility(View.GONE);
					loadingview.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * mNurseDetail and isShowPhonew must be set before initView and requestData. initView reads
	 * isShowPhonew, and the task reads the nurse id from mNurseDetail.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.massage_detail);
		// Bundle.getString returns null when the value under the key is not a String, which is the
		// case for a serialized NurseDetail, so the object is read in this branch.
		if (getIntent().getExtras().getString("mNurseDetail") == null) {
			mNurseDetail = (NurseDetail) getIntent().getExtras().getSerializable("mNurseDetail");
		}
		isShowPhonew = getIntent().getExtras().getString("isShowPhonew");
		initView();
		// The title is set from the passed-in object so the name shows while the request is still
		// running.
		if (mNurseDetail.getNurseName() != null) {
			activity_title_content.setText(mNurseDetail.getNurseName());
		}
		massageScheduleAdapter = new MassageScheduleAdapter(mBaseContext, ScheduleList);
		// Shows the loading panel, or the error panel when there is no network, and starts the
		// detail fetch.
		requestData(1001);
		// Registers this screen in MyApplication's activity list.
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		order_phone = (TextView) findViewById(R.id.order_phone);
		// 联系电话
		lin_auth_layout = (LinearLayout) findViewById(R.id.lin_auth_layout); // 认证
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
		layout_button = (LinearLayout) findViewById(R.id.layout_button);
		layout_schedule = (TextView) findViewById(R.id.paiban_tv);
		mv_tv = (TextView) findViewById(R.id.mv_tv);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		layout_nurse_info = (LinearLayout) findViewById(R.id.layout_nurse_info);
		layout_group_package = (LinearLayout) findViewById(R.id.layout_group_package);
		text_massage_order = (TextView) findViewById(R.id.text_massage_order);
		mviewpager = (ViewPager) findViewById(R.id.slideshowView);
		text_pingjia_number = (TextView) findViewById(R.id.text_pingjia_number);
		imgsize = (TextView) findViewById(R.id.imgsize);
		oneImage = (ImageView) findViewById(R.id.oneImage);
		group = (ViewGroup) findViewById(R.id.point_group);
		massage_package_tab = (HorizontalScrollTab) findViewById(R.id.massage_package_tab);
		lin_package_layout = (LinearLayout) findViewById(R.id.lin_package_layout);
		nurse_scrollview = (ScrollView) findViewById(R.id.nurse_scrollview);
		imagePageViews = new ArrayList<View>();
		slideLayout = new SlideImageLayout(this);// 滑动图层
		activity_back_btn.setOnClickListener(clickEvent);
		order_phone.setOnClickListener(clickEvent);
		chakan_more.setOnClickListener(clickEvent);
		layout_schedule.setOnClickListener(clickEvent);
		oneImage.setOnClickListener(clickEvent);
		text_massage_order.setOnClickListener(clickEvent);
		mv_tv.setOnClickListener(clickEvent);
		lin_auth_layout.setOnClickListener(clickEvent);
		nurse_image.setOnClickListener(clickEvent);
		chakan_more.setText("更多评价");
		// Makes the portrait square, with each side a quarter of the display width; for example,
		// 1080 px gives 270 × 270.
		ViewGroup.LayoutParams mlp = nurse_image.getLayoutParams();
		mlp.height = DeviceInfo.getDisplayW(mBaseContext) / 4;
		mlp.width = DeviceInfo.getDisplayW(mBaseContext) / 4;
		nurse_image.setLayoutParams(mlp);
		DeviceInfo.dipToPx(mBaseContext, 80);
		// The phone button is shown only when the intent extra equals "true".
		if (isShowPhonew.equals("true")) {
			order_phone.setVisibility(View.VISIBLE);
		} else {
			order_phone.setVisibility(View.GONE);
		}

		// 订单
		view = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_detail_popupwindow, null);
		// The popup views live in fields because initOrder and the popup click handler update them
		// after every package change.
		order_decrease = (ImageView) view.findViewById(R.id.order_decrease);
		order_increase = (ImageView) view.findViewById(R.id.order_increase);
		order_numbers = (TextView) view.findViewById(R.id.order_numbers);
		order_price = (TextView) view.findViewById(R.id.order_price);
		order_count = (TextView) view.findViewById(R.id.order_count);
		order_charge = (TextView) view.findViewById(R.id.order_charge);
		order_cancle = (TextView) view.findViewById(R.id.order_cancle);
		order_submit = (TextView) view.findViewById(R.id.order_submit);
	}

	/**
	 * Fills the page from mNurseDetail after a successful fetch. NurseDetailTask calls it right
	 * after posting 1103, so it runs before mHandler handles that message.
	 */
	@SuppressLint("NewApi")
	private void refreshViewData() {
		// The video entry is hidden only when the URL equals the empty string.
		if ("".equals(mNurseDetail.getVedioUrl())) {
			mv_tv.setVisibility(View.GONE);
		} else {
			mv_tv.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(mNurseDetail.getPortraitUrl(),
				nurse_image,
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.user_default)
						.showImageForEmptyUri(R.drawable.user_default)
						.displayer(new RoundedBitmapDisplayer(20))
						.cacheInMemory().cacheOnDisc().build(), null);
		nurse_name.setText(mNurseDetail.getNurseName());
		activity_title_content.setText(mNurseDetail.getNurseName());
		// 价格设置 小中大
		SpannableString sp = new SpannableString("￥" + mNurseDetail.getPrice()
				+ "/"
				+ (mNurseDetail.getDuration().equals("1") ? "" : mNurseDetail.getDuration()) 
				+ mNurseDetail.getUnit());
		sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f66")), 1, mNurseDetail.getPrice().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(0.7f), mNurseDetail.getPrice().length() + 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nurse_address.setText(mNurseDetail.getAddress());

		// Clears the badges first so that repeated refreshes do not duplicate them, then adds
		// three coloured badges: native place, age and years of work.
		layout_nurse_info.removeAllViews();
		layout_nurse_info.addView(setColorText(mBaseContext, mNurseDetail.getNativePlace() + "人",
				Color.parseColor("#63e4ad")));
		layout_nurse_info.addView(setColorText(mBaseContext, mNurseDetail.getAge() + "岁",
				Color.parseColor("#12c3d2")));
		layout_nurse_info.addView(setColorText(mBaseContext, mNurseDetail.getWorkAge()+ "年护龄",
				Color.parseColor("#a993cb")));

		praise_content.setText(mNurseDetail.getIntrodution().toString());
		// loveNum is parsed as an integer; zero or a negative number hides the count line, and any
		// other value shows it with the number in red.
		if (Integer.valueOf(mNurseDetail.getLoveNum()) <= 0) {
			praise_count.setVisibility(View.GONE);
		} else {
			praise_count.setVisibility(View.VISIBLE);
			praise_count.setText(Html.fromHtml("共有 <font color=red>"+ mNurseDetail.getLoveNum()+ "</font> 位雇主喜欢"));
		}
		// 标签
		tag_layout.removeAllViews();
		// Tag colours cycle through StringUtil.random_color by i % 12, so the 13th tag reuses the
		// first colour. Ids start at 1.
		for (int i = 0; i < mNurseDetail.getNurseTagList().size(); i++) {
			TextView button = new TextView(mBaseContext);
			button.setText(mNurseDetail.getNurseTagList().get(i).getTagName());
			button.setTextSize(15);
			button.setPadding(10, 2, 10, 2);
			button.setClickable(false);
			button.setBackgroundColor(Color.parseColor(StringUtil.random_color[i % 12]));
			button.setTextColor(getResources().getColor(R.color.white));
			button.setId(i + 1);
			tag_layout.addView(button);
		}
		// The authentication entry is hidden when the count is empty or "0".
		if (mNurseDetail.getNurseAuthCount().equals("") ||mNurseDetail.getNurseAuthCount().equals("0")) {
			lin_auth_layout.setVisibility(View.GONE);
		} else {
			lin_auth_layout.setVisibility(View.VISIBLE);
		}
		initGroupPackage();
		text_pingjia_number.setText("雇主评价");

		// The review block appears only when the reviewer name is non-empty. Names that pass
		// isMobileNO are shown masked by keepSecretOfPhone.
		if (mNurseDetail.getEvalUserName().equals("")) {
			pingjia_layout.setVisibility(View.GONE);
		} else {
			pingjia_layout.setVisibility(View.VISIBLE);
			if (StringUtil.isMobileNO(mNurseDetail.getEvalUserName())) {
				user_pingjia_name.setText(StringUtil.keepSecretOfPhone(mNurseDetail.getEvalUserName()));
			} else {
				user_pingjia_name.setText(mNurseDetail.getEvalUserName());
			}
			ImageUtils.setImageFast(mNurseDetail.getEvalUserPhoto(),
					user_pingjia_image, R.drawable.user_default);
			pingjia_text.setText(mNurseDetail.getEvaluate().toString());
		}
	}

	/**
	 * Inflates one badge: the outer LinearLayout is filled with the colour, and the inner TextView
	 * has a white background with text in the same colour.
	 */
	private View setColorText(Context context, String text, int color) {
		View pingjia_view = LayoutInflater.from(context).inflate(R.layout.nurseinfo_textview, null);
		LinearLayout pingjia_lin = (LinearLayout) pingjia_view.findViewById(R.id.info_lin);
		TextView pingjia_textview = (TextView) pingjia_view.findViewById(R.id.info_textview);
		pingjia_textview.setText(text);
		pingjia_textview.setTextColor(color);
		pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));
		pingjia_lin.setBackgroundColor(color);
		return pingjia_view;
	}

	/**
	 * 图片下面那几个点的background设置
	 */
	private void initCircle() {
		group.removeAllViews();
		imageDots = new ImageView[imagePageViews.size()]; // 点的个数与图片个数一致
		for (int i = 0; i < imageDots.length; i++) {
			imageDots[i] = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.gravity = Gravity.CENTER_HORIZONTAL; // 居中
			params.setMargins(6, 0, 6, 0);
			imageDots[i].setLayoutParams(params);
			imageDots[i].setPadding(20, 0, 20, 0);
			if (i == 0) // 初始进页面，设置第一个点背景为填充色
				imageDots[i].setBackgroundResource(R.drawable.fill_circle);
			else
				imageDots[i].setBackgroundResource(R.drawable.empty_circle);
			group.addView(imageDots[i]);
		}
	}

	/**
	 * Collects the package names for the tabs. It also finds the tab and row whose sub-package id
	 * equals the intent's "PackageId" extra; with no match both flags keep their previous values
	 * (0 at first), and with several matches the last one wins.
	 */
	private void initGroupPackage() {
		List<String> packageNames = new ArrayList<String>();
		for (int i = 0; i < mNurseDetail.getPackageList().size(); i++) {
			packageNames.add(mNurseDetail.getPackageList().get(i).getPackageName());
			for (int j = 0; j < mNurseDetail.getPackageList().get(i)
					.getSubPackageList().size(); j++) {
				if (mNurseDetail.getPackageList().get(i).getSubPackageList()
						.get(j).getSubPackageId().equals(
								getIntent().getExtras().getString("PackageId"))) {
					radioCheckFlag = j;
					tabCheckFlag = i;
				}
			}
		}
		massage_package_tab.setTab(packageNames);
		// Reselecting a tab rebuilds the row list for that tab.
		massage_package_tab.setOnTabReselectedListener(new HorizontalScrollTab.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position, View tabView,
										int SubViewLocationX, int SubViewMeasuredWidth) {
				initSubPackage(position);
			}
		});
		// Draws the rows of the tab that holds the requested sub-package.
		initSubPackage(tabCheckFlag);
	}

	/**
	 * Row index pre-checked by initSubPackage. It is applied to whichever tab is drawn, so
	 * switching tabs pre-checks the same row number there.
	 */
	int radioCheckFlag = 0;
	int tabCheckFlag = 0;

	/**
	 * Draws the rows only for package index id; the outer loop just locates that package. Each row
	 * gets its position as its view id, which the click handler compares against child indexes.
	 */
	private void initSubPackage(final int id) {
		massage_package_tab.setCurrentItem(id);
		for (int j = 0; j < mNurseDetail.getPackageList().size(); j++) {
			if (id == j) {
				layout_group_package.removeAllViews();
				final List<SubPackageDetail> details = mNurseDetail.getPackageList().get(j).getSubPackageList();
				for (int z = 0; z < details.size(); z++) {
					View packageView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_package_item, null);
					ImageView package_image = (ImageView) packageView.findViewById(R.id.package_image);
					ImageLoader.getInstance().displayImage(details.get(z).getSubPackageUrl(), package_image, new DisplayImageOptions.Builder().showStubImage(R.drawable.banner).showImageForEmptyUri(R.drawable.banner).cacheInMemory().cacheOnDisc().build(), null);
					// The pre-checked row also becomes subPackageDetail. If the tab has fewer rows
					// than radioCheckFlag, subPackageDetail keeps its earlier value.
					if (z == radioCheckFlag) {
						RadioButton radioButton = (RadioButton) packageView.findViewById(R.id.radio_choose);
						radioButton.setChecked(true);
						subPackageDetail = details.get(z);
					}
					TextView package_name = (TextView) packageView.findViewById(R.id.package_name);
					package_name.setText(details.get(z).getSubPackageName());
					TextView package_charge = (TextView) packageView.findViewById(R.id.package_charge);
					package_charge.setText("￥" + details.get(z).getSubPrice());
					TextView package_introduce = (TextView) packageView.findViewById(R.id.package_introduce);
					package_introduce.setText(details.get(z).getSubDuration()
							+ details.get(z).getSubUnit() + "("
							+ details.get(z).getSubPeopleLimit() + "人起订)");

					// A click walks every row: the row whose index equals the clicked id is
					// checked and becomes subPackageDetail, and all other rows are unchecked.
					// initOrder then refreshes the popup texts for the new choice.
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int i = 0; i < details.size(); i++) {
								if (v.getId() == i) {
									RadioButton radioButton = (RadioButton) layout_group_package.getChildAt(i).findViewById(R.id.radio_choose);
									radioButton.setChecked(true);
									subPackageDetail = mNurseDetail.getPackageList().get(id).getSubPackageList().get(i);
									initOrder();
								} else {
									RadioButton radioButton = (RadioButton) layout_group_package.getChildAt(i).findViewById(R.id.radio_choose);
									radioButton.setChecked(false);
								}
							}
						}
					};
					packageView.setId(z);
					packageView.setOnClickListener(onClickListener);
					layout_group_package.addView(packageView);
				}
			}
		}
	}

	/**
	 * The dialog is built once and cached in scheduleDialog; later calls only show it again.
	 * mNurseSchedule must already be loaded, which NurseScheduleTask makes sure of before calling
	 * this.
	 */
	private void initSchedule() {
		if (scheduleDialog != null) {
			scheduleDialog.show();
		} else {
			View scheduleView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_schedule, null);
			final TextView day_1 = (TextView) scheduleView.findViewById(R.id.day_1);
			final TextView day_2 = (TextView) scheduleView.findViewById(R.id.day_2);
			final TextView day_3 = (TextView) scheduleView.findViewById(R.id.day_3);
			final TextView day_4 = (TextView) scheduleView.findViewById(R.id.day_4);
			final ImageView image_1 = (ImageView) scheduleView.findViewById(R.id.image_1);
			final ImageView image_2 = (ImageView) scheduleView.findViewById(R.id.image_2);
			final ImageView image_3 = (ImageView) scheduleView.findViewById(R.id.image_3);
			final ImageView image_4 = (ImageView) scheduleView.findViewById(R.id.image_4);
			ImageView image_dismiss = (ImageView) scheduleView.findViewById(R.id.image_dismiss);
			GridView grid_times = (GridView) scheduleView.findViewById(R.id.grid_times);
			// The grid opens on the first day's list, and the day_1 handler loads that same list.
			ScheduleList.clear();
			ScheduleList.addAll(mNurseSchedule.getList1());
			grid_times.setAdapter(massageScheduleAdapter);
			// The fourth day's label is now plus three days. The 3L forces long arithmetic:
			// 86,400,000 ms × 3 = 259,200,000 ms.
			day_4.setText(TimeUtil.getDayOfWeek(String.valueOf(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 3L)), 0));
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each day tab highlights itself, shows only its own marker image, swaps its
					// list into ScheduleList and notifies the shared adapter.
					switch (v.getId()) {
						case R.id.image_dismiss:
							scheduleDialog.dismiss();
							break;
						case R.id.day_1:
							day_1.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
							day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_1.setTextColor(Color.parseColor("#ffffff"));
							day_2.setTextColor(Color.parseColor("#3CC9B0"));
							day_3.setTextColor(Color.parseColor("#3CC9B0"));
							day_4.setTextColor(Color.parseColor("#3CC9B0"));
							image_1.setVisibility(View.VISIBLE);
							image_2.setVisibility(View.GONE);
							image_3.setVisibility(View.GONE);
							image_4.setVisibility(View.GONE);
							ScheduleList.clear();
							ScheduleList.addAll(mNurseSchedule.getList1());
							massageScheduleAdapter.notifyDataSetChanged();
							break;
						case R.id.day_2:
							day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_2.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
							day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_1.setTextColor(Color.parseColor("#3CC9B0"));
							day_2.setTextColor(Color.parseColor("#ffffff"));
							day_3.setTextColor(Color.parseColor("#3CC9B0"));
							day_4.setTextColor(Color.parseColor("#3CC9B0"));
							image_1.setVisibility(View.GONE);
							image_2.setVisibility(View.VISIBLE);
							image_3.setVisibility(View.GONE);
							image_4.setVisibility(View.GONE);
							ScheduleList.clear();
							ScheduleList.addAll(mNurseSchedule.getList2());
							massageScheduleAdapter.notifyDataSetChanged();
							break;
						case R.id.day_3:
							day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_3.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
							day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_1.setTextColor(Color.parseColor("#3CC9B0"));
							day_2.setTextColor(Color.parseColor("#3CC9B0"));
							day_3.setTextColor(Color.parseColor("#ffffff"));
							day_4.setTextColor(Color.parseColor("#3CC9B0"));
							image_1.setVisibility(View.GONE);
							image_2.setVisibility(View.GONE);
							image_3.setVisibility(View.VISIBLE);
							image_4.setVisibility(View.GONE);
							ScheduleList.clear();
							ScheduleList.addAll(mNurseSchedule.getList3());
							massageScheduleAdapter.notifyDataSetChanged();
							break;
						case R.id.day_4:
							day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
							day_4.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
							day_1.setTextColor(Color.parseColor("#3CC9B0"));
							day_2.setTextColor(Color.parseColor("#3CC9B0"));
							day_3.setTextColor(Color.parseColor("#3CC9B0"));
							day_4.setTextColor(Color.parseColor("#ffffff"));
							image_1.setVisibility(View.GONE);
							image_2.setVisibility(View.GONE);
							image_3.setVisibility(View.GONE);
							image_4.setVisibility(View.VISIBLE);
							ScheduleList.clear();
							ScheduleList.addAll(mNurseSchedule.getList4());
							massageScheduleAdapter.notifyDataSetChanged();
							break;
					}
				}
			};
			day_1.setOnClickListener(onClickListener);
			day_2.setOnClickListener(onClickListener);
			day_3.setOnClickListener(onClickListener);
			day_4.setOnClickListener(onClickListener);
			image_dismiss.setOnClickListener(onClickListener);
			scheduleDialog = new Dialog(mBaseContext, R.style.MyDialog);
			scheduleDialog.setContentView(scheduleView);
			// Closes the progress dialog that NurseScheduleTask opened in onPreExecute.
			dismissProgressDialog();
			scheduleDialog.show();
		}
	}

	/**
	 * Quantity shown in the order popup. The dismiss listener sets it to 1, and initOrder then
	 * raises it to the package minimum.
	 */
	private int orderCount = 1;

	/**
	 * Resets the quantity to the sub-package's minimum people and fills the texts. Example: limit
	 * "2", duration "60", unit "分钟", price "99" gives count " 2 (120分钟)" and charge "198.0元".
	 */
	private void initOrder() {
		orderCount = Integer.valueOf(subPackageDetail.getSubPeopleLimit());
		order_numbers.setText(orderCount + "");
		order_price.setText(subPackageDetail.getSubPrice() + "元");
		order_count.setText(" " + orderCount + " ("
				+ orderCount
				* Integer.valueOf(subPackageDetail.getSubDuration())
				+ subPackageDetail.getSubUnit() + ")");
		order_charge.setText((Double.valueOf(subPackageDetail.getSubPrice()) * (double) orderCount) + "元");
	}

	/**
	 * Creates a new popup each time it is opened. Moving a finger on the scroll view dismisses it,
	 * and returning false lets the ScrollView still scroll.
	 */
	private void initOrderWindow() {
		initOrder();

		nurse_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					orderPopupWindow.dismiss();
				}
				return false;
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.order_decrease:
						// Decreasing stops at the minimum people count. Example: with limit 2 and
						// quantity 3, one tap gives 2 and swaps in the disabled-looking decrease
						// icon.
						if (orderCount != Integer.valueOf(subPackageDetail.getSubPeopleLimit())) {
							order_numbers.setText(String.valueOf(--orderCount));
							order_count.setText(" "
									+ orderCount
									+ " ("
									+ orderCount
									* Integer.valueOf(subPackageDetail.getSubDuration())
									+ subPackageDetail.getSubUnit() + ")");
							order_charge.setText((Double.valueOf(subPackageDetail.getSubPrice()) * (double) orderCount) + "元");
							if (orderCount == Integer.valueOf(subPackageDetail
									.getSubPeopleLimit())) {
								order_decrease
										.setBackgroundResource(R.drawable.no_delte_1);
							} else {
								order_decrease
										.setBackgroundResource(R.drawable.date_delte_1);
							}
						}
						break;
					// Increasing has no upper bound here. It always restores the active decrease
					// icon because the count is now above the minimum.
					case R.id.order_increase:
						order_numbers.setText(String.valueOf(++orderCount));
						order_count.setText(" " + orderCount + " (" + orderCount
								* Integer.valueOf(subPackageDetail.getSubDuration())
								+ subPackageDetail.getSubUnit() + ")");
						order_charge.setText((Double.valueOf(subPackageDetail.getSubPrice()) * (double) orderCount) + "元");
						order_decrease
									   .setBackgroundResource(R.drawable.date_delte_1);
						break;
					// Cancel puts the quantity back to the minimum before closing; the dismiss
					// listener then sets it to 1.
					case R.id.order_cancle:
						orderCount = Integer.valueOf(subPackageDetail.getSubPeopleLimit());
						orderPopupWindow.dismiss();
						break;
					// Copies the nurse fields and the computed quantity, total duration and total
					// price into the shared orderDetail, then opens the booking screen with it.
					case R.id.order_submit:
						Intent public_order = new Intent(mBaseContext,MassageYuYueOne.class);
						orderDetail.setNurseId(mNurseDetail.getNurseId());
						orderDetail.setNurseName(mNurseDetail.getNurseName());
						orderDetail.setNurseAge(mNurseDetail.getAge());
						orderDetail.setNativePlace(mNurseDetail.getNativePlace());
						orderDetail.setNursePortraitUrl(mNurseDetail.getPortraitUrl());
						orderDetail.setWorkAge(mNurseDetail.getWorkAge());
						orderDetail.setAmount(String.valueOf(orderCount));
						orderDetail.setDuration(String.valueOf(orderCount
								* Integer.valueOf(subPackageDetail.getSubDuration())));
						orderDetail.setPackageId(subPackageDetail.getSubPackageId());
						orderDetail.setTotalPrice(Double.valueOf(subPackageDetail.getSubPrice()) * (double) orderCount + "");
						public_order.putExtra("orderDetail", orderDetail);
						startActivity(public_order);
						orderPopupWindow.dismiss();
						break;
				}
			}
		};

		order_decrease.setOnClickListener(onClickListener);
		order_increase.setOnClickListener(onClickListener);
		order_cancle.setOnClickListener(onClickListener);
		order_submit.setOnClickListener(onClickListener);
		orderPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Runs on every dismissal, whether from cancel, submit or a scroll gesture.
		orderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				orderCount = 1;
			}
		});
		// Gives the popup a non-null background, which older platform versions need before the
		// popup handles back-key and outside-touch events.
		orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderPopupWindow.setOutsideTouchable(false);
		orderPopupWindow.setTouchable(true);
		orderPopupWindow.setAnimationStyle(R.style.Animation2);
		// Anchored through the order button's window and placed at the bottom of the screen.
		orderPopupWindow.showAtLocation(text_massage_order, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * With no connection only the error panel is shown; otherwise the loading panel is shown and
	 * the detail fetch starts.
	 */
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {//无网络
			mHandler.sendEmptyMessage(1101);
		} else {
			mHandler.sendEmptyMessage(1106);
			new NurseDetailTask().execute();
		}
	}

	/**
	 * Shared by the page views and by ConfirmDialog, which receives this listener for its
	 * dlg_cancel and dlg_confirm buttons.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {// 公共事件
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_back_btn:
					finish();// 护士详情返回按钮
					break;
				case R.id.order_phone:// 联系电话顶部菜单
					// The call confirmation opens only when a contact number is present.
					if (!mNurseDetail.getContactPhone().equals("")) {
						mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
						mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
						mConfirmDialog.setContent("拨打电话 :  "
								+ mNurseDetail.getContactPhone());
						mConfirmDialog.setTouchOutside(true);
						mConfirmDialog.setmOnClickListener(clickEvent);
					}
					break;

				case R.id.mv_tv:// 短视频
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						Intent nurse_mv_intent = new Intent(mBaseContext,NurseIntroduceMVActivity.class);
						nurse_mv_intent.putExtra("NurseName",mNurseDetail.getNurseName());
						nurse_mv_intent.putExtra("VedioUrl",mNurseDetail.getVedioUrl());
						startActivity(nurse_mv_intent);
					} else {
						ToastDialog.showToast(mBaseContext,
								getString(R.string.network_error));
					}
					break;
				// The schedule is fetched only the first time; after initSchedule has built the
				// dialog, it is shown again from the cache.
				case R.id.paiban_tv:// 排班字段
					if (scheduleDialog != null) {
						scheduleDialog.show();
					} else {
						if (DeviceInfo.isNetworkConnected(mBaseContext)) {
							new NurseScheduleTask().execute();
						} else {
							Toast.makeText(mBaseContext, R.string.network_error,Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.oneImage:
					Intent sintent = new Intent(MassageDetailActivity.this,PhotoAlnumActivity.class);
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("mNurseDetail", mNurseDetail);
					sintent.putExtras(mbundle);
					startActivity(sintent);
					break;
				case R.id.text1:
					Intent more_pingjia = new Intent(mBaseContext,NursePingjiaDetail.class);
					Bundle more_bundle = new Bundle();
					more_bundle.putSerializable("mNurseDetail", mNurseDetail);
					more_pingjia.putExtras(more_bundle);
					startActivity(more_pingjia);
					break;
				case R.id.nurse_image:
					Intent image_intent = new Intent(mBaseContext,SpaceImageDetailActivity.class);
					image_intent.putExtra("images",mNurseDetail.getPortraitUrl());
					int[] location = new int[2];
					nurse_image.getLocationOnScreen(location);
					image_intent.putExtra("locationX", location[0]);
					image_intent.putExtra("locationY", location[1]);
					image_intent.putExtra("width", nurse_image.getWidth());
					image_intent.putExtra("height", nurse_image.getHeight());
					startActivity(image_intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					break;
				case R.id.dlg_cancel:
					mConfirmDialog.dismiss();
					break;
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				case R.id.dlg_confirm:
					Intent intent = new Intent();
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ mNurseDetail.getContactPhone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					mConfirmDialog.dismiss();
					break;
				// The scroll to the package list is delayed 200 ms and runs after initOrderWindow
				// has shown the popup. A programmatic scrollTo sends no touch event, so it does
				// not trigger the popup's dismiss-on-move listener.
				case R.id.text_massage_order:
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							nurse_scrollview.scrollTo(0,
									lin_package_layout.getTop());
						}
					}, 200);
					initOrderWindow();
					break;
				case R.id.lin_auth_layout:
					Intent nurse_auth_intent = new Intent(mBaseContext,NurseAuthActivity.class);
					nurse_auth_intent.putExtra("NurseId", mNurseDetail.getNurseId());
					startActivity(nurse_auth_intent);
					break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The "isPay" preference is consumed once: the state is set, the phone button visibility
		// is recomputed and the flag is cleared.
		if (PreferenceUtils.getPrefBoolean(mBaseContext, "isPay", false)) {
			mNurseDetail.setState("1");
			if (mNurseDetail.getState().equals("0")) {
				order_phone.setVisibility(View.VISIBLE);
			} else {
				order_phone.setVisibility(View.GONE);
			}
			PreferenceUtils.setPrefBoolean(mBaseContext, "isPay", false);
		}
	}

	// 自动播放
	@Override
	public void onStart() {
		super.onStart();
		// Resumes the carousel, with the first advance three seconds after the page becomes
		// visible.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT,
				ImageHandler.MSG_DELAY);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops every pending carousel message so nothing advances while the page is hidden;
		// ImageHandler keeps its page counter across this.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reports Integer.MAX_VALUE pages so swiping seems endless; instantiateItem maps each position
	 * back onto at most five real views.
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int result = Integer.MAX_VALUE; // 取较大值
			return result;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		/**
		 * Maps a pager position onto a stored page view. Example: with 5 pages, position 302 gives
		 * index 2; the negative guard covers a negative remainder.
		 */
		@Override
		public Object instantiateItem(View view, int position) {

			int index = position % imagePageViews.size();
			index = index < 0 ? (index + imagePageViews.size()) : index;

			View iv = imagePageViews.get(index);
			ViewParent vp = iv.getParent();
			// With two photos, pages 300 and 302 both map to index 0, so a neighbouring page may
			// already hold that view.
			if (vp != null) {
				// 同一张图正显示在相邻页 (只有两三张图时), 这一页另建一张
				iv = slideLayout.getSlideImageLayout(mNurseDetail, index);
			}

			((ViewGroup) view).addView(iv);
			return iv;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved, so the carousel restarts from its set position after a restore.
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

	/**
	 * 滑动监听
	 */
	class MyListener implements ViewPager.OnPageChangeListener {

		/**
		 * Idle (0) schedules the next automatic advance in three seconds. Dragging (1) sends
		 * MSG_KEEP_SILENT, and ImageHandler clears any pending advance on every message it
		 * handles.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

			switch (arg0) {
				case 0:// 什么都没做
					handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
							ImageHandler.MSG_DELAY);
					break;
				case 1:// 开始滑动的时候
					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				case 2:// 结束滑动的时候
					break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 切换视图的时候执行
		@Override
		public void onPageSelected(int arg0) {
			// Tells ImageHandler which page the user reached, so the next automatic advance
			// continues from there instead of from its old count.
			handler.sendMessage(Message.obtain(handler,
					ImageHandler.MSG_PAGE_CHANGED, arg0, 0));
			// The page index is taken modulo the page count; the matching dot is filled and every
			// other dot is made hollow.
			int currentPosition = arg0 % imagePageViews.size();
			for (int i = 0; i < imagePageViews.size(); i++) {
				imageDots[currentPosition]
						.setBackgroundResource(R.drawable.fill_circle); // 填充色
				if (currentPosition!=i)
				imageDots[i].setBackgroundResource(R.drawable.empty_circle); // 空心
			}
		}
	};

	public ViewPager getMslideshowview() {
		return mviewpager;
	}

	public void setMslideshowview(ViewPager mslideshowview) {
		this.mviewpager = mslideshowview;
	}

	/**
	 * Adapter for the time-slot grid over the shared ScheduleList. currentTime is captured when
	 * the adapter is created in onCreate, and past or future slots are judged against that moment.
	 */
	class MassageScheduleAdapter extends BaseAdapter {
		private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
		private Context context;
		private ViewHolder viewHolder;
		private long currentTime = System.currentTimeMillis();

		public MassageScheduleAdapter(Context context,
				List<MassageTimeDetail> massageTimeDetails) {
			this.context = context;
			this.massageTimeDetails = massageTimeDetails;
		}

		@Override
		public int getCount() {
			return massageTimeDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return massageTimeDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.massage_schedule_item, null);
				viewHolder = new ViewHolder();
				viewHolder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// getWorkTime is a number of seconds, compared with the captured milliseconds divided
			// by 1000. Past slots get the grey shape and white text.
			if (Long.valueOf(massageTimeDetails.get(position).getWorkTime()) < currentTime / 1000) {
				viewHolder.text_time.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			} else { // 未过
				// Future slots are shown as open only when their state is "0"; any other state
				// uses the same look as a past slot.
				if (massageTimeDetails.get(position).getState().equals("0")) { // 空闲
					viewHolder.text_time
							.setBackgroundResource(R.drawable.massage_schedual_default_shape);
					viewHolder.text_time.setTextColor(Color.parseColor("#3CC9B0"));
				} else {// 接单
					viewHolder.text_time
							.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
					viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			viewHolder.text_time.setText(TimeUtil.get_H_M_Fromtime(massageTimeDetails.get(position).getWorkTime()));
			return convertView;
		}

		private class ViewHolder {
			TextView text_time;
		}
	}

	/**
	 * Posts the nurse id under the service name "ZhongyiNurseDetail" through DataForApi and
	 * HttpUtils_2. The response is parsed on the main thread in onPostExecute.
	 */
	private class NurseDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... Result) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseId", mNurseDetail.getNurseId());
			String Url = "http://api.nurse.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2
					.doPost(Url, new DataForApi(mBaseContext,
							"ZhongyiNurseDetail", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				// Code "0" means success. Any other code leaves the loading panel in place and
				// shows the server's Msg unless StringUtil.isNoData accepts the code.
				if (resultCode.equals("0")) {
					// Replaces the whole object with the server copy. The 1103 message is queued
					// first but is handled after refreshViewData returns, because both run on the
					// main thread.
					mNurseDetail = JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(),NurseDetail.class);
					mHandler.sendEmptyMessage(1103);
					refreshViewData();
				} else {// 其他不成功结果码
					if (!StringUtil.isNoData(resultCode)) {
						ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that does not parse as the expected JSON shows the network-error
				// panel.
				mHandler.sendEmptyMessage(1101);
			}
		}

	}

	/**
	 * Fetches the time slots under the service name "ZhongyiSchedul". The progress dialog opened
	 * here is closed by initSchedule on success, or directly on any failure.
	 */
	private class NurseScheduleTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取...");
		}

		@Override
		protected String doInBackground(String... Result) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseId", mNurseDetail.getNurseId());
			String Url = "http://api.nurse.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2.doPost(
					Url,
					new DataForApi(mBaseContext, "ZhongyiSchedul", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				// On success the slots are stored in mNurseSchedule, which initSchedule needs
				// before it can build the dialog.
				if (resultCode.equals("0")) {
					mNurseSchedule = JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(),MassageScheduleDetail.class);
					initSchedule();
				} else {// 其他不成功结果码
					dismissProgressDialog();
					if (!StringUtil.isNoData(resultCode)) {
						ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dismissProgressDialog();
			}
		}

	}

	/**
	 * Carousel state machine on the main thread. MSG_UPDATE_IMAGE advances and reschedules itself,
	 * MSG_KEEP_SILENT stops the chain by scheduling nothing, MSG_BREAK_SILENT restarts it, and
	 * MSG_PAGE_CHANGED syncs the counter after a manual swipe.
	 */
	static class ImageHandler extends Handler {
		/**
		 * 请求更新显示的View。
		 */
		public static final int MSG_UPDATE_IMAGE = 1;
		/**
		 * 请求暂停轮播。
		 */
		public static final int MSG_KEEP_SILENT = 2;
		/**
		 * 请求恢复轮播。
		 */
		public static final int MSG_BREAK_SILENT = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
		 * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页， 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
		 */
		public static final int MSG_PAGE_CHANGED = 4;

		// 轮播间隔时间
		public static final long MSG_DELAY = 3000;

		// 使用弱引用避免Handler泄露
		private WeakReference<MassageDetailActivity> weakReference;
		/**
		 * The handler's own page number. It is separate from the activity field of the same name
		 * and is the value the pager is moved to on each advance.
		 */
		private int currentItem = 0;

		public ImageHandler(WeakReference<MassageDetailActivity> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MassageDetailActivity activity = weakReference.get();
			if (activity == null) {
				// Activity已经回收，无需再处理UI了
				return;
			}
			// 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				activity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
				case MSG_UPDATE_IMAGE:
					// Advances by one page from the last known position; for example, after a
					// swipe reports page 301, the next tick shows page 302.
					currentItem++;
					activity.mviewpager.setCurrentItem(currentItem);
					// 准备下次播放
					activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
							MSG_DELAY);
					break;
				case MSG_KEEP_SILENT:
					// 只要不发送消息就暂停了
					break;
				case MSG_BREAK_SILENT:
					// Sent from onStart, so the first automatic advance comes MSG_DELAY (3000 ms)
					// after the page becomes visible.
					activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
							MSG_DELAY);
					break;
				case MSG_PAGE_CHANGED:
					// 记录当前的页号，避免播放的时候页面显示不正确。
					currentItem = msg.arg1;
					break;
				default:
					break;
			}
		}
	}

}
