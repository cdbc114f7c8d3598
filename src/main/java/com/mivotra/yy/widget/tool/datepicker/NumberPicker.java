/*
 * Builds a vertical picker from a "+" view, a value text and a "-" view. Taps step the value by
 * one, wrapping from max to min and back, then notify the listener if the value really changed;
 * setters clamp without notifying. updateText chooses the displayed string, the formatter or plain
 * digits, in that order.
 */
package com.mivotra.yy.widget.tool.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字选择: 上 "+" 下 "-" 两个按钮夹着当前值, 到头后循环; 值可用 Formatter 或一组文字显示
 */
public class NumberPicker extends LinearLayout {

	/** 把值变成显示的文字 */
	public interface Formatter {
		String format(int value);
	}

	/** 用户改变了值 (setValue 不回调) */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	/** 两位数字, 如 5 显示为 "05" */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	private final TextView mValueText;
	/**
	 * Min, max and value all start at 0, so a new picker shows "0" until a range is set.
	 */
	private int mMinValue = 0;
	private int mMaxValue = 0;
	private int mValue = 0;
	private String[] mDisplayedValues;
	private Formatter mFormatter;
	private OnValueChangeListener mListener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(button("+", 1));
		mValueText = new TextView(context);
		mValueText.setGravity(Gravity.CENTER);
		mValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mValueText.setTextColor(0xff000000);
		addView(mValueText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(button("-", -1));
		updateText();
	}

	private TextView button(String text, final int step) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		button.setTextColor(0xff666666);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				step(step);
			}
		});
		button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return button;
	}

	/** 加减一, 超出范围时转到另一头, 并回调 */
	private void step(int step) {
		int old = mValue;
		int value = mValue + step;
		if (value > mMaxValue)
			value = mMinValue;
		else if (value < mMinValue)
			value = mMaxValue;
		mValue = value;
		updateText();
		// When min equals max, stepping wraps back to the same value, so no callback fires.
		if (mListener != null && old != value)
			mListener.onValueChange(this, old, value);
	}

	public void setMinValue(int minValue) {
		// Raising the minimum above the maximum drags the maximum along, then setValue re-clamps
		// the value. For example, setMinValue(1900) on a fresh picker moves both bounds to 1900
		// and the value from 0 to 1900.
		mMinValue = minValue;
		if (mMaxValue < minValue)
			mMaxValue = minValue;
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		// Lowering the maximum below the minimum drags the minimum along, then the value is
		// clamped into the range.
		mMaxValue = maxValue;
		if (mMinValue > maxValue)
			mMinValue = maxValue;
		setValue(mValue);
	}

	/** 设置值 (限制在范围内), 不回调 */
	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		updateText();
	}

	public int getValue() {
		return mValue;
	}

	/** 依次对应 min..max 的显示文字 */
	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		updateText();
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateText();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	private void updateText() {
		int index = mValue - mMinValue;
		// Strings are indexed from min, so with min 1 the value 3 shows displayedValues[2]. A
		// value outside the array falls back to the formatter or plain digits.
		if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length)
			mValueText.setText(mDisplayedValues[index]);
		else if (mFormatter != null)
			mValueText.setText(mFormatter.format(mValue));
		else
			mValueText.setText(String.valueOf(mValue));
	}

}
