package com.mivotra.yy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行排列子 View (标签)
 */
public class FixGridLayout extends ViewGroup {

	private static final int SPACING = 12;
	/** 收起时只显示第一行 */
	private boolean mExpanded = true;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + SPACING;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + SPACING;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(mExpanded ? y + rowHeight : firstRowHeight(width), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += rowHeight + SPACING;
				rowHeight = 0;
			}
			if (!mExpanded && y > 0)
				child.layout(0, 0, 0, 0);
			else
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + SPACING;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}

	/** 展开或收起, 返回新的状态 (true 为展开) */
	public boolean changeExpanded() {
		mExpanded = !mExpanded;
		requestLayout();
		return mExpanded;
	}

	private int firstRowHeight(int width) {
		int x = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			if (x > 0 && x + child.getMeasuredWidth() > width)
				break;
			x += child.getMeasuredWidth() + SPACING;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		return rowHeight;
	}

}
