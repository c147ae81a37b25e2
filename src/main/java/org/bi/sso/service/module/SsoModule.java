/*
 * Builds the session bean for a logging-in user from database rows, and also handles login
 * logging, user insert-or-update and syncing database records from a REST service.
 * createUserSession loads the user, resolves the job codes, then fetches function rights for those
 * jobs and the user's company flag and groups them into a map keyed by function id, then by
 * operation id. checkUserInfo and syncDBInfo each query for existing rows first to choose between
 * insert and update. Every database call goes through the DAO inherited from BaseModule, using
 * SsoLoginMapper statement ids.
 */
package org.bi.sso.service.module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bi.bace.DBInfoBean;
import org.bi.bace.LabelBean;
import org.bi.sso.service.bean.FuncInfoBean;
import org.bi.sso.service.bean.UserBean;
import org.bi.util.DateUtil;
import org.bi.util.StringTools;
import org.bi.webbace.bean.UserSessionBean;
import org.bi.webbace.util.mybatis.BaseModule;
import org.bi.webbace.util.restful.RestfulUtil;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 功能：业务处理的功能类。<br>
 */

@Service
public class SsoModule extends BaseModule {

	/**
	 * 功能：根据数据库中用户角色的功能权限信息生成具体的用户会话信息。
	 * 说明：jobList参数可以不需要传入，如果为null，则直接通过userId进行查询岗位信息。
	 * @param userId
	 * @param jobList
	 * @return 用户没有岗位信息时返回null
	 */
	public UserSessionBean createUserSession(String userId, List<LabelBean> jobList)
	{
		//0、查询用户信息
		UserBean userInfo = this.getDAO().selectOne("SsoLoginMapper.queryUserById", userId);
		
		//1、如果不传入jobList列表则根据userId进行查询
		if(jobList == null )
		{
			// Only a null list triggers the lookup; an empty non-null list skips it and returns
			// null below.
			jobList = this.getDAO().selectList("SsoLoginMapper.queryUserJobs", userId);
		}
		
		// With no jobs no session is built and the caller gets null; the user row was already
		// loaded above.
		if(jobList.size() < 1)
		{
			logger.info("登陆的用户["+userId+"]没有角色信息！");
			return null;
		}
		
		//2、转换岗位列表为岗位编号列表
		String [] jobIdArray = new String[jobList.size()];
		for(int j=0; j<jobList.size(); j++)
		{
			// The array keeps list order; it is stored on the session and also joined into one
			// string for the rights query.
			jobIdArray[j] = jobList.get(j).getLabelCode();
		}
		
		//3、查询对应岗位编号的功能权限列表
		UserBean userParam = new UserBean();
		userParam.setJobIds(StringTools.arryToStr(jobIdArray));
		// Rights are filtered by the user's company flag as well as by job, so the user row must
		// exist here.
		userParam.setCompanyFlag(userInfo.getCompanyFlag());
		
		List<FuncInfoBean> funcList = this.getDAO().selectList("SsoLoginMapper.queryUserFuncRight", userParam);
		
		//4、按功能编号归集权限，功能编号对应的集合为null时创建新的集合，并放置对应的操作编号与权限内容信息
		Map<String, Map<String, String>> funcRightMap = new HashMap<String, Map<String, String>>();
		for(int j=0; j<funcList.size(); j++)
		{
			FuncInfoBean funcBean = funcList.get(j);
			String funcId = funcBean.getFuncId();
			// When two rows share funcId and operId the later one wins: rows (F1,A,1), (F1,B,0),
			// (F1,A,0) give F1 -> {A=0, B=0}.
			Map<String, String> rightMap = funcRightMap.get(funcId);
			if(rightMap == null)
			{
				rightMap = new HashMap<String, String>();
			}
			rightMap.put(funcBean.getOperId(), funcBean.getOperFlag());
			//存放到权限集合中
			funcRightMap.put(funcId, rightMap);
		}

		//5、创建用户详细信息类
		UserSessionBean userSessionBean = new UserSessionBean();
		userSessionBean.setUserID(userInfo.getUserID());
		userSessionBean.setUserName(userInfo.getUserName());
		userSessionBean.setMobileNum(userInfo.getMobileNum());
		userSessionBean.setEmail(userInfo.getEmail());
		userSessionBean.setCompanyFlag(userInfo.getCompanyFlag());
		userSessionBean.setCompanyId(userInfo.getCompanyId());
		userSessionBean.setCompanyName(userInfo.getCompanyName());
		userSessionBean.setJobIdArray(jobIdArray);
		userSessionBean.setFuncRightMap(funcRightMap);
		// Sets the SSO flag "1" on every session this method builds.
		userSessionBean.setIsSso("1");
		
		return userSessionBean;
	}

	
	//begin==============常规业务处理功能封装
	/**
	 * 功能：根据公司主键查询对应的主题内容信息
	 * @param companyId
	 * @return
	 */
	public String getCompanyTheme(String companyId)
	{
		// MyBatis selectOne returns null when no row matches and throws if the query returns more
		// than one.
		return this.getDAO().selectOne("SsoLoginMapper.getCompanyTheme", companyId);
	}
	
	
	
