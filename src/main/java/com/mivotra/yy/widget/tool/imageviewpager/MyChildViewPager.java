/*
 * ViewPager that, on press, stops its parent from intercepting the gesture. A release that moved
 * less than TOUCH_SLOP on both axes is reported as a tap on the current page. Every event still
 * goes on to ViewPager's own handling.
 */
package com.mivotra.yy.widget.tool.imageviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表中的图片滑动页: 轻点 (未滑动) 时回调当前页
 */
public class MyChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	/**
	 * In raw pixels, not scaled by density. Example: down at (100, 50) and up at (108, 55) is a
	 * tap; up at (115, 50) is not.
	 */
	private static final int TOUCH_SLOP = 10;

	private OnSingleTouchListener mListener;
	private float mDownX, mDownY;

	public MyChildViewPager(Context context) {
		super(context);
	}

	public MyChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 外层 (列表等) 不要拦截左右滑动
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) < TOUCH_SLOP
				&& Math.abs(ev.getY() - mDownY) < TOUCH_SLOP && mListener != null) {
			mListener.onSingleTouch(getCurrentItem());
		}
		return super.onTouchEvent(ev);
	}

}
