/*
 * Loads images into views through the shared ImageLoader, and turns local files or photos into
 * Base64 text for upload. getByteByFileCompress first reads only the image size and picks a sample
 * size so decoding starts near the upload width. It then scales the result down with
 * compressImageByWidth and encodes it as JPEG.
 */
package com.mivotra.yy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.mivotra.yy.a.bean.ImageDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.mivotra.yy.ToastDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片显示与上传
 */
public class ImageUtils {

	/** 上传前图片宽度不超过这个值 */
	private static final int UPLOAD_WIDTH = 800;

	/** 加载网络或本地 (file://) 图片, 加载中、无地址、失败时显示默认图 */
	public static void setImageFast(String url, ImageView imageView, int defaultRes) {
		// One default image covers loading, an empty address and failure; memory and disk caching
		// avoid fetching the same address again.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 按宽度等比缩放图片 */
	public static Bitmap compressImageByWidth(int width, Context context, Bitmap bitmap) {
		// A non-positive target width or a zero source width returns the bitmap as it is, which
		// also avoids dividing by zero.
		if (width <= 0 || bitmap.getWidth() == 0)
			return bitmap;
		// The height keeps the aspect ratio using integer math: 1600x1200 scaled to width 800
		// gives 1200*800/1600 = 600.
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}

	/** 在布局之前量出视图的大小 */
	public static void measureView(View view) {
		// UNSPECIFIED in both directions lets the view report its natural size, which is then read
		// from getMeasuredWidth and getMeasuredHeight.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/** 文件内容以 Base64 文本返回 (上传语音等); 读不到时为 "" */
	public static String getByteByFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			// NO_WRAP keeps the Base64 text on one line, with no line breaks.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	/** 读取本地图片, 缩到上传宽度, 压成 JPEG 后以 Base64 文本返回 */
	public static String getByteByFileCompress(Context context, String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A 3264-wide image gives 3264/800 = 4, so it decodes to about 816 wide. If reading the
		// size failed, outWidth is negative and max keeps the sample size at 1.
		options.inSampleSize = Math.max(1, bounds.outWidth / UPLOAD_WIDTH);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return "";
		// Sampling is coarse, so a result still wider than 800 is scaled down to exactly 800.
		if (bitmap.getWidth() > UPLOAD_WIDTH)
			bitmap = compressImageByWidth(UPLOAD_WIDTH, context, bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 把图片存到目录中 (JPEG), 并告诉用户存在哪里 */
	public static void saveImageToSD(Context context, File dir, Bitmap bitmap) throws IOException {
		if (!dir.exists() && !dir.mkdirs())
			throw new IOException("cannot make " + dir);
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		// The toast is shown only after the stream is closed; a failed write throws before
		// reaching it.
		ToastDialog.showToast(context, "图片已保存至" + file.getAbsolutePath());
	}

	/** 本地选中的图片, 上传前只有本地路径 */
	public static ImageDetail photoPathToImageDetail(Context context, String path) {
		ImageDetail mImageDetail = new ImageDetail();
		mImageDetail.setPhotoDir(path);
		return mImageDetail;
	}

}
