/*
 * Lays out year, month and day NumberPickers side by side at equal widths and starts them at
 * today. A user change to year or month recomputes the day picker's maximum from a scratch
 * Calendar, which also clamps the chosen day into the new month.
 */
package com.mivotra.yy.widget.tool.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 年、月、日三个 NumberPicker 组成的日期选择, 初始为今天; 月份的天数随年月变化
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private final NumberPicker mYearPicker;
	private final NumberPicker mMonthPicker;
	private final NumberPicker mDayPicker;
	private final Calendar mCalendar = Calendar.getInstance();

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mYearPicker = picker(1900, 2100, "%d年");
		mMonthPicker = picker(1, 12, "%02d月");
		mDayPicker = picker(1, 31, "%02d日");
		Calendar today = Calendar.getInstance();
		mYearPicker.setValue(today.get(Calendar.YEAR));
		mMonthPicker.setValue(today.get(Calendar.MONTH) + 1);
		// setValue never calls the listener, so these initial values trigger no recalculation.
		// updateDays runs explicitly once year and month are set, before the day is set.
		updateDays();
		mDayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
	}

	private NumberPicker picker(int min, int max, final String format) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				return String.format(format, value);
			}
		});
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker != mDayPicker)
			updateDays();
	}

	/** 按当前年月设置日的上限 */
	private void updateDays() {
		// clear drops fields left from the last call, and getActualMaximum then respects leap
		// years, so February gives 29 or 28. Lowering the maximum clamps the day: 31 becomes 30
		// when the month changes to a 30-day month.
		mCalendar.clear();
		mCalendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
		mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return mYearPicker.getValue();
	}

	/** 月份, 从 0 开始 */
	public int getMonth() {
		return mMonthPicker.getValue() - 1;
	}

	public int getDay() {
		return mDayPicker.getValue();
	}

}