	//begin==============用户信息处理功能封装
	/**
	 * 功能：在用户登录时，增加登录日志
	 * @param userSessBean
	 */
	public void insertUserLoginInfo(UserSessionBean userSessBean)
	{
		UserBean userBean = new UserBean();
		userBean.setUserID(userSessBean.getUserID());
		userBean.setIpAddress(userSessBean.getIpAddress());
		// The login time is stored as a formatted string taken when the log row is written.
		userBean.setAdminTime(DateUtil.getToday("yyyy-MM-dd HH:mm:ss"));
		userBean.setBrowserVersion(userSessBean.getBrowserVersion());
		this.getDAO().insert("SsoLoginMapper.insertUserLoginInfo", userBean);
	}
	
	/**
	 * 功能：整合注册用户信息时，更新相应的注册用户信息
	 * @param userId
	 * @param username
	 * @param mobilePhone
	 * @param email
	 * @param jobId
	 * @return
	 */
	public boolean checkUserInfo(String userId, String username, String mobilePhone, String email, String jobId)
	{
		// Only whether any row comes back is used; the rows themselves are ignored.
		List list = this.getDAO().selectList("SsoLoginMapper.checkUserInfo", userId);
		UserBean userBean = new UserBean();
		userBean.setUserID(userId);
		userBean.setUserName(username);
		userBean.setMobileNum(mobilePhone);
		userBean.setEmail(email);
		userBean.setJobIds(jobId);
		// An existing user gets only the user update; job links are written only for a new user,
		// from the same bean. The method returns true unless a DAO call throws.
		if(list != null && list.size() != 0) {
			this.getDAO().update("SsoLoginMapper.updateUserInfo", userBean);
		}else{
			this.getDAO().insert("SsoLoginMapper.addUserInfo", userBean);
			this.getDAO().insert("SsoLoginMapper.addUserJobInfo", userBean);
		}
		return true;
	}
	
	
	//------------------------------------------------------------------------------------------//
    //begin ==============同步公司下所有项目中的数据库信息数据
    /**
     * 功能：同步项目信息中的数据库信息
     * @param pmProjectList
     * @param userId
     * @param template
     */
    public void syncDBInfo(List<String> pmProjectList, String userId, RestTemplate template) {
    	for (int i = 0; i < pmProjectList.size(); i++) {
			String id = pmProjectList.get(i);
			// One REST call per project; projects with no remote databases are skipped without
			// touching local rows.
			List<DBInfoBean> dbList = RestfulUtil.getDBSourceByProject(template, id);
			if(dbList == null || dbList.size() == 0) {
				continue;
			}
			// Local database ids are read once per project and reused for every remote entry.
			List<String> dbIdList = this.getDAO().selectList("SsoLoginMapper.getDBByProject", id);
			for (int j = 0; j < dbList.size(); j++) {
				DBInfoBean dbInfoBean = dbList.get(j);
				//数据库本系统内不存在，则插入，如果数据系统已经存在则更新
				if(dbIdList == null || !dbIdList.contains(dbInfoBean.getDbId())){
					// The admin id is set only on entries being inserted.
					dbInfoBean.setAdminId(userId);
					this.getDAO().insert("SsoLoginMapper.addDB", dbInfoBean);
				}else{
					this.getDAO().update("SsoLoginMapper.updateDB", dbInfoBean);
				}
			}
		}
    }
}
