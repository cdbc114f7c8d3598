/*
 * Draws the current page's title at the left and one square per page aligned to the right edge,
 * the current square white and the rest gray. Setters for the page count, titles and current page
 * redraw at once; the size setters take effect on the next draw.
 */
package com.mivotra.yy.widget.tool.imageviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动图片的页码方块与当前页的标题
 */
public class PageIndicatorView extends View {

	private int mRectWidth = 10, mRectHeight = 10, mRectGap = 12;
	private int mTotalPage = 0;
	private int mCurrentPage = 0;
	private String[] mTexts = new String[0];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectSize(int width, int height, int gap) {
		mRectWidth = width;
		mRectHeight = height;
		mRectGap = gap;
	}

	public void setTextSize(int size) {
		mPaint.setTextSize(size);
	}

	public void setTotalPage(int total) {
		mTotalPage = total;
		invalidate();
	}

	public void setTextValue(String[] texts) {
		mTexts = texts;
		invalidate();
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
		invalidate();
	}

	/** 当前页的标题 */
	public String getCurrentText() {
		// Returns an empty string when no title exists for the current page.
		return mCurrentPage < mTexts.length ? mTexts[mCurrentPage] : "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(getCurrentText(), mRectGap, getHeight() / 2f + mPaint.getTextSize() / 2, mPaint);
		for (int i = 0; i < mTotalPage; i++) {
			// Squares are laid out from the right. With width 300, 3 pages, size 10 and gap 12,
			// the lefts are 234, 256 and 278, leaving a 12 px gap after the last.
			float left = getWidth() - (mTotalPage - i) * (mRectWidth + mRectGap);
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
			canvas.drawRect(left, (getHeight() - mRectHeight) / 2f, left + mRectWidth, (getHeight() + mRectHeight) / 2f, mPaint);
		}
	}

}
