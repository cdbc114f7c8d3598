/*
 * Wraps the given SharedPreferences with typed accessors for the pedometer. Leaving the screen is
 * recorded by one of two save methods, each writing the running flag under two keys plus a
 * timestamp in one synchronous commit. clearServiceRunning later resets only the first key, so
 * isNewStart still answers from the last save.
 */
package com.mivotra.yy.widget.step;

import android.content.SharedPreferences;

/**
 * 计步设置: 计步服务是否在运行、上次离开计步界面的时间, 以及步长、体重 (存于默认 SharedPreferences)
 */
public class PedometerSettings {
	private static final String SERVICE_RUNNING = "service_running";
	/** 上次离开时服务是否在运行; clearServiceRunning 不清它 */
	private static final String LAST_RUNNING = "last_running";
	/** 上次离开计步界面的时间 (毫秒), 0 为退出或从未打开 */
	private static final String LAST_SEEN = "last_seen";
	private static final String MAINTAIN = "maintain";
	private static final String STEP_LENGTH = "step_length";
	private static final String BODY_WEIGHT = "body_weight";

	private SharedPreferences mSettings;

	public PedometerSettings(SharedPreferences settings) {
		mSettings = settings;
	}

	public boolean isServiceRunning() {
		return mSettings.getBoolean(SERVICE_RUNNING, false);
	}

	public void clearServiceRunning() {
		mSettings.edit().putBoolean(SERVICE_RUNNING, false).commit();
	}

	/** 保持选项: "none" (默认) 或设置里存的值 */
	public String getMaintainOption() {
		return mSettings.getString(MAINTAIN, "none");
	}

	/** 上次离开时计步服务没有在运行 (或从未打开过), 这次要重新启动服务 */
	public boolean isNewStart() {
		return !mSettings.getBoolean(LAST_RUNNING, false);
	}

	/** 暂时离开计步界面: 记下服务状态和当前时间 */
	public void saveServiceRunningWithTimestamp(boolean running) {
		save(running, System.currentTimeMillis());
	}

	/** 退出计步: 记下服务状态, 时间清空 */
	public void saveServiceRunningWithNullTimestamp(boolean running) {
		save(running, 0);
	}

	/**
	 * Both flags get the same value here; no other method writes LAST_RUNNING.
	 */
	private void save(boolean running, long timestamp) {
		mSettings.edit().putBoolean(SERVICE_RUNNING, running).putBoolean(LAST_RUNNING, running)
				.putLong(LAST_SEEN, timestamp).commit();
	}

	/** 步长 (厘米), 默认 60 */
	public float getStepLength() {
		return getFloat(STEP_LENGTH, 60f);
	}

	/** 体重 (公斤), 默认 60 */
	public float getBodyWeight() {
		return getFloat(BODY_WEIGHT, 60f);
	}

	/** 设置界面存的是文字, 不是数字或不大于 0 时用默认值 */
	private float getFloat(String key, float def) {
		try {
			// Values are stored as text. "  70 " parses as 70, while "abc", "0" or a non-string
			// value (getString then throws ClassCastException) fall back to the default.
			float value = Float.parseFloat(mSettings.getString(key, String.valueOf(def)).trim());
			return value > 0 ? value : def;
		} catch (RuntimeException e) {
			return def;
		}
	}
}
