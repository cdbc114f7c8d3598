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
		if (info == null || !info.isConnected())
			return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** 请求中的 Info: 系统、版本与机型 */
	public static String getDeviceInfo(Context context) {
		return "android " + Build.VERSION.RELEASE + " " + Build.MODEL;
	}

}
