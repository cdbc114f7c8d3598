/*
 * Shows a read-only calendar of a nurse's busy days, one MyCalendar per month. The months run from
 * the current month through the month holding the date 60 days ahead. The nurse comes from the
 * Intent extra "mNurseDetail", and its WorkDateList is handed to every month's calendar.
 */
package com.mivotra.yy.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotra.yy.R;
import com.mivotra.yy.a.ParentActivity;
import com.mivotra.yy.nurse.bean.DateDetail;
import com.mivotra.yy.nurse.bean.NurseDetail;
import com.mivotra.yy.view.MyCalendar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 护理人员的排班: 从本月起按月显示今后 60 天, 忙碌日期 (WorkDateList) 标出, 只能查看
 */
public class NurseScheduleActivity extends ParentActivity {

	/** 与预约页一致, 可预约到 60 天后 */
	private static final int WHOLE_DAY_NUM = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nurse_schedule);
		// Requires both the extras and the serialized NurseDetail. If the extras are absent,
		// getExtras returns null and this line throws.
		NurseDetail mNurseDetail = (NurseDetail) getIntent().getExtras().getSerializable("mNurseDetail");

		((TextView) findViewById(R.id.activity_title_content)).setText(mNurseDetail.getNurseName() + "的排班");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.schedule_tips)).setText(mNurseDetail.getWorkDateList().size() > 0
				? "标出的日期为护理人员的忙碌时间" : "护理人员近期没有忙碌时间");

		LinearLayout layout_all_date = (LinearLayout) findViewById(R.id.layout_all_date);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// last is today plus 60 days. month starts on day 1 of this month, so the loop steps from
		// month start to month start.
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DAY_OF_MONTH, WHOLE_DAY_NUM);
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// 每月一个日历, 直到最后可选日期所在的月份
		while (!month.after(last)) {
			// Example: if today is 20 March, last is 19 May. month then takes 1 March, 1 April and
			// 1 May, and 1 June is after last, so three calendars are made. Each gets an empty
			// DateDetail list and the day count 60.
			MyCalendar myCalendar = new MyCalendar(this, mNurseDetail.getWorkDateList(), new ArrayList<DateDetail>(),
					WHOLE_DAY_NUM);
			myCalendar.setLayoutParams(params);
			// setToday receives the first day of the month this calendar shows.
			myCalendar.setToday(month.getTime());
			layout_all_date.addView(myCalendar);
			month.add(Calendar.MONTH, 1);
		}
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
