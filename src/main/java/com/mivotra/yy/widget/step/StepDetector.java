/*
 * Detects steps by averaging the last four acceleration magnitudes and watching that average turn
 * from falling to rising (a valley) and back to falling (a peak). A peak at least THRESHOLD above
 * the last valley, and MIN_INTERVAL after the previous step, notifies every listener.
 */
package com.mivotra.yy.widget.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 从加速度传感器认出一步: 加速度大小 (平滑后) 从波谷升到波峰再回落, 峰谷差够大且离上一步不少于 250 毫秒就算一步
 */
public class StepDetector implements SensorEventListener {
	/** 峰谷差 (m/s²) 小于它的晃动不算步 */
	private static final float THRESHOLD = 1.5f;
	/** 两步之间至少的毫秒数 (每秒最多 4 步) */
	private static final long MIN_INTERVAL = 250;
	/** 平滑用的样本数 */
	private static final int WINDOW = 4;

	private final List<StepListener> mListeners = new ArrayList<StepListener>();
	private final float[] mWindow = new float[WINDOW];
	private int mCount = 0;
	private float mLast, mValley;
	private boolean mRising = false;
	/**
	 * Starting at -MIN_INTERVAL lets a first peak pass the interval check even at time 0.
	 */
	private long mLastStepTime = -MIN_INTERVAL;

	public void addStepListener(StepListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		// Sensor timestamps are nanoseconds; dividing by 1000000 gives milliseconds.
		onAcceleration(event.values[0], event.values[1], event.values[2], event.timestamp / 1000000);
	}

	/** 一个加速度样本 (m/s²), time 为毫秒 */
	void onAcceleration(float x, float y, float z, long time) {
		mWindow[mCount % WINDOW] = (float) Math.sqrt(x * x + y * y + z * z);
		mCount++;
		// Until four samples have arrived the ring buffer is not full and no average is taken. The
		// first full average only seeds mLast and mValley.
		if (mCount < WINDOW)
			return;
		float sum = 0;
		for (float v : mWindow)
			sum += v;
		float value = sum / WINDOW;
		if (mCount == WINDOW) {
			mLast = mValley = value;
			return;
		}
		if (value > mLast && !mRising) {
			// 上一个样本是波谷
			mValley = mLast;
			mRising = true;
		} else if (value < mLast && mRising) {
			// 上一个样本是波峰
			mRising = false;
			// For example, a valley of 9.2 and a peak of 11.0 differ by 1.8, which counts.
			if (mLast - mValley >= THRESHOLD && time - mLastStepTime >= MIN_INTERVAL) {
				mLastStepTime = time;
				for (StepListener listener : mListeners)
					listener.onStep();
			}
		}
		mLast = value;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
