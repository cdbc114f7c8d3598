/*
 * Static helpers that read connectivity state, screen metrics, the app version and the device
 * model from a Context; the dimension conversion is passed on to ConfigUtils.
 */
package com.mivotra.yy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备与网络信息
 */
public class DeviceInfo {

	public static boolean isNetworkConnected(Context context) {
		return getNetworkState(context) != 0;
	}

	/**
	 * @return 0 无网络, 1 WIFI, 2 移动网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline (0), which makes
		// isNetworkConnected return false.
		if (info == null || !info.isConnected())
			return 0;
		// Every connected network type other than Wi-Fi is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** dp 转 px */
	public static int dipToPx(Context context, int dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, plus
		// 0.5 gives 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度 (px) */
	public static int getDisplayW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp 转 px */
	public static float typedValueApplyDimension(Context context, float value) {
		return ConfigUtils.typedValueApplyDimension(context, value);
	}

	/** 应用的版本名 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			// A package name the package manager does not know gives "" instead of throwing.
			return "";
		}
	}

	/** 请求中的 Info: 系统、版本与机型 */
	public static String getDeviceInfo(Context context) {
		// Joins "android", the OS release and the model with single spaces.
		return "android " + Build.VERSION.RELEASE + " " + Build.MODEL;
	}

}
