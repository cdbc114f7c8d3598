/*
 * Formatting, lookup and checking helpers: label tables indexed by numeric codes, money and
 * distance formatting, phone masking, option lists for filters, and an MD5 request signature over
 * the sorted parameters.
 */
package com.mivotra.yy.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivotra.yy.MD5;
import com.mivotra.yy.R;
import com.mivotra.yy.a.bean.DataInfo;
import com.mivotra.yy.a.bean.ImageDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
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

	/** 标签的随机颜色 */
	public static String[] random_color = { "#ff7f66", "#4fc1e9", "#8cc152", "#f6bb42", "#967adc", "#37bc9b",
			"#e9573f", "#3bafda", "#d770ad", "#5d9cec", "#a0d468", "#ffce54" };
	/** 证件类型 */
	public static String[] card_type = { "身份证", "护照", "军官证", "港澳通行证", "台胞证" };
	/** 转诊目的, 以 Purpose-1 为下标 */
	public static String[] purpose_type = { "检查", "手术", "转诊" };
	/** 转诊订单状态, 以 OrderState 为下标 */
	public static String[] zz_order_state = { "全部", "待审核", "已取消", "无效订单", "审核通过" };
	/** 医生列表的排序, 以下标作为 Sort */
	public static String[] query_order = { "默认排序", "好评最多", "回答最多" };
	/** 陪护类型, 以 NurseType 为下标 */
	private static String[] nurse_type = { "", "医院陪护", "居家陪护", "月嫂", "中医推拿" };
	/** 私人医生服务周期, 以 ServiceType 为下标 */
	private static String[] service_type = { "", "月", "季", "年" };

	/** 性别代码 ("0"/"1") 的文字; 其他为 "" */
	public static String getSex(String sex) {
		// Only "0" and "1" reach the array index, so other codes cannot throw; "1" gives "男".
		return "0".equals(sex) || "1".equals(sex) ? sex_type[Integer.parseInt(sex)] : "";
	}

	public static String getSex(int sex) {
		return getSex(String.valueOf(sex));
	}

	/** 性别文字 -> 性别代码 ("0" 女, "1" 男) */
	public static String getSexIndex(String sex) {
		// Anything other than "男", including null or blank text, maps to "0".
		return sex_type[1].equals(sex) ? "1" : "0";
	}

	public static String getAge(String age) {
		return isEmpty(age) ? "" : age + "岁";
	}

	/** 金额保留两位小数 */
	public static String getDecimalFormat(String money) {
		try {
			// "12.5" gives "12.50"; text that is not a number is returned as given, and null comes
			// back as null.
			return new DecimalFormat("0.00").format(Double.parseDouble(money));
		} catch (Exception e) {
			return money;
		}
	}

	public static String getPirce(String price) {
		return "￥" + getDecimalFormat(price);
	}

	public static String getNurseType(String type) {
		try {
			// "2" gives "居家陪护"; "0" gives "" from the empty first slot, and out-of-range or
			// non-numeric codes give "" through the caught exception.
			return nurse_type[Integer.parseInt(type)];
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSerivceType(int type) {
		// Only 1 to 3 map to a period; 0 and every other value give "".
		return type > 0 && type < service_type.length ? service_type[type] : "";
	}

	/** 距离 (米) 的文字: 不足 1 千米显示米, 否则显示千米 */
	public static String getStringDistance(String meter) {
		try {
			double d = Double.parseDouble(meter);
			// Below 1000, meters are truncated: "850.7" gives "850m"; from 1000 up, "1560" gives
			// "1.6km".
			return d < 1000 ? (int) d + "m" : new DecimalFormat("0.0").format(d / 1000) + "km";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDoubleDistance(String meter) {
		return getStringDistance(meter);
	}

	/** 手机号中间四位显示为 * */
	public static String keepSecretOfPhone(String phone) {
		// "13800000000" becomes "138****0000"; null or any other length comes back unchanged.
		return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	/** "星期一".."星期日" -> 1..7; 其他为 0 */
	public static int getWeek(String week) {
		// Only the last character is used, so "星期三" and "周三" both give 3; an unknown character
		// makes indexOf return -1, and adding 1 gives 0.
		return week == null || week.length() == 0 ? 0 : "一二三四五六日".indexOf(week.charAt(week.length() - 1)) + 1;
	}

	/** "上午" 1, "下午" 2 */
	public static int getAPM(String apm) {
		// Anything that is not exactly "下午", including null, counts as morning (1).
		return "下午".equals(apm) ? 2 : 1;
	}

	/** 陪护筛选: 价格 */
	public static List<DataInfo> getSortPrice() {
		return sortList("不限", "100元以下", "100-200元", "200元以上");
	}

	/** 陪护筛选: 年龄 */
	public static List<DataInfo> getSortAge() {
		return sortList("不限", "40岁以下", "40-50岁", "50岁以上");
	}

	/** 陪护排序 */
	public static List<DataInfo> getSortList() {
		return sortList("默认排序", "距离最近", "价格最低", "好评最多");
	}

	/** 以下标作为 id 的选项, 第一项选中 */
	private static List<DataInfo> sortList(String... names) {
		List<DataInfo> list = new ArrayList<DataInfo>();
		for (int i = 0; i < names.length; i++) {
			DataInfo info = new DataInfo();
			info.setId(String.valueOf(i));
			info.setName(names[i]);
			// Ids are "0", "1" and so on in order, and only the first entry is marked selected.
			info.setIs_selected(i == 0);
			list.add(info);
		}
		return list;
	}

	public static boolean isEmpty(String str) {
		// Text made only of whitespace also counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/** 中国大陆手机号: 1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit the pattern, and the second digit must be 3 to 9.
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
		// When the query gives no cursor, no row or a null path, the URI's own path is used.
		return uri.getPath();
	}

	/** 微信请求的唯一标识 */
	public static String buildTransaction(String type) {
		// The same type requested twice in one millisecond gives the same value.
		return type + System.currentTimeMillis();
	}

	/** 签名: 参数按键名排序拼成 key=value&... 后取 MD5 */
	public static String getSignOfJSONObject(JSONObject param) {
		List<String> keys = new ArrayList<String>();
		Iterator<String> iter = param.keys();
		while (iter.hasNext())
			keys.add(iter.next());
		// Keys sort in String order, so uppercase keys come before lowercase ones.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0)
				sb.append('&');
			// {"b":2,"a":"x"} builds "a=x&b=2" before hashing; nested objects add their JSON text.
			sb.append(key).append('=').append(param.optString(key));
		}
		return new MD5().getMD5ofStr(sb.toString());
	}

}
