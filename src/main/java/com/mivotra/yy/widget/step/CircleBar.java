/*
 * Draws a grey full ring with a coloured arc over it, whose length is the shown step count as a
 * share of the target, plus the count and target as centred text. update either sets the count at
 * once or animates it up from zero. Each new call cancels any running animation, so two animators
 * never write mShownSteps together. Every size is derived in onDraw from the smaller side of the
 * view, so the ring scales with the layout.
 */
package com.mivotra.yy.widget.step;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度: 当天步数占目标步数的比例, 中间写步数和目标
 */
public class CircleBar extends View {
	private Paint mRingPaint, mProgressPaint, mTextPaint, mHintPaint;
	private RectF mOval = new RectF();
	/** 目标步数 */
	private int mMaxstepnumber = 10000;
	/** 正在显示的步数 (动画中逐渐变到目标值) */
	private int mShownSteps = 0;
	private ValueAnimator mAnimator;

	public CircleBar(Context context) {
		super(context);
		init();
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(Color.parseColor("#e4e4e4"));
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(Color.parseColor("#37b99c"));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.parseColor("#37b99c"));
		mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHintPaint.setTextAlign(Paint.Align.CENTER);
		mHintPaint.setColor(Color.GRAY);
	}

	/** 目标步数, 圆环走满一圈的步数 */
	public void setMaxstepnumber(int maxstepnumber) {
		// Targets of zero or below become 1, so onDraw never divides by zero.
		mMaxstepnumber = maxstepnumber > 0 ? maxstepnumber : 1;
		invalidate();
	}

	/** 显示步数 steps; time 大于 0 时用 time 毫秒从 0 转到该值, 否则直接显示 */
	public void update(int steps, int time) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (time <= 0) {
			mShownSteps = steps;
			invalidate();
			return;
		}
		mAnimator = ValueAnimator.ofInt(0, steps);
		mAnimator.setDuration(time);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mShownSteps = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0)
			return;
		// For a 280 px view the stroke is 20 and the radius 120, so the stroke's outer half stays
		// inside the view.
		float stroke = size / 14;
		float radius = size / 2 - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mRingPaint.setStrokeWidth(stroke);
		mProgressPaint.setStrokeWidth(stroke);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, 0, 360, false, mRingPaint);
		// Steps beyond the target are capped, so the arc never exceeds a full turn. For example,
		// 2500 of 10000 sweeps 90 degrees clockwise from the top (start angle -90).
		float sweep = 360f * Math.min(mShownSteps, mMaxstepnumber) / mMaxstepnumber;
		canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);

		mTextPaint.setTextSize(radius / 2.5f);
		mHintPaint.setTextSize(radius / 6);
		// Moving the baseline down a third of the text size roughly centres the digits vertically.
		canvas.drawText(String.valueOf(mShownSteps), cx, cy + mTextPaint.getTextSize() / 3, mTextPaint);
		canvas.drawText("目标 " + mMaxstepnumber + " 步", cx, cy + radius / 2, mHintPaint);
	}
}
