package com.mivotra.yy.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 获得焦点且有内容时右侧显示清除图标, 点图标清空
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(this);
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		Drawable right = hasFocus() && length() > 0 ? mClearDrawable : null;
		if (d[2] != right)
			setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (mClearDrawable != null)
			updateClearIcon();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateClearIcon();
	}

	public void afterTextChanged(Editable s) {
	}

}
