/*
 * Hour and minute picker that keeps the chosen time in a Calendar and mirrors it in two
 * NumberPicker wheels plus an am/pm switcher. Changes on either wheel are written into the
 * Calendar by value-change listeners, and tapping the switcher rolls the Calendar by 12 hours.
 * updateTime() copies the Calendar back into the wheels, using 0–23 with labels in 24-hour mode or
 * 1–12 with the switcher in 12-hour mode. Getters read either the wheels or the Calendar, and isAm
 * tracks the half of the day in 12-hour mode.
 */
package com.mivotra.yy.widget.tool.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.mivotra.yy.R;

import java.util.Calendar;

public class TimePicker extends FrameLayout implements View.OnClickListener {

    private NumberPicker minPicker;
    private NumberPicker hourPicker;

    private TextSwitcher timeSwitcher;

    private Calendar mCalendar;

    private Context mContext;

    /**
     * Changing this through setIs24Hour reaches the pickers only at the next updateTime(), which
     * setCalendar triggers.
     */
    boolean is24Hour = true;
    boolean isAm = true;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mCalendar = Calendar.getInstance();

        // The labels must exist before updateTime() below hands them to the hour picker.
        initHourDisplay();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.datepicker_time_picker, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.time_hours);
        minPicker = (NumberPicker) findViewById(R.id.time_minutes);
        timeSwitcher = (TextSwitcher) findViewById(R.id.time_switcher);

        minPicker.setMinValue(0);
        minPicker.setMaxValue(59);

        minPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        timeSwitcher.setOnClickListener(this);

        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.MINUTE, newVal);
            }
        });

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // In 12-hour mode the wheel shows 1–12 while Calendar.HOUR holds 0–11, so 12 is
                // stored as 0; the am/pm half is left to the switcher.
                if (is24Hour)
                    mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
                else
                    mCalendar.set(Calendar.HOUR, newVal % 12);
            }
        });

        updateTime();
    }

    private String[] mHourDisplay;

    private void initHourDisplay() {
        // One label per hour of the day, with the index equal to the hour: the two-digit hour
        // followed by the hour character.
        mHourDisplay = new String[24];
        mHourDisplay[0] = "00时";
        mHourDisplay[1] = "01时";
        mHourDisplay[2] = "02时";
        mHourDisplay[3] = "03时";
        mHourDisplay[4] = "04时";
        mHourDisplay[5] = "05时";
        mHourDisplay[6] = "06时";
        mHourDisplay[7] = "07时";
        mHourDisplay[8] = "08时";
        mHourDisplay[9] = "09时";
        mHourDisplay[10] = "10时";
        mHourDisplay[11] = "11时";
        mHourDisplay[12] = "12时";
        mHourDisplay[13] = "13时";
        mHourDisplay[14] = "14时";
        mHourDisplay[15] = "15时";
        mHourDisplay[16] = "16时";
        mHourDisplay[17] = "17时";
        mHourDisplay[18] = "18时";
        mHourDisplay[19] = "19时";
        mHourDisplay[20] = "20时";
        mHourDisplay[21] = "21时";
        mHourDisplay[22] = "22时";
        mHourDisplay[23] = "23时";
    }

    private void updateTime() {
        System.out.println(mCalendar.getTime());
        if (is24Hour) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setDisplayedValues(mHourDisplay);
            hourPicker.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
            timeSwitcher.setVisibility(View.GONE);
        } else {
            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            // Calendar.HOUR is 0 for both midnight and noon, and the wheel shows that as 12.
            int hour = mCalendar.get(Calendar.HOUR);
            hourPicker.setValue(hour == 0 ? 12 : hour);

            if (mCalendar.get(Calendar.AM_PM) == Calendar.PM) {
                isAm = false;
                timeSwitcher.setText("pm");
            } else {
                isAm = true;
                timeSwitcher.setText("am");
            }

            timeSwitcher.setVisibility(View.VISIBLE);
        }
        minPicker.setValue(mCalendar.get(Calendar.MINUTE));
    }

    public boolean isIs24Hour() {
        return is24Hour;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    /**
     * Values are not zero-padded here: hour 9 and minute 5 give "9:5", or "9:5 am" in 12-hour
     * mode.
     */
    public String getTime() {
        if (is24Hour) {
            return hourPicker.getValue() + ":" + minPicker.getValue();
        } else {
            return hourPicker.getValue() + ":" + minPicker.getValue() + " " + (isAm ? "am" : "pm");
        }
    }

    /**
     * Converts the 12-hour wheel back to 0–23: 12 pm gives 12 % 12 + 12 = 12, 3 pm gives 15, and
     * 12 am gives 0.
     */
    public int getHourOfDay() {
        if (!is24Hour && !isAm)
            return hourPicker.getValue() % 12 + 12;
        else if (!is24Hour)
            return hourPicker.getValue() % 12;
        else
            return hourPicker.getValue();
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    /**
     * Read from the Calendar, which the minute listener keeps equal to the wheel.
     */
    public int getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    /**
     * Only hour and minute are copied; the date fields of the internal Calendar stay as they were.
     */
    public void setCalendar(Calendar calendar) {
        mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        mCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        updateTime();
    }

    @Override
    public void onClick(View v) {
        isAm = !isAm;
        if (isAm) {
            // roll keeps HOUR_OF_DAY within 0–23 without changing the day, so 21 becomes 9; the
            // hour wheel is left alone since it shows the same 12-hour value.
            mCalendar.roll(Calendar.HOUR_OF_DAY, -12);
            timeSwitcher.setText("am");
        } else {
            mCalendar.roll(Calendar.HOUR_OF_DAY, 12);
            timeSwitcher.setText("pm");
        }
    }
}
