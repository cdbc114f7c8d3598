package com.mivotra.yy.widget.tool.imageviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在可滚动页面中的广告滑动页: 左右滑动不被外层拦截, 轻点 (未滑动) 时回调
 */
public class ChildViewPager extends ViewPager {

	/** 轻点广告页 */
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private static final int TOUCH_SLOP = 10;

	private OnSingleTouchListener mListener;
	private float mDownX, mDownY;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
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
			// 外层不要拦截左右滑动
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) < TOUCH_SLOP
				&& Math.abs(ev.getY() - mDownY) < TOUCH_SLOP && mListener != null) {
			mListener.onSingleTouch();
		}
		return super.onTouchEvent(ev);
	}

}
