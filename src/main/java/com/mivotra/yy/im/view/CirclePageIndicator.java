/*
 * Draws one dot per adapter page of a ViewPager and fills the current one. It takes the pager's
 * page-change listener slot. Another listener must therefore be set through
 * setOnPageChangeListener, which receives each event after the dot updates.
 */
package com.mivotra.yy.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页圆点: 当前页实心, 其余空心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener already set on the pager.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		float radius = getHeight() / 4f;
		// Dots sit 3 radii apart and are centered. Example: width 200, height 20 and 3 pages give
		// radius 5 and centers 85, 100 and 115.
		float left = getWidth() / 2f - (count - 1) * radius * 1.5f;
		for (int i = 0; i < count; i++) {
			mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setColor(Color.GRAY);
			canvas.drawCircle(left + i * radius * 3, getHeight() / 2f, radius, mPaint);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void onPageSelected(int position) {
		// Only a selection moves the filled dot; scrolling between pages does not.
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

}
