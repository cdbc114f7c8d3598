/*
 * Runs as a sticky service that feeds the accelerometer into a StepDetector. On each step it
 * updates the count, a pace from the last ten step times, and distance, speed and calories from
 * step length and body weight. Each change is saved to the "state" preferences, which onCreate
 * reads back, so counts survive the service being recreated. A bound screen reaches the service
 * through StepBinder, registers one ICallback and receives all five values whenever they change.
 */
package com.mivotra.yy.widget.step;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * 计步服务: 用加速度传感器数步, 算出步频、距离、速度和卡路里, 交给绑定它的界面 (ICallback).
 * 数值存在 SharedPreferences "state" 中, 服务重启后接着数.
 */
public class StepService extends Service implements StepListener {
	private static final String TAG = "StepService";
	/** 计算步频用最近几步的时间 */
	private static final int PACE_STEPS = 10;

	/** 数值变化时通知界面 */
	public interface ICallback {
		/** 步数 */
		public void stepsChanged(int value);

		/** 步频 (步/分钟) */
		public void paceChanged(int value);

		/** 距离 (公里) */
		public void distanceChanged(float value);

		/** 速度 (公里/小时) */
		public void speedChanged(float value);

		/** 卡路里 (千卡) */
		public void caloriesChanged(float value);
	}

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder mBinder = new StepBinder();
	private SensorManager mSensorManager;
	private StepDetector mStepDetector;
	private PedometerSettings mPedometerSettings;
	private SharedPreferences mState;
	private ICallback mCallback;

	private int mSteps, mPace;
	private float mDistance, mSpeed, mCalories;
	/** 步长 (厘米) 和体重 (公斤) */
	private float mStepLength, mBodyWeight;
	private long[] mStepTimes = new long[PACE_STEPS];
	private int mStepTimeCount = 0;

	@Override
	public void onCreate() {
		Log.i(TAG, "[SERVICE] onCreate");
		super.onCreate();
		mPedometerSettings = new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(this));
		mState = getSharedPreferences("state", 0);
		mSteps = mState.getInt("steps", 0);
		mPace = mState.getInt("pace", 0);
		mDistance = mState.getFloat("distance", 0);
		mSpeed = mState.getFloat("speed", 0);
		mCalories = mState.getFloat("calories", 0);
		mStepLength = mPedometerSettings.getStepLength();
		mBodyWeight = mPedometerSettings.getBodyWeight();

		mStepDetector = new StepDetector();
		mStepDetector.addStepListener(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Without an accelerometer the service still runs and answers callbacks, but onStep is
			// never called.
			mSensorManager.registerListener(mStepDetector, sensor, SensorManager.SENSOR_DELAY_GAME);
		} else {
			Log.w(TAG, "no accelerometer, no steps are counted");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it; onCreate then
		// restores the saved values.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "[SERVICE] onDestroy");
		if (mSensorManager != null)
			mSensorManager.unregisterListener(mStepDetector);
		// Unregistering first stops further steps from arriving after the final save.
		saveState();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** 登记界面的回调, 马上把当前数值交给它 */
	public void registerCallback(ICallback callback) {
		mCallback = callback;
		passValue();
	}

	/** 重新读步长和体重, 按新设置重算距离、速度和卡路里 */
	public void reloadSettings() {
		mStepLength = mPedometerSettings.getStepLength();
		mBodyWeight = mPedometerSettings.getBodyWeight();
		compute();
		passValue();
	}

	/** 全部清零 */
	public void resetValues() {
		mSteps = 0;
		mPace = 0;
		// Clearing only the count is enough, since onStep reads at most mStepTimeCount entries and
		// stale times in mStepTimes are ignored. compute then zeroes distance, speed and calories.
		mStepTimeCount = 0;
		compute();
		saveState();
		passValue();
	}

	/** 走了一步 */
	@Override
	public void onStep() {
		mSteps++;
		mStepTimes[mStepTimeCount % PACE_STEPS] = System.currentTimeMillis();
		mStepTimeCount++;
		// Pace spans the oldest and newest of the last n times: ten steps over 4500 ms give 9 ×
		// 60000 / 4500 = 120 steps per minute. If the times are equal, the old pace is kept.
		int n = Math.min(mStepTimeCount, PACE_STEPS);
		if (n >= 2) {
			long last = mStepTimes[(mStepTimeCount - 1) % PACE_STEPS];
			long first = mStepTimes[(mStepTimeCount - n) % PACE_STEPS];
			if (last > first)
				mPace = (int) ((n - 1) * 60000L / (last - first));
		}
		compute();
		saveState();
		passValue();
	}

	/** 把当前数值交给界面 */
	@Override
	public void passValue() {
		ICallback callback = mCallback;
		if (callback == null)
			return;
		callback.stepsChanged(mSteps);
		callback.paceChanged(mPace);
		callback.distanceChanged(mDistance);
		callback.speedChanged(mSpeed);
		callback.caloriesChanged(mCalories);
	}

	/** 距离 = 步数 × 步长; 速度 = 步频 × 步长; 卡路里 ≈ 体重 × 公里数 × 0.8 */
	private void compute() {
		// Step length is in centimetres, so dividing by 100000 gives km. For example, 1000 steps
		// of 60 cm is 0.6 km, 120 steps/min gives 4.32 km/h, and 60 kg over 0.6 km gives 28.8
		// kcal.
		mDistance = mSteps * mStepLength / 100000f;
		mSpeed = mPace * mStepLength * 60 / 100000f;
		mCalories = mBodyWeight * mDistance * 0.8f;
	}

	private void saveState() {
		// apply writes in the background, unlike PedometerSettings' commit, so saving on every
		// step does not block the caller.
		mState.edit().putInt("steps", mSteps).putInt("pace", mPace).putFloat("distance", mDistance)
				.putFloat("speed", mSpeed).putFloat("calories", mCalories).apply();
	}
}
