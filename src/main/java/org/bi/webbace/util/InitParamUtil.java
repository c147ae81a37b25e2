/*
 * Reads two addresses from config.properties on the classpath once, when the class is initialised,
 * and exposes them as static fields.
 */
package org.bi.webbace.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 功能：系统初始化参数，类加载时从config.properties读取
 */
public class InitParamUtil {

	private static Logger logger = Logger.getLogger(InitParamUtil.class);

	/**
	 * 平台的访问地址
	 */
	public static String WEB_PATH;

	/**
	 * 平台REST服务的地址
	 */
	public static String REST_PATH;

	static {
		Properties props = new Properties();
		// If the file is absent, getResourceAsStream gives null and load throws. The catch only
		// logs it, so props stays empty and both fields end up null instead of class loading
		// failing.
		try (InputStream in = InitParamUtil.class.getResourceAsStream("/config.properties")) {
			props.load(in);
		} catch (Exception e) {
			logger.error("读取config.properties时出现错误：", e);
		}
		WEB_PATH = props.getProperty("WEB_PATH");
		REST_PATH = props.getProperty("REST_PATH");
	}
}
