/*
 * A base class that gives subclasses a logger named after their runtime class, plus the shared
 * MybatisDao session.
 */
package org.bi.webbace.util.mybatis;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Logger;

/**
 * 功能：业务处理类的基类，提供数据访问与日志
 */
public class BaseModule {

	protected Logger logger = Logger.getLogger(this.getClass());

	public SqlSession getDAO() {
		return MybatisDao.getDAO();
	}
}
