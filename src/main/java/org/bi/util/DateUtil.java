package org.bi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：日期处理工具类
 */
public class DateUtil {

	/**
	 * 功能：按指定格式取当前时间
	 * @param pattern 日期格式，如yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getToday(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
