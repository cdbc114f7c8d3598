package com.mivotra.yy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 点一下切换开/关, 并通知 ChangedListener
 */
public class SlipButton extends View {

	/** 开关状态改变 */
	public interface ChangedListener {
		void OnChanged(boolean CheckState, View v);
	}

	private boolean mNowChoose;
	private ChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** 设置当前状态 (不回调) */
	public void setNowChoose(boolean nowChoose) {
		mNowChoose = nowChoose;
		invalidate();
	}

	public boolean isNowChoose() {
		return mNowChoose;
	}

	public void setOnChangeListener(ChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mNowChoose = !mNowChoose;
		invalidate();
		if (mListener != null)
			mListener.OnChanged(mNowChoose, this);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = (int) (52 * density) + getPaddingLeft() + getPaddingRight();
		int h = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
		// 宽度固定为开关的大小, 不随 match_parent 拉长
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? w
				: Math.min(w, MeasureSpec.getSize(widthMeasureSpec)), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft(), top = getPaddingTop();
		float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
		float r = h / 2;
		mRect.set(left, top, left + w, top + h);
		mPaint.setColor(mNowChoose ? Color.rgb(0x4c, 0xbb, 0x7a) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mNowChoose ? left + w - r : left + r, top + r, r - 2, mPaint);
	}

}
