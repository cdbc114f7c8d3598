package com.mivotra.yy.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivotra.yy.MD5;
import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.ImageDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 性别, 以性别代码为下标: "0" 女, "1" 男 */
	public static String[] sex_type = { "女", "男" };
	/** 标签按钮的背景 */
	public static int[] color = { R.drawable.tag_bg_green, R.drawable.tag_bg_blue, R.drawable.tag_bg_orange };

	/** 性别代码 ("0"/"1") 的文字; 其他为 "" */
	public static String getSex(String sex) {
		return "0".equals(sex) || "1".equals(sex) ? sex_type[Integer.parseInt(sex)] : "";
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 中国大陆手机号: 1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** UTF-8 URL 编码 */
	public static String getStringURLEncoder(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 返回码 -2 / 300 表示没有数据 */
	public static boolean isNoData(String code) {
		return "-2".equals(code) || "300".equals(code);
	}

	/** 已上传图片的地址, 以逗号分隔 */
	public static String getImagesString(List<ImageDetail> mList) {
		StringBuilder sb = new StringBuilder();
		for (ImageDetail detail : mList)
			sb.append(sb.length() > 0 ? "," : "").append(detail.getPhotoPath());
		return sb.toString();
	}

	/** 已上传图片的缩略图地址, 以逗号分隔 */
	public static String getImagesMisString(List<ImageDetail> mList) {
		StringBuilder sb = new StringBuilder();
		for (ImageDetail detail : mList)
			sb.append(sb.length() > 0 ? "," : "").append(detail.getPhotoPathMin());
		return sb.toString();
	}

	/** 图库返回的图片在本机的路径 */
	public static String getDatabasePhotoPath(Context context, Uri uri) {
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null)
					return cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/** 微信请求的唯一标识 */
	public static String buildTransaction(String type) {
		return type + System.currentTimeMillis();
	}

	/** 签名: 参数按键名排序拼成 key=value&... 后取 MD5 */
	public static String getSignOfJSONObject(JSONObject param) {
		List<String> keys = new ArrayList<String>();
		Iterator<String> iter = param.keys();
		while (iter.hasNext())
			keys.add(iter.next());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(key).append('=').append(param.optString(key));
		}
		return new MD5().getMD5ofStr(sb.toString());
	}

}
