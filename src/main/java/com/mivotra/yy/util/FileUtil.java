/*
 * Reads and writes UTF-8 text files by name in the app's files directory, and measures or prunes
 * cache folders; the voice and image folders are on external storage.
 */
package com.mivotra.yy.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存文件: 启动时下载的基础数据存放在 files 目录, 以文件名读取
 */
public class FileUtil {

	/** 下载图片的保存目录 */
	/** 录音与下载的语音 */
	public static String VOICE = Environment.getExternalStorageDirectory() + "/yy/voice/";
	public static String VOICE_NAME = "record.amr";
	public static String IMAGE_DL = Environment.getExternalStorageDirectory() + "/yy/image/";

	/** 拍照时照片的保存位置 */
	public static Uri getCameraTempFile(Context context) {
		// Falls back to the internal cache directory when getExternalCacheDir returns null, which
		// happens when external storage is unavailable.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// A millisecond timestamp gives each capture its own file name.
		return Uri.fromFile(new File(dir, "camera_" + System.currentTimeMillis() + ".jpg"));
	}

	/** 删除目录中在 time 之前修改的文件 (含子目录), 返回删除的个数 */
	public static int clearCacheFolder(File dir, long time) {
		int deleted = 0;
		// A null dir, or a path that is not a readable directory, makes listFiles return null, so
		// the count is 0.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null)
			return 0;
		for (File child : children) {
			if (child.isDirectory())
				deleted += clearCacheFolder(child, time);
			// Children are cleared first, so a folder is deleted only if it is then empty and
			// older than time, because delete fails on a non-empty folder.
			if (child.lastModified() < time && child.delete())
				deleted++;
		}
		return deleted;
	}

	/** 缓存 (cache 与 files 目录) 的大小, 如 "12KB" */
	public static String getAppCache(Context context) {
		long size = size(context.getCacheDir()) + size(context.getFilesDir());
		// 1,572,864 bytes gives "1.5MB" and 524,288 bytes gives "512KB"; below 1024 bytes, integer
		// division shows "0KB".
		return size >= 1024 * 1024 ? String.format("%.1fMB", size / 1024.0 / 1024) : (size / 1024) + "KB";
	}

	private static long size(File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long total = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				total += size(child);
		return total;
	}

	/** 读取缓存文件, 不存在时返回 "" */
	public static String getFileInfo(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists())
			return "";
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Reads until read returns -1 at the end of the file.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 写入缓存文件 */
	public static void saveFile(Context context, String name, String content) throws IOException {
		// Replaces any existing file of that name instead of appending to it; IO errors are passed
		// to the caller.
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

}
