/*
 * Stores and reads the UserSessionBean under one fixed attribute name, so every caller shares that
 * slot. The getter returns null before anything is stored.
 */
package org.bi.webbace.util;

import javax.servlet.http.HttpSession;

import org.bi.webbace.bean.UserSessionBean;

/**
 * 功能：存取会话中的用户会话信息
 */
public class SessionInfoUtil {

	private static final String USER_SESS_BEAN = "userSessBean";

	public static UserSessionBean getUserSessBean(HttpSession session) {
		return (UserSessionBean) session.getAttribute(USER_SESS_BEAN);
	}

	public static void setUserSessBean(HttpSession session, UserSessionBean userSessBean) {
		session.setAttribute(USER_SESS_BEAN, userSessBean);
	}
}
