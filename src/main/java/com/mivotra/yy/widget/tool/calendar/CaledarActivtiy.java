/*
 * Stacks three MyCalendar views, one for each month starting with the current one. A chosen day is
 * returned as the "select" extra with RESULT_OK, and days before today are ignored. The back
 * button finishes without setting a result.
 */
package com.mivotra.yy.widget.tool.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.nurse.bean.DateDetail;
import com.mivotra.yy.view.MyCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期: 本月起三个月的日历, 点选今天或以后的一天, 以 RESULT_OK 返回 "select" (yyyy-MM-dd)
 */
public class CaledarActivtiy extends ParentActivity implements MyCalendar.OnDaySelectListener {

	private static final int MONTHS = 3;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);
		((TextView) findViewById(R.id.activity_title_content)).setText("选择日期");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);

		LinearLayout calendar_months = (LinearLayout) findViewById(R.id.calendar_months);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Calendar month = Calendar.getInstance();
		// Setting the 1st makes every value passed to setToday the first day of a month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < MONTHS; i++) {
			MyCalendar myCalendar = new MyCalendar(this, new ArrayList<DateDetail>(), new ArrayList<DateDetail>(),
					MONTHS * 31);
			myCalendar.setLayoutParams(params);
			myCalendar.setToday(month.getTime());
			myCalendar.setOnDaySelectListener(this);
			calendar_months.addView(myCalendar);
			month.add(Calendar.MONTH, 1);
		}
	}

	@Override
	public void onDaySelectListener(View view, String choiceDay, int position) {
		// 今天以前的日期不能选
		if (choiceDay.compareTo(dateFormat.format(new Date())) < 0) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("select", choiceDay);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
