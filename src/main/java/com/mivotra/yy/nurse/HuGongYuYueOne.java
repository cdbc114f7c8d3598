/*
 * Lets the user pick the first day of a nurse booking on three month calendars and, once a day
 * passes every check, carries the order on to HuGongYuYueTwo. onCreate reads the nurse and the
 * order from intent extras, initView fills the header and the progress view, and initCalendar
 * stacks one MyCalendar per month from getDateList, each reporting taps back to
 * onDaySelectListener. A tap is dropped if it is today or earlier or more than 60 days ahead, and
 * refused if it is one of the nurse's busy days. isFree then checks the whole service span against
 * the busy days and the last choosable day before the start time is written into the order.
 */
package com.mivotra.yy.nurse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.MyApplication;
import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.nurse.bean.DateDetail;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.nurse.bean.OrderDetail;
import com.mivotra.yy.util.DeviceInfo;
import com.mivotra.yy.util.ImageUtils;
import com.mivotra.yy.util.TimeUtil;
import com.mivotra.yy.view.MyCalendar;
import com.mivotra.yy.view.ZhongyiOrderView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HuGongYuYueOne extends ParentActivity implements MyCalendar.OnDaySelectListener {
	
	private TextView activity_title_content;
	/**
	 * Reassigned for each month in initCalendar, so after setup it holds the last month's
	 * calendar, whose last choosable day isFree relies on.
	 */
	private MyCalendar myCalendar;
	private NurseDetail mNurseDetail;
	/**
	 * Brings the service duration in days, and leaves with the chosen start time in epoch seconds.
	 */
	private OrderDetail orderDetail;
	
	/**
	 * Passed to every MyCalendar as the span of choosable days; onDaySelectListener repeats the
	 * same 60-day limit as a literal.
	 */
	private int wholeDayNum = 60;
	private LinearLayout layout_all_date,order_state_view_layout;
	private TextView activity_back_btn;
	private SimpleDateFormat simpleDateFormat, year;
	private SimpleDateFormat  day;
	private int flag = 0;
	private ZhongyiOrderView mZhongyiOrderView;
	/**
	 * Today's date as a yyyy-MM-dd string, fixed in onCreate; parsing it back gives midnight, so
	 * day differences come out whole.
	 */
	private String today = "";
	/**
	 * Busy days of the nurse; onCreate replaces this empty list with the nurse's work date list,
	 * whose getWorkDate values isFree reads as epoch seconds.
	 */
	private List<DateDetail> orderDays = new ArrayList<DateDetail>();
	/**
	 * Stays empty here and is handed to each calendar alongside orderDays.
	 */
	private List<DateDetail> workDays = new ArrayList<DateDetail>();
	/**
	 * Milliseconds in one day, 86,400,000; isFree divides by 1000 to work in seconds.
	 */
	private long nd = 1000 * 24 * 60 * 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nurse_yuyue_one);
		// Both extras are required: the nurse gives the title and the busy days, the order gives
		// the duration and later receives the start time.
		mNurseDetail = (NurseDetail) getIntent().getExtras().getSerializable("mNurseDetail");
		orderDetail = (OrderDetail) getIntent().getExtras().getSerializable("orderDetail");
		
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		today = simpleDateFormat.format(new Date());
		
		orderDays = mNurseDetail.getWorkDateList();

		initView();
		initCalendar();
		// Registers this screen with the application, as HuGongYuYueTwo also does in its onCreate.
		MyApplication.getApp().addActivity(mBaseContext);
	}

	private void initView(){
		layout_all_date = (LinearLayout) findViewById(R.id.layout_all_date);
		order_state_view_layout = (LinearLayout) findViewById(R.id.order_state_view_layout);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		year = new SimpleDateFormat("yyyy");
		day = new SimpleDateFormat("dd");
		
		mZhongyiOrderView = new ZhongyiOrderView(mBaseContext);
		order_state_view_layout.addView(mZhongyiOrderView);
		ImageUtils.measureView(order_state_view_layout);
		// Sizes the progress view to the display width less 20dp.
		mZhongyiOrderView.SetInfo(mBaseContext.getWindowManager().getDefaultDisplay(), mBaseContext.getWindowManager().getDefaultDisplay().getWidth() - DeviceInfo.dipToPx(mBaseContext, 20), "0");
		
		activity_title_content.setText(mNurseDetail.getNurseName());
		activity_back_btn.setOnClickListener(ocl);

	}
	
	private void initCalendar() {
		// Clearing first keeps a repeated call from stacking extra months.
		layout_all_date.removeAllViews();
		List<String> listDate = getDateList();
		// 循环添加数据
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < listDate.size(); i++) {
			// Every month gets the same busy list, empty list, day span and listener, so a tap
			// behaves the same whichever month it lands in.
			myCalendar = new MyCalendar(this, orderDays,workDays,wholeDayNum);
			myCalendar.setLayoutParams(params);
			Date date = null;
			try {
				// Each entry is the first day of a month and becomes that calendar's reference
				// date through setToday.
				date = simpleDateFormat.parse(listDate.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			myCalendar.setToday(date);
			myCalendar.setOnDaySelectListener(this);
			layout_all_date.addView(myCalendar);
		}
	}
	
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			}
		}
	};
	
	@Override
	public void onDaySelectListener(final View view,String date,int position) {
		
		try {
			// Both sides parse to midnight, so the quotient counts whole days. With today as day
			// 0, a tap on day 0 or earlier returns at once, day 60 passes, and day 61 gives 61 >
			// 60 and returns. A parse failure is only printed and the checks below still run.
			if(simpleDateFormat.parse(date).getTime() <= simpleDateFormat.parse(today).getTime()||(simpleDateFormat.parse(date).getTime()-simpleDateFormat.parse(today).getTime())/nd>60L){
				return;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		if(orderDays.size() > 0){
			try {
				for(int i = 0 ; i < orderDays.size(); i++){
					// Busy days are formatted to the same yyyy-MM-dd text as the tapped date and
					// compared as strings. A match shows a toast and stops; any exception inside
					// the loop is printed and falls through to isFree.
					if(TimeUtil.getDateFromtimeNodayTime(orderDays.get(i).getWorkDate()).equals(String.valueOf(date))){
						Toast.makeText(mBaseContext, "无法选择该护理人员的忙碌时间", 0).show();
						return ;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// The tapped date becomes epoch seconds at midnight, the unit that isFree and the busy
			// list use.
			if(isFree(String.valueOf(simpleDateFormat.parse(date).getTime()/1000), orderDetail.getDuration())){
				
				// The tapped cell is highlighted before leaving, and the runnable posted below
				// restores the normal colours 200 ms later, so the calendar looks unselected on
				// return.
				final TextView textDayView = (TextView) view.findViewById(R.id.tv_calendar_day);
				textDayView.setTextColor(Color.WHITE);
				view.findViewById(R.id.layout_date).setBackgroundResource(R.drawable.schedual_private_shape);
				
				Intent public_order = new Intent(mBaseContext, HuGongYuYueTwo.class);
				// The start time goes into the order in seconds; HuGongYuYueTwo adds the duration
				// to it to show the end day.
				orderDetail.setStartTime(String.valueOf(simpleDateFormat.parse(date).getTime()/1000));
				orderDetail.getPackageId();
				public_order.putExtra("orderDetail", orderDetail);
				public_order.putExtra("mNurseDetail", mNurseDetail);
				startActivity(public_order);
				
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						textDayView.setTextColor(Color.parseColor("#6cb436"));
						view.findViewById(R.id.layout_date).setBackgroundColor(Color.WHITE);
					}
				}, 200);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a modal tip with one OK button that dismisses it; isFree uses it to explain why a span
	 * is refused.
	 */
	private void showTipDialog(String tip) {
		View mView = LayoutInflater.from(mBaseContext).inflate(R.layout.main_dialog, null);
		TextView main_tips = (TextView) mView.findViewById(R.id.main_tips);
		main_tips.setText(tip);
		final Dialog mDialog = new Dialog(mBaseContext, R.style.MyDialog);
		mView.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(mView);
		mDialog.show();
	}
	/***
	 * 时间段是否与护理人员的忙碌日期冲突，或超出最后可选日期
	 * @param startDate 开始时间戳
	 * @param duration 间隔时间
	 * @return 时间段不冲突且未超出最后可选日期时返回true
	 */
	private boolean isFree(String startDate, String duration){
		boolean isFree = true;
		long startTime = Long.valueOf(startDate);
		// The span covers duration days including the first, so the end is the start of the last
		// day. A duration of 3 gives start + 2 × 86,400 = start + 172,800 seconds, and a duration
		// of 1 gives an end equal to the start.
		long endTime = startTime + (Integer.valueOf(duration)-1)*nd/1000;
		for(int i = 0 ; i < orderDays.size(); i++){
			// A busy day clashes when its timestamp falls inside the span, inclusive at both ends.
			// The first clash shows a dialog and returns false without checking the last-day
			// limit.
			if(Long.valueOf(orderDays.get(i).getWorkDate()) >= startTime && Long.valueOf(orderDays.get(i).getWorkDate()) <= endTime   ){
				showTipDialog("你的服务时间段为:" + TimeUtil.getChineseDateFromtimeWithOut_HH_mm_SS(String.valueOf(startTime))+ "-" + TimeUtil.getChineseDateFromtimeWithOut_HH_mm_SS(String.valueOf(endTime)) + 
						"，该时间段中存在与护理人员的忙碌时间产生冲突的日期，请选择其他时间段");
				isFree = false ;
				return isFree;
			}
		}
		// Compares the room left before the last choosable day with the span length. If the last
		// day is 1 day after the start and the duration is 3, then 86,400 < 172,800 and the span
		// is refused. The check uses the calendar built last in initCalendar.
		if(((long)myCalendar.getLastChooseDay() -  startTime) < ((Integer.valueOf(duration)-1)*nd/1000)){
			showTipDialog("你选择的服务时间段为" + TimeUtil.getChineseDateFromtimeWithOut_HH_mm_SS(String.valueOf(startTime))+ "-"
					+ TimeUtil.getChineseDateFromtimeWithOut_HH_mm_SS(String.valueOf(endTime)) + 
					"，超出了护理人员的最后可选日期" + TimeUtil.getChineseDateFromtimeWithOut_HH_mm_SS(String.valueOf(myCalendar.getLastChooseDay())) + "，请选择其他时间段" );
			isFree = false ;
		}
		return isFree;
	}

	
	/**
	 * Returns the Calendar DAY_OF_WEEK for a yyyy-MM-dd date (1 for Sunday through 7 for
	 * Saturday), or -1 when the text does not parse.
	 */
	public static int getDay(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cl = Calendar.getInstance();
		int d = -1 ;
		try {
			cl.setTime(sdf.parse(date));
			d = cl.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	
	/**
	 * 获取日期列表
	 * 
	 * @return 日期列表
	 */
	@SuppressLint("SimpleDateFormat")
	public List<String> getDateList() {
		List<String> list = new ArrayList<String>();
		Date date = new Date();
		// getMonth is zero-based, so one is added to get 1 to 12.
		int nowMon = date.getMonth() + 1;
		String yyyy = year.format(date);
		// Each month is given by its first day: today's day of the month would run over in a
		// shorter month (the 31st of a 30-day month parses as the 1st of the next). Three months
		// always hold the 60 choosable days (from the 1st of January they reach into March).
		if (nowMon == 11) {
			list.add(yyyy + "-11-01");
			list.add(yyyy + "-12-01");
			// November's third month is January of the next year, so the year is incremented here.
			list.add((Integer.parseInt(yyyy) + 1) + "-01-01");
		} else if (nowMon == 12) {
			list.add(yyyy + "-12-01");
			list.add((Integer.parseInt(yyyy) + 1) + "-01-01");
			list.add(yyyy + "-" + getMon(nowMon + 2) + "-01");
		} else {
			list.add(yyyy + "-" + getMon(nowMon) + "-01");
			list.add(yyyy + "-" + getMon(nowMon + 1) + "-01");
			list.add(yyyy + "-" + getMon(nowMon + 2) + "-01");
		}
		return list;
	}
	
	/**
	 * Zero-pads to two digits so the strings match the yyyy-MM-dd pattern: 3 gives "03" and 11
	 * gives "11".
	 */
	public String getMon(int mon){
		String month ;
		if(mon < 10){
			month = "0" + mon;
		}
		else{
			month = mon + "";
		}
		return month ;
	}
	
	/** 
 	 *@description： 拼接成 日期*时段|日期*时段 格式的字符串
 	 *@param orderDays
 	 *@return 
	 */
	private String getDateToJson(List<DateDetail> orderDays ){
		String workDayJson = "";
		if(orderDays.size() > 0 ){
			for(int i = 0 ; i < orderDays.size() ; i ++ ){
				if(i == 0 ){
					workDayJson = orderDays.get(i).getWorkDate()+"*"+orderDays.get(i).getAPM();
				}else{
					workDayJson = workDayJson+"|"+orderDays.get(i).getWorkDate()+"*"+orderDays.get(i).getAPM();
				}
			}
			return workDayJson;
		}else{
			return workDayJson;
		}
	
	}
	/** 
	 *@description ： 转换成list集合
	 *@param daystr
	 *@return 
	 */
	private List<DateDetail> getLocalDateList(String daystr){
		List<DateDetail> dateDetails = new ArrayList<DateDetail>();
		if(daystr != null && !"".equals(daystr)){
			String[] date = daystr.split("\\|");
			for(int i = 0 ; i < date.length; i++){
				DateDetail dateDetail = new DateDetail();
				String[] date1 = date[i].split("\\*");
				dateDetail.setWorkDate(date1[0]);
				dateDetail.setAPM(date1[1]);
				dateDetails.add(dateDetail);
			}
			return dateDetails;
		}else {
			return dateDetails;
		}
		
	}
}
