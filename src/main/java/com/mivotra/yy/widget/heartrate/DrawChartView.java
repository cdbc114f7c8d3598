package com.mivotra.yy.widget.heartrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 心跳波形: 每画一次取一个 HeartRateActivity.getHeartbeat() 的值, 从右向左滚动显示最近的值.
 * 大小为屏幕宽的 90%、高的 10%.
 */
public class DrawChartView extends View {
	/** 相邻两点的横向间距 (像素) */
	private static final int STEP = 4;
	/** 纵向至少能显示 ±MIN_SCALE */
	private static final int MIN_SCALE = 100;

	private int mWidth, mHeight;
	private int[] mPoints = new int[2];
	private int mCount = 0;
	private Paint mLinePaint, mAxisPaint;

	public DrawChartView(Context context, int width, int height) {
		super(context);
		mWidth = (int) (width * 0.9);
		mHeight = (int) (height * 0.1);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.parseColor("#f2504b"));
		mLinePaint.setStrokeWidth(3);
		mAxisPaint = new Paint();
		mAxisPaint.setColor(Color.parseColor("#e4e4e4"));
	}

	/** 清空波形 */
	public void initData() {
		mPoints = new int[Math.max(2, mWidth / STEP)];
		mCount = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPoints[mCount % mPoints.length] = HeartRateActivity.getHeartbeat();
		mCount++;
		int n = Math.min(mCount, mPoints.length);
		int scale = MIN_SCALE;
		for (int i = 0; i < n; i++)
			scale = Math.max(scale, Math.abs(mPoints[i]));
		float mid = getHeight() / 2f;
		float unit = (getHeight() / 2f - 2) / scale;
		canvas.drawLine(0, mid, getWidth(), mid, mAxisPaint);
		// 最新的点在最右边
		float x = getWidth();
		float lastY = 0;
		for (int k = 0; k < n; k++) {
			int value = mPoints[(mCount - 1 - k) % mPoints.length];
			float y = mid - value * unit;
			if (k > 0)
				canvas.drawLine(x + STEP, lastY, x, y, mLinePaint);
			lastY = y;
			x -= STEP;
		}
	}
}
