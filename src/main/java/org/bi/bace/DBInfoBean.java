/*
 * Holds one database of a project as a mutable bean. RestfulUtil fills the id and name from each
 * object in the platform's dbs answer, and it takes the project id from the id it queried with.
 */
package org.bi.bace;

/**
 * 功能：项目下的数据库信息
 */
public class DBInfoBean {

	private String dbId;
	private String dbName;
	private String projectId;
	/**
	 * RestfulUtil.getDBSourceByProject never sets adminId, so beans built there keep it null.
	 */
	private String adminId;

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
}
