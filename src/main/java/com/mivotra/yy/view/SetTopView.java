package com.mivotra.yy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 吸顶: ScrollView 滚动时, 指定的 View 移出 ScrollView 顶部就回调显示悬停条, 回来后回调隐藏
 */
public class SetTopView extends FrameLayout {

	/** 悬停条的显示与隐藏 */
	public interface StayViewListener {
		void onStayViewShow();

		void onStayViewGone();
	}

	private View mStayView;
	private ScrollView mScrollView;
	private StayViewListener mListener;
	private boolean mShowing;
	private ViewTreeObserver.OnScrollChangedListener mScrollListener;
	private final int[] mLocation = new int[2];

	public SetTopView(Context context) {
		super(context);
	}

	public SetTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 监视 scrollView 中的 stayView; 再次调用时替换前一次的设置 */
	public void setStayView(View stayView, ScrollView scrollView, StayViewListener listener) {
		if (mScrollView != null && mScrollListener != null && mScrollView.getViewTreeObserver().isAlive())
			mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
		mStayView = stayView;
		mScrollView = scrollView;
		mListener = listener;
		mShowing = false;
		mListener.onStayViewGone();
		mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			public void onScrollChanged() {
				check();
			}
		};
		scrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
	}

	private void check() {
		if (mStayView == null || mStayView.getVisibility() != View.VISIBLE)
			return;
		mScrollView.getLocationOnScreen(mLocation);
		int scrollTop = mLocation[1];
		mStayView.getLocationOnScreen(mLocation);
		boolean above = mLocation[1] < scrollTop;
		if (above != mShowing) {
			mShowing = above;
			if (above)
				mListener.onStayViewShow();
			else
				mListener.onStayViewGone();
		}
	}

}
