/*
 * Holds one project entry from the platform's staff projects answer: id, name and the staff
 * member's role id. RestfulUtil reads each with optString, so an absent key gives an empty string
 * rather than null.
 */
package org.bi.webbace.bean;

/**
 * 功能：平台REST服务返回的项目（租户）信息
 */
public class RestTenantBean {

	private String id;
	private String name;
	private String roleId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
