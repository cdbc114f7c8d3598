/*
 * Banner pager that keeps MyChildViewPager's touch handling and adapts the tap callback to one
 * without the page position.
 */
package com.mivotra.yy.widget.tool.imageviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在可滚动页面中的广告滑动页: 左右滑动不被外层拦截, 轻点 (未滑动) 时回调
 */
public class ChildViewPager extends MyChildViewPager {

	/** 轻点广告页 */
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(final OnSingleTouchListener listener) {
		// The parent keeps a single listener, so each call replaces the earlier one.
		super.setOnSingleTouchListener(new MyChildViewPager.OnSingleTouchListener() {
			public void onSingleTouch(int position) {
				listener.onSingleTouch();
			}
		});
	}

}
