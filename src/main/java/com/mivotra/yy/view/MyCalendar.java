/*
 * Renders one month as a grid of day cells and reports taps on real days. setToday builds the cell
 * list (leading blanks, then one "yyyy-MM,d" string per day), inflates the layout and attaches
 * calendarGridViewAdapter. The adapter colors each cell against today, the order and work day
 * lists, and a window of wholeDayNum days from today. refreshView swaps the contents of the shared
 * lists so the adapter redraws, and taps are turned into a "yyyy-MM-dd" string for the
 * OnDaySelectListener.
 */
package com.mivotra.yy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotra.yy.R;
import com.mivotra.yy.nurse.bean.DateDetail;
import com.mivotra.yy.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MyCalendar extends LinearLayout {
	private Date today;
	static long nd = 86400000; // 一天的毫秒数
	/**
	 * Captured once when the class loads; the adapter's today, past and window comparisons all use
	 * this text.
	 */
	private static String nowday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

	private calendarGridViewAdapter gridViewAdapter;

	private List<DateDetail> orderDays = null;
	private List<DateDetail> workDays = null;
	private List<String> gvList;

	/**
	 * Only usable after setToday has created the adapter; returns the static value last set by any
	 * adapter's getView.
	 */
	public long getLastChooseDay() {
		return gridViewAdapter.getLastDay();
	}

	private int wholeDayNum; // 整个日历要显示多少天
	/**
	 * Static so the static adapter class can inflate cells with it; each constructor overwrites
	 * it.
	 */
	private static Context context;

	public MyCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyCalendar.context = context;
	}

	public MyCalendar(Context context, List<DateDetail> orderDays, List<DateDetail> workDays, int wholeDayNum) {

		super(context);
		MyCalendar.context = context;
		this.orderDays = orderDays;
		this.workDays = workDays;
		this.wholeDayNum = wholeDayNum;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i("ke", "kekekeke");
	}

	public void setToday(Date today) {
		this.today = today;
		init();
	}

	/**
	 * Refills the list objects passed to the four-argument constructor, which the adapter also
	 * holds, so notifying it is enough to redraw; with the AttributeSet constructor these fields
	 * stay null.
	 */
	public void refreshView(List<DateDetail> orderDays, List<DateDetail> workDays) {
		this.orderDays.clear();
		this.orderDays.addAll(orderDays);
		this.workDays.clear();
		this.workDays.addAll(workDays);
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}
		Toast.makeText(context, "刷新界面", 0).show();
	}

	/**
	 * Each call inflates the layout into this view again and replaces the adapter.
	 */
	private void init() {

		gvList = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		cal.set(Calendar.DAY_OF_MONTH, 1); // 把日期设置为当月第一天
		int tempSum = countNeedHowMuchEmpety(cal);
		int dayNumInMonth = getDayNumInMonth(cal);
		// 填充数据以及设置选择状态
		setGvListData(tempSum, dayNumInMonth,
				cal.get(Calendar.YEAR) + "-" + getMonth(cal.get(Calendar.MONTH) + 1));

		View view = LayoutInflater.from(context).inflate(R.layout.schedual_calendar, this, true);
		TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
		// The year label is shown only when the month lies in a later year than the current one.
		if (cal.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR)) {
			tv_year.setVisibility(View.VISIBLE);
			tv_year.setText(cal.get(Calendar.YEAR) + "年 ");
		}
		TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_month.setText(String.valueOf(today.getMonth() + 1));
		MyGridView gv = (MyGridView) view.findViewById(R.id.gv_calendar);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消GridView默认选中效果
		gridViewAdapter = new calendarGridViewAdapter(gvList, orderDays, workDays, wholeDayNum);
		gv.setAdapter(gridViewAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cells are "yyyy-MM,d"; blank cells split into a single space and are ignored.
				// Day 7 becomes "yyyy-MM-07", matching the zero-padded form used in the adapter.
				String[] date = ((String) ((Adapter) parent.getAdapter()).getItem(position)).split(",");
				String day = date[1];
				if (" ".equals(day)) {
					return;
				}
				if (Integer.parseInt(day)<10) {
					day = "0" + date[1];
				}
				String choiceDay =  date[0] + "-" + day;
				if (callBack!=null) {
					callBack.onDaySelectListener(view, choiceDay, position);
				}
			}
			
		});
	}

	private void setGvListData(int tempSum, int dayNumInMonth, String YM) {
		gvList.clear();
		// Leading " , " cells push day 1 under its weekday column, so position modulo 7 is the
		// column.
		for (int i = 0; i < tempSum; i++) {
			gvList.add(" , ");
		}
		for (int j = 1; j <= dayNumInMonth; j++) {
			gvList.add(YM + ',' + String.valueOf(j));
		}
	}

	private String getMonth(int month) {
		String mon;
		if (month < 10) {
			mon = "0" + month;
		} else
			mon = "" + month;
		return mon;
	}

	/**
	 * 得到当前月份天数
	 */
	private int getDayNumInMonth(Calendar cal) {
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 本月1号之前有几个空格
	 */
	private int countNeedHowMuchEmpety(Calendar cal) {
		// Field 7 is Calendar.DAY_OF_WEEK, with Sunday as 1; a month starting on a Wednesday (4)
		// gets three blanks, one starting on Sunday gets none.
		int firstDayInWeek = cal.get(7) - 1;
		return firstDayInWeek;
	}

	public interface OnDaySelectListener {
		public void onDaySelectListener(View view, String choiceDay,int position);
	}
	//在内部维护一个OnDaySelectListener引用
	private OnDaySelectListener callBack;
	public void setOnDaySelectListener(OnDaySelectListener o) {
		this.callBack = o;
	}

	// 日历gridView中的每一个item View
	static class GrideViewHolder {
		TextView tvDay;
		ColorStateList defaultColor;
		Drawable defaultBg;
		float defaultSize;
	}

	static class calendarGridViewAdapter extends BaseAdapter {
		private List<String> gvList;
		private List<DateDetail> orderDays;
		private List<DateDetail> workDays;
		private int wholeDayNum; // 整个日历要显示多少天
		/**
		 * Static, so it is shared by every adapter instance and keeps its value until some cell
		 * exactly wholeDayNum days ahead is drawn.
		 */
		private static long lastDay;

		public long getLastDay() {
			return lastDay;
		}

		public void setLastDay(long lastDay) {
			calendarGridViewAdapter.lastDay = lastDay;
		}

		public calendarGridViewAdapter(List<String> gvList, List<DateDetail> orderDays, List<DateDetail> workDays,
				int wholeDayNum) {
			super();
			this.gvList = gvList;
			this.orderDays = orderDays;
			this.workDays = workDays;
			this.wholeDayNum = wholeDayNum;
		}

		@Override
		public int getCount() {
			return gvList.size();
		}

		@Override
		public String getItem(int position) {
			return gvList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GrideViewHolder holder = null;
			// Default color, size and background are captured from the freshly inflated cell so
			// that a recycled view can be reset before this position's highlights are applied.
			if (convertView == null) {
				holder = new GrideViewHolder();
				convertView = inflate(context, R.layout.schedual_calendar_gridview_item, null);
				holder.tvDay = (TextView) convertView.findViewById(R.id.tv_calendar_day);
				holder.defaultColor = holder.tvDay.getTextColors();
				holder.defaultSize = holder.tvDay.getTextSize();
				holder.defaultBg = convertView.findViewById(R.id.layout_date).getBackground();
				convertView.setTag(holder);
			} else {
				holder = (GrideViewHolder) convertView.getTag();
			}
			String[] date = getItem(position).split(",");
			holder.tvDay.setText(date[1]);
			holder.tvDay.setTextColor(holder.defaultColor);
			holder.tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultSize);
			convertView.findViewById(R.id.layout_date).setBackgroundDrawable(holder.defaultBg);
			// With the Sunday-based offset these are the first and last columns, that is Sundays
			// and Saturdays.
			if ((position + 1) % 7 == 0 || position % 7 == 0) {
				holder.tvDay.setTextColor(Color.parseColor("#ff7f66"));
			}

			// 跳过月初的空白格子
			if (!date[1].equals(" ")) {
				String day = date[1];
				if (Integer.parseInt(date[1]) < 10) {
					day = "0" + date[1];
				}
				// Checks run in order, each able to override the previous: today label, order
				// days, work days (a day in both lists ends with the work background), then past
				// and out-of-window days turn gray, replacing white text.
				if ((date[0] + "-" + day).equals(nowday)) {// 绘制今天
					holder.tvDay.setTextColor(Color.parseColor("#999999"));
					// The single-argument setTextSize uses sp; the reset above restores the px
					// size when the view is reused.
					holder.tvDay.setTextSize(15);
					holder.tvDay.setText("今");
				}
				Log.i("ke", "kekek");
				if (orderDays.size() > 0) {
					for (int i = 0; i < orderDays.size(); i++) {
						// A match needs the helper to return the same yyyy-MM-dd text as the cell.
						String dt = TimeUtil.getDateFromtimeNodayTime(orderDays.get(i).getWorkDate());
						if (dt.equals(date[0] + "-" + day)) {
							convertView.findViewById(R.id.layout_date).setBackgroundResource(R.drawable.schedual_work_shape);
							holder.tvDay.setTextColor(Color.WHITE);
						}
					}
				}
				if (workDays.size() > 0) {
					for (int i = 0; i < workDays.size(); i++) {
						String dt = TimeUtil.getDateFromtimeNodayTime(workDays.get(i).getWorkDate());
						if (dt.equals(date[0] + "-" + day)) {
							convertView.findViewById(R.id.layout_date).setBackgroundResource(R.drawable.schedual_private_shape);
							holder.tvDay.setTextColor(Color.WHITE);
						}
					}
				}
				try {
					if (dateFormat2.parse(date[0] + "-" + day).getTime() < dateFormat2.parse(nowday).getTime()) {
						holder.tvDay.setTextColor(Color.parseColor("#999999"));
					}
					// Rounding the millisecond gap divided by one day absorbs days that are not
					// exactly 24 hours long; a cell 30 days after nowday gives 30, and with
					// wholeDayNum 30 its midnight in epoch seconds becomes lastDay while later
					// cells turn gray.
					long dayxc = Math.round((dateFormat2.parse(date[0] + "-" + day).getTime()
							- dateFormat2.parse(nowday).getTime()) / (double) nd);
					if (dayxc == wholeDayNum) {
						setLastDay(dateFormat2.parse(date[0] + "-" + day).getTime()/1000);
					}
					if (dayxc > wholeDayNum) {
						holder.tvDay.setTextColor(Color.parseColor("#999999"));
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

	}
}
