/*
 * Builds one SqlSessionManager from mybatis-config.xml on the first call and returns that same
 * instance to every later caller. The synchronized method keeps two threads from building it
 * twice. A failed read throws IllegalStateException and leaves the field null, so the next call
 * retries.
 */
package org.bi.webbace.util.mybatis;

import java.io.IOException;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionManager;

/**
 * 功能：MyBatis数据访问入口，每次调用自动提交，可供多线程共用
 */
public class MybatisDao {

	private static SqlSessionManager manager;

	public static synchronized SqlSession getDAO() {
		if (manager == null) {
			try {
				manager = SqlSessionManager.newInstance(Resources.getResourceAsReader("mybatis-config.xml"));
			} catch (IOException e) {
				throw new IllegalStateException("读取mybatis-config.xml时出现错误", e);
			}
		}
		return manager;
	}
}
