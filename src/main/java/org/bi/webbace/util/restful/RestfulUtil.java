/*
 * Calls the platform's REST service at InitParamUtil.REST_PATH plus a path template, and turns
 * each JSON array answer into a list of beans. Both public methods go through getArray, which
 * catches any failure, logs it and returns null. Callers must therefore tell null (the call
 * failed) apart from an empty list (no entries).
 */
package org.bi.webbace.util.restful;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.webbace.bean.RestTenantBean;
import org.bi.webbace.util.InitParamUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.client.RestTemplate;

/**
 * 功能：调用平台的REST服务，地址为config.properties中的REST_PATH
 */
public class RestfulUtil {

	private static Logger logger = Logger.getLogger(RestfulUtil.class);

	/**
	 * 功能：查询员工所在的项目及其角色
	 * @param template
	 * @param staffId
	 * @return 调用失败时返回null
	 */
	public static List<RestTenantBean> getProjectByStaff(RestTemplate template, String staffId) {
		// RestTemplate expands {id} in the path template with staffId and URI-encodes it.
		JSONArray array = getArray(template, "/staff/{id}/projects", staffId);
		if (array == null) {
			return null;
		}
		List<RestTenantBean> tenantList = new ArrayList<RestTenantBean>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an element is not an object. That happens outside getArray's
			// try, so the exception reaches the caller instead of becoming null.
			JSONObject json = array.getJSONObject(i);
			RestTenantBean tenantBean = new RestTenantBean();
			tenantBean.setId(json.optString("id"));
			tenantBean.setName(json.optString("name"));
			tenantBean.setRoleId(json.optString("roleId"));
			tenantList.add(tenantBean);
		}
		return tenantList;
	}

	/**
	 * 功能：查询项目下的数据库信息
	 * @param template
	 * @param projectId
	 * @return 调用失败时返回null
	 */
	public static List<DBInfoBean> getDBSourceByProject(RestTemplate template, String projectId) {
		JSONArray array = getArray(template, "/project/{id}/dbs", projectId);
		if (array == null) {
			return null;
		}
		List<DBInfoBean> dbList = new ArrayList<DBInfoBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			DBInfoBean dbInfoBean = new DBInfoBean();
			dbInfoBean.setDbId(json.optString("id"));
			dbInfoBean.setDbName(json.optString("name"));
			// The project id comes from the argument; the answer objects are read only for id and
			// name.
			dbInfoBean.setProjectId(projectId);
			dbList.add(dbInfoBean);
		}
		return dbList;
	}

	private static JSONArray getArray(RestTemplate template, String path, String id) {
		try {
			// An HTTP error status such as 404, or a body that is not a JSON array, throws here
			// and turns into null below.
			return new JSONArray(template.getForObject(InitParamUtil.REST_PATH + path, String.class, id));
		} catch (Exception e) {
			// Only e.toString() goes to the log, without the stack trace.
			logger.error("调用平台REST服务" + path + "[" + id + "]时出现错误：" + e.toString());
			return null;
		}
	}
}
