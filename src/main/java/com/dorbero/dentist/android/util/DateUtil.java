/*
 * Static date helpers: formatters of the current time in three patterns, a parser that turns
 * failure into null, a test of the gap between two dates, and a relative-age label. Each call
 * builds a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.dorbero.dentist.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static Date getCurrentDate() {
		return new Date();
	}

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	public static String getDateStrYmd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getDateStrYmdHm() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static String getDateStrYmdHms() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 按格式解析日期，解析不了时返回 null */
	public static Date parseDateWithString(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			// A null date or a null pattern ends here, so null input also gives null.
			return null;
		}
	}

	/** 两个时间相隔是否超过 minutes 分钟 */
	public static boolean isTwoDateDistanceForTime(Date first, Date second, int minutes) {
		// A missing date counts as far apart.
		if (first == null || second == null) {
			return true;
		}
		// minutes times 60 is still an int and the 1000L factor makes it long; e.g. 5 gives 300000
		// ms, and a gap of exactly 5 minutes is not over.
		return Math.abs(second.getTime() - first.getTime()) > minutes * 60 * 1000L;
	}

	/** date 距 now 多久：刚刚、x分钟前、x小时前、x天前，更早则显示日期 */
	public static String twoDateDistance2(Date date, Date now) {
		if (date == null) {
			return "";
		}
		// Whole minutes, truncated, and a date after now gives a negative count, which falls in
		// the first branch; e.g. 150 minutes gives 2 hours, 45 days gives the plain date.
		long minutes = (now.getTime() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
