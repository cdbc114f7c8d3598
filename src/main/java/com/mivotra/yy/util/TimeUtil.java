/*
 * Formats and compares dates for display in the default time zone. Most methods take Unix seconds
 * as a decimal string and multiply by 1000, while getHHMM, getChatTime and getDayOfWeek take
 * milliseconds. Every method builds its own SimpleDateFormat, so no formatter is shared between
 * calls. getChatTime and getTimeFormat choose a relative label from the gap to the current clock.
 * getCurrDate2 moves the date forward through getTimePlue late in the day, and getDayCanLess
 * compares against that date through getMillByDate.
 */
package com.mivotra.yy.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/**
	 * 将毫秒时间戳格式化为 HH:mm
	 *
	 * @return
	 */
	public static String getHHMM(long time) {
		// The input is already in milliseconds, so getChatTime can pass its own timestamp here
		// without converting it.
		SimpleDateFormat date = new SimpleDateFormat("HH:mm");
		return date.format(new Date(time));
	}

	public static String getMMdd(String time) {
		SimpleDateFormat date = new SimpleDateFormat("MM月dd日");
		// Long.valueOf throws NumberFormatException for null, empty or non-numeric input. With a
		// UTC+8 default zone, "86400" becomes 86,400,000 ms and formats as 01月02日.
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}

	public static String getDateFromtime(String time) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}

	public static String get_H_M_Fromtime(String time) {
		SimpleDateFormat date = new SimpleDateFormat("HH:mm");
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;

	}
	public static String getChineseDateFromtimeWithOut_YY_HH_mm_SS(String time) {
		// An empty input returns "" instead of throwing, which getMMdd does not do even though it
		// uses the same pattern.
		String dates = StringUtil.isEmpty(time) ? "" : new SimpleDateFormat("MM月dd日")
				.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}
	public static String getChineseDateFromtimeWithOut_YY_SS(String time) {
		String dates = StringUtil.isEmpty(time) ? "" : new SimpleDateFormat("MM月dd日 HH:mm")
				.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}
	
	public static String getChineseDateFromtimeWithOut_HH_mm_SS(String time) {
		String dates = StringUtil.isEmpty(time) ? "" : new SimpleDateFormat("yyyy年MM月dd日")
				.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}

	public static String getDateFromtimeNodayTime(String time) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}

	public static String getMMDDHHmmss(String time) {
		SimpleDateFormat date = new SimpleDateFormat("MM月dd日 HH:mm");
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}

	public static String getYYMMDD(String time) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}

	public static String getyyMMDDHHmm(String time) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;

	}

	public static String getyyMMDDHHmmss(String time) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dates = date.format(new Date(Long.valueOf(time) * 1000));
		return dates;
	}

	public static String getNowTime() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = dateFormat.format(date);
		return str;
	}

	public static String getCurrDate() {
		// The pattern has two spaces between the date and the time, and they appear in the output.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String str = formatter.format(date);
		return str;
	}

	public static String getCurrtime() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		Date date = new Date(System.currentTimeMillis());
		String str = formatter.format(date);
		return str;
	}

	// 获取聊天中的时间
	public static String getChatTime(long timesamp) {
		String result;
		// Each call reads the default time zone, so local calendar days are compared.
		TimeZone tz = TimeZone.getDefault();
		long dayMillis = 24L * 60 * 60 * 1000;
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		// This is the difference in local calendar days. 0, 1 and 2 map to today,
		// yesterday and the day before. Any other value falls through to the full date.
		int temp = (int) ((today.getTime() + tz.getOffset(today.getTime())) / dayMillis
				- (otherDay.getTime() + tz.getOffset(otherDay.getTime())) / dayMillis);

		// Example in UTC+8: a message sent at 23:30 yesterday, read at 00:10 today, lands on
		// consecutive offset-shifted day numbers, so temp is 1 and the result is "昨天 23:30". A
		// future timestamp makes temp negative and falls to the default branch.
		switch (temp) {
		case 0:
			result = "今天 " + getHHMM(timesamp);
			break;
		case 1:
			result = "昨天 " + getHHMM(timesamp);
			break;
		case 2:
			result = "前天 " + getHHMM(timesamp);
			break;

		default:
			// timesamp 为毫秒，getyyMMDDHHmm 需要秒
			result = getyyMMDDHHmm(String.valueOf(timesamp / 1000));
			break;
		}

		return result;
	}

	public static String getCurrDate2() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		String str = formatter.format(date);
		// getHours reads the default zone. Only hours 16 to 23 roll the date forward, so at 15:59
		// the current date is kept.
		if (date.getHours() > 15) {
			str = getTimePlue(str);
		}
		return str;
	}

	public static long getDays(String date1, String date2) {
		if (date1 == null || date1.equals(""))
			return 0;
		if (date2 == null || date2.equals(""))
			return 0;
		// 转换为标准时间
		SimpleDateFormat myFormatter = new SimpleDateFormat("MM月dd日");
		Date date = null;
		Date mydate = null;
		try {
			date = myFormatter.parse(date1);
			mydate = myFormatter.parse(date2);
		} catch (Exception e) {
		}
		// The pattern has no year, so both strings parse into 1970 and February has 28 days:
		// "03月01日" minus "02月01日" gives 28. Integer division truncates toward zero, and the result
		// is negative when date1 is the earlier date.
		long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
		return day;
	}

	/**
	 * 判断时间戳（秒）距今是否在一天之内
	 * 
	 * @param timesamp
	 * @return
	 */
	public static boolean isTodayAsk(String timesamp) {
		if (StringUtil.isEmpty(timesamp))
			return false;
		long times = Long.parseLong(timesamp);
		// The millisecond gap is divided as a long by 24, 60 and 60, then by 1000.0F, and the
		// result is rounded up to whole days. For 30 hours ago: 108,000,000 → 1250 → 1.25 → 2,
		// which returns false. Exactly 24 hours gives 1 and returns true, and a future timestamp
		// gives 0 or less, which also returns true.
		long minute = (long) Math.ceil((System.currentTimeMillis() - times * 1000) / 24 / 60 / 60 / 1000.0F);

		if (minute <= 1)
			return true;
		return false;
	}

	/**
	 * 判断日期是否晚于当前日期（15点后当前日期按次日计）
	 * 
	 * @param currentDate
	 * @return
	 */

	public static boolean getDayCanLess(String currentDate) {
		long currentTime = getMillByDate(currentDate);
		long systemTime = getMillByDate(TimeUtil.getCurrDate2());
		// Both sides are in seconds. An unparseable currentDate becomes 0, so it is never later
		// than the system date.
		return currentTime > systemTime;
	}

	public static long getMillByDate(String currentDate) {
		long mills = 0L;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateformat.parse(currentDate);
			// The value is divided down to seconds, even though the name suggests milliseconds.
			mills = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mills;
	}

	/**
	 * 获取前一天时间
	 * 
	 * @param currentDate
	 * @return
	 */
	public static String getTimeLess(String currentDate) {
		// The result stays null if parsing fails. Calendar carries the change across boundaries,
		// so the first of a month steps back to the last day of the previous month.
		String time = null;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateformat.parse(currentDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			calendar.add(Calendar.DAY_OF_MONTH, -1);

			Date tdt = calendar.getTime();
			time = dateformat.format(tdt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getTimePlue(String currentDate) {
		String time = null;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateformat.parse(currentDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			calendar.add(Calendar.DAY_OF_MONTH, 1);

			Date tdt = calendar.getTime();
			time = dateformat.format(tdt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * The year is missing, so the date is computed in 1970. Adding 1 to "02月28日" always gives
	 * "03月01日", even for a leap year.
	 */
	public static String getAddTime(String currentDate, int day) {
		String time = null;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("MM月dd日");
			Date date = dateformat.parse(currentDate);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			calendar.add(Calendar.DAY_OF_MONTH, day);

			Date tdt = calendar.getTime();
			time = dateformat.format(tdt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获得年龄
	 * 
	 * @param date
	 * @return
	 */
	public static int getAge(String date) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		String curDate = formatter.format(new Date(System.currentTimeMillis()));
		String ageDate = formatter.format(new Date(Long.valueOf(date) * 1000));

		// Counting is inclusive: birth year Y at current year Y+20 gives 21, and a birth in the
		// current year gives 1. Only the year parts are compared, so the month and day have no
		// effect.
		if (Integer.valueOf(curDate) < Integer.valueOf(ageDate)) {
			return 0;
		} else {
			return Integer.valueOf(curDate) - Integer.valueOf(ageDate) + 1;
		}
	}

	/**
	 * 得到显示的时间格式
	 * 
	 * @param timeStr
	 *            时间戳
	 * @return
	 */
	public static String getTimeFormat(String timeStr) {
		StringBuffer sb = new StringBuffer();
		long times = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - times * 1000;// 毫秒为单位

		// time is a long, so time / 1000 is already whole and the ceil has no effect. minute, hour
		// and day are rounded up through float division after the integer steps.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Example, 90 seconds ago: mill=90, minute=ceil(1.5)=2, hour=1, day=1. The day and hour
		// branches are skipped, so the result is "2分钟前". Exactly 60 seconds gives minute=1 and
		// falls through to "60秒前". A gap of one second or less, or a future time, gives "刚刚".
		if (day - 1 > 0) {
			SimpleDateFormat date = new SimpleDateFormat("MM-dd HH:mm");
			String dates = date.format(new Date(Long.valueOf(timeStr) * 1000));
			sb.append(dates);
		} else if (hour - 1 > 0) {
			sb.append(hour+"小时");
		} else if (minute - 1 > 0) {
			sb.append(minute+"分钟");
		} else if (mill - 1 > 0) {
			sb.append(mill+"秒");
		} else {
			sb.append("刚刚");
		}

		// Once the gap passes one day (day > 1), the absolute "MM-dd HH:mm" form is used and gets
		// no "前" suffix.
		if (!sb.toString().equals("刚刚") && day <= 1)
			sb.append("前");

		return sb.toString();
	}

	/**
	 * 得到周几的表示
	 * 
	 * @param date
	 *            时间戳
	 * @param type
	 *            0..周二 1,星期二 2,Saturday
	 * @return
	 */
	public static String getDayOfWeek(String date, int type) {
		String week = "";
		Calendar c = Calendar.getInstance();
		// The input here is milliseconds, not seconds. Any type other than 0 or 1 returns the
		// English name, and the weekday is taken in the default zone.
		c.setTime(new Date(Long.parseLong(date)));
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			week = type == 0 ? "周日" : (type == 1 ? "星期日" : "Sunday");
			break;
		case Calendar.MONDAY:
			week = type == 0 ? "周一" : (type == 1 ? "星期一" : "Monday");
			break;
		case Calendar.TUESDAY:
			week = type == 0 ? "周二" : (type == 1 ? "星期二" : "Tuesday");
			break;
		case Calendar.WEDNESDAY:
			week = type == 0 ? "周三" : (type == 1 ? "星期三" : "Wednesday");
			break;
		case Calendar.THURSDAY:
			week = type == 0 ? "周四" : (type == 1 ? "星期四" : "Thursday");
			break;
		case Calendar.FRIDAY:
			week = type == 0 ? "周五" : (type == 1 ? "星期五" : "Friday");
			break;
		case Calendar.SATURDAY:
			week = type == 0 ? "周六" : (type == 1 ? "星期六" : "Saturday");
			break;

		default:
			break;
		}
		return week;
	}

}
