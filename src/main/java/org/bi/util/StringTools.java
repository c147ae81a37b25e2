package org.bi.util;

/**
 * 功能：字符串处理工具类
 */
public class StringTools {

	/**
	 * 功能：判断字符串是否不为空
	 * @param str
	 * @return 不为null且不为空串时返回true
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * 功能：把字符串数组用逗号连接成一个字符串
	 * @param arry
	 * @return
	 */
	public static String arryToStr(String[] arry) {
		return String.join(",", arry);
	}
}
