/*
 * Static helpers that format a seconds timestamp, turn its age into a short Chinese "ago" label,
 * and check a nickname against a pattern.
 */
package com.company.dbdr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {
	/**
	 * 时间格式yyyy-MM-dd HH:mm:ss
	 */
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	public static String formatDate(long time) {
		Date date = new Date();// 取时间
		// The argument is in seconds but Date wants milliseconds, so 90 becomes 90000.
		date.setTime(time * 1000);

		SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_FORMAT);
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * 将时间戳转换成相差时间
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String convertTimeToFormat(long timeStamp) {
		long curTime = System.currentTimeMillis() / 1000;
		long time = curTime - timeStamp;
		// The age in seconds picks one bucket; for example 7200 falls in [3600, 86400) and gives
		// 2小时前. Months count as 30 days and years as 360.
		if (time < 60 && time >= 0) {
			return "刚刚";
		} else if (time >= 60 && time < 3600) {
			return time / 60 + "分钟前";
		} else if (time >= 3600 && time < 3600 * 24) {
			return time / 3600 + "小时前";
		} else if (time >= 3600 * 24 && time < 3600 * 24 * 30) {
			return time / 3600 / 24 + "天前";
		} else if (time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
			return time / 3600 / 24 / 30 + "个月前";
		} else if (time >= 3600 * 24 * 30 * 12) {
			return time / 3600 / 24 / 30 / 12 + "年前";
		} else {
			return "刚刚";
		}
	}
	
    public static boolean validateNickName(String nickname){
        // The first character must be a letter or CJK character, followed by at least one letter,
        // digit or CJK character, so one-character names fail.
        Pattern p = Pattern.compile("[a-zA-Z\u4e00-\u9fa5][a-zA-Z0-9\u4e00-\u9fa5]+");
        Matcher m = p.matcher(nickname);
        return m.matches();
    }
}
