/*
 * Storage counts as writable only in the MEDIA_MOUNTED state, so a read-only mount returns false.
 */
package com.mivotra.yy.util;

import android.os.Environment;

/**
 * 外部存储
 */
public class SDCardTool {

	public static boolean canWriteDataToSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
