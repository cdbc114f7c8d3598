package com.mivotra.yy.widget.heartrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心率测试的进度圆环. startCartoom 后圆环按时间走满一圈: 走过开头 CLUTTER_MS 毫秒 (画面还不稳) 时
 * 通知界面 FILTER_CLUTTER, 开始计数; 走满时通知 FINISH_TEST. 手指离开时可退回开头暂停, 再重新开始.
 */
public class CircleProgressView extends View {
	/** 开头不计数的毫秒数 */
	private static final int CLUTTER_MS = 3000;
	private static final int TICK_MS = 100;

	/** 屏幕宽度, 圆环直径取它的一半 */
	private static int sScreamWidth = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Paint mRingPaint, mProgressPaint, mTextPaint;
	private RectF mOval = new RectF();
	/** 一圈的毫秒数, 0 为未开始 */
	private int mTotal = 0;
	private int mElapsed = 0;
	private boolean mRunning = false;
	private boolean mClutterSent = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning)
				return;
			mElapsed += TICK_MS;
			if (!mClutterSent && mElapsed >= CLUTTER_MS) {
				mClutterSent = true;
				MyHeartRateHandler.sendEmptyMessage(HeartRateActivity.FILTER_CLUTTER);
			}
			if (mElapsed >= mTotal) {
				mElapsed = mTotal;
				mRunning = false;
				MyHeartRateHandler.sendEmptyMessage(HeartRateActivity.FINISH_TEST);
			} else {
				mHandler.postDelayed(this, TICK_MS);
			}
			invalidate();
		}
	};

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(Color.parseColor("#e4e4e4"));
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setColor(Color.parseColor("#f2504b"));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.parseColor("#f2504b"));
	}

	public static void setScreamWidth(int width) {
		sScreamWidth = width;
	}

	/** 开始一次测量, 圆环 seconds 秒走满 */
	public void startCartoom(int seconds) {
		mHandler.removeCallbacks(mTick);
		mTotal = seconds * 1000;
		mElapsed = 0;
		mClutterSent = false;
		mRunning = true;
		mHandler.postDelayed(mTick, TICK_MS);
		invalidate();
	}

	/** 停止测量, 圆环清零 */
	public void stopCartoom() {
		stopTimer();
		mTotal = 0;
		mElapsed = 0;
		mClutterSent = false;
		invalidate();
	}

	/** 停止计时, 圆环停在当前位置 */
	public void stopTimer() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/** 暂停中则接着走, 走着则暂停 */
	public void pauseOrRestartTimer() {
		if (mTotal == 0)
			return;
		if (mRunning) {
			stopTimer();
		} else if (mElapsed < mTotal) {
			mRunning = true;
			mHandler.postDelayed(mTick, TICK_MS);
		}
	}

	/** 测量还没过半时能退回重来; 过半后手指离开就以已有数据结束 */
	public boolean isBackOrNot() {
		return mTotal > 0 && mElapsed < mTotal / 2;
	}

	/** 退回开头并暂停, 等 pauseOrRestartTimer 重新开始 (开头的不计数时间也重来) */
	public void backTimer() {
		stopTimer();
		mElapsed = 0;
		mClutterSent = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = sScreamWidth > 0 ? sScreamWidth / 2 : 300;
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (sScreamWidth > 0)
			size = Math.min(size, sScreamWidth / 2);
		if (size <= 0)
			return;
		float stroke = size / 16;
		float radius = size / 2 - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mRingPaint.setStrokeWidth(stroke);
		mProgressPaint.setStrokeWidth(stroke);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, 0, 360, false, mRingPaint);
		int percent = mTotal == 0 ? 0 : mElapsed * 100 / mTotal;
		canvas.drawArc(mOval, -90, 360f * percent / 100, false, mProgressPaint);
		mTextPaint.setTextSize(radius / 3);
		canvas.drawText(percent + "%", cx, cy + mTextPaint.getTextSize() / 3, mTextPaint);
	}
}
