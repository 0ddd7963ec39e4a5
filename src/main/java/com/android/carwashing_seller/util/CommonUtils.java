package com.android.carwashing_seller.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述： 通用工具类
 */
public class CommonUtils {

	/**
	 * 根据生日计算周岁. The birthday is "yyyy-MM-dd" (a time after it is ignored). A birthday that
	 * is missing or unreadable gives 0.
	 */
	public static int getAge(String birthday) {
		if (birthday == null) {
			return 0;
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
		} catch (ParseException e) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// one year less until this year's birthday has come
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * 格式化时间. dateTime is "yyyy-MM-dd HH:mm:ss" (the seconds may be left out). For
	 * "2016-03-01 10:50:00":
	 * <ul>
	 * <li>3 gives "03-01 10:50" (预约时间, list rows)</li>
	 * <li>4 gives "2016-03-01 10:50" (下单时间 in an opened row)</li>
	 * <li>5 gives "10:50" (the short time at the right of a closed row)</li>
	 * </ul>
	 * null gives "", and a text that is not such a time, or another mode, is returned unchanged.
	 */
	public static String getTime(String dateTime, int mode) {
		if (dateTime == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
		} catch (ParseException e) {
			return dateTime;
		}
		String pattern;
		switch (mode) {
		case 3:
			pattern = "MM-dd HH:mm";
			break;
		case 4:
			pattern = "yyyy-MM-dd HH:mm";
			break;
		case 5:
			pattern = "HH:mm";
			break;
		default:
			return dateTime;
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
