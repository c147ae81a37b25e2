/*
 * Handles single sign-on under /sso and redirects the browser to a target page. A request carrying
 * proxy login headers is logged in from those headers and its project roles. Any other request
 * needs a token, which is posted for validation to an outer endpoint and, on failure, to an inner
 * one. Both paths build a UserSessionBean through SsoModule, add theme, client IP and browser, and
 * store it in the HTTP session with a 120-minute timeout. Helpers return either a URL or the
 * "RELOGIN" sentinel, which unionEntry maps to the configured relogin address.
 */
package org.bi.sso.service.controller;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.LabelBean;
import org.bi.sso.service.module.SsoModule;
import org.bi.sso.service.param.DynamicParam;
import org.bi.util.StringTools;
import org.bi.webbace.bean.RestTenantBean;
import org.bi.webbace.bean.UserSessionBean;
import org.bi.webbace.util.InitParamUtil;
import org.bi.webbace.util.SessionInfoUtil;
import org.bi.webbace.util.restful.RestfulUtil;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.client.RestTemplate;

@Controller
@RequestMapping("/sso")
public class SsoController{

	/**
	 * Logger is keyed to the runtime class of the controller.
	 */
	private Logger logger = LogManager.getLogger(this.getClass());
	@Autowired
	private SsoModule ssoModule;
	@Autowired
	private RestTemplate template;

	/**
	 * businessRedirect compares the forward parameter to these paths by exact string equality to
	 * decide which query parameters to append.
	 */
	private static final String SSO_OPENAPI_URL="/platform/openapi/openapi-queryone";
	//data-dacp
	private static final String SSO_DACP_URL="/platform/resmanage/data/data-dacp";

	/**
	 * 统一登录入口
	 * @param request
	 * @param response
	 */
	@RequestMapping("/union-entry")
	public void unionEntry(HttpServletRequest request,HttpServletResponse response){
		//限制P3P
		response.addHeader("P3P", "CP=CAO PSA OUR");
		String forwardUrl="";
		String forward="";
		logger.info("unionEntry:" + request.getHeader("http_x_proxy_cas_loginname"));
		// Only the presence of the loginname header selects proxy-header login, but loginByUserId
		// still returns RELOGIN unless the userid header is non-empty.
		if(request.getHeader("http_x_proxy_cas_loginname")!=null){
			forward = loginByUserId(request);
		}else{
			forward = ssoLogin(request);
		}
		try {
			// "RELOGIN" is the failure value of every login helper here; anything else is used as
			// the redirect target verbatim.
			if("RELOGIN".equals(forward)){
				forwardUrl=DynamicParam.SSO_RELOGIN_URL;
			}else{
				forwardUrl=forward;
			}
			logger.info("unionEntry:" + forwardUrl);
			response.sendRedirect(forwardUrl);
		} catch (IOException e) {
			// A failed sendRedirect is only logged, so the response may end without a redirect.
			logger.error("登录异常", e);
		}
	}

    /**
     * 统一登录通用
     * @param request
     * @return
     */
    private String ssoLogin_common(HttpServletRequest request,UserSessionBean userSessBean, String url, String tokenId) {
        String userId=request.getParameter("userId");
        //forward
        String forwardUrl=request.getParameter("forward");
        //forwardReportId
        String forwardReportId = request.getParameter("forwardReportId");
        //forwardReportKey
        String forwardReportKey = request.getParameter("forwardReportKey");
        // A fresh client is built per call, and the true flag closes the connection after release,
        // so the outer and inner attempts share no connection.
        HttpClient httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
        PostMethod post = new PostMethod(url);
        httpClient.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
        // The token goes to the validation endpoint as a single form field named "token".
        NameValuePair[] data = {new NameValuePair("token", tokenId)};
        post.setRequestBody(data);        
        try {
            httpClient.executeMethod(post);                
            String response = new String(post.getResponseBodyAsString().getBytes("GBK"), "GBK");
            logger.info("response:" + response);
            JSONObject jsob = new JSONObject(response);
            // A missing "result" or "userId" key makes getString throw, which the catch below
            // turns into RELOGIN; "suc" is matched case-insensitively.
            String result = jsob.getString("result");
            if (!"suc".equalsIgnoreCase(result)) {
                return "RELOGIN";
            }
            // 可以获取到 用户Id tokenId 等信息。       
            userId = jsob.getString("userId");
            //检索本地数据库中的信息
            if (!StringTools.isNotEmpty(userId)) {
                return "RELOGIN";
            }
            // No job list is passed here, unlike the proxy-header path, which passes the labels
            // derived from tenant roles.
            userSessBean=ssoModule.createUserSession(userId, null);
            if (userSessBean==null) {
                return "RELOGIN";
            }
            //获取主题配置
            String themeName=ssoModule.getCompanyTheme(userSessBean.getCompanyId());        
            //如果为空，则换肤默认包名称
            if (themeName==null) {
                // Companies without a configured theme fall back to "blue".
                themeName="blue";
            }
            //设置主题
            userSessBean.setCompanyTheme(themeName);        
            //设置IP地址
            String ipAddress=request.getHeader("x-forwarded-for");
            // The forwarded-for header wins when present; only without it is the socket's remote
            // address used.
            if (ipAddress==null) {
                ipAddress=request.getRemoteAddr();
            }
            userSessBean.setIpAddress(ipAddress);
            //设置浏览器版本
            userSessBean.setBrowserVersion(request.getHeader("User-agent"));    
            SessionInfoUtil.setUserSessBean(request.getSession(), userSessBean);
            // The token is kept in the session next to the user bean.
            request.getSession().setAttribute("tokenId", tokenId);
            //为session设置过期时间
            request.getSession().setMaxInactiveInterval(120*60);
            //是否需要跳转到具体业务
            if (StringTools.isNotEmpty(forwardUrl)) {
                // A forward parameter takes precedence; the report page is chosen only when both
                // forwardReportId and forwardReportKey are non-empty, otherwise the default login
                // page is used.
                return businessRedirect(request,forwardUrl);
            }else if (StringTools.isNotEmpty(forwardReportId) && StringTools.isNotEmpty(forwardReportKey)) {
                //跳转到指定报表
                return InitParamUtil.WEB_PATH + "/platform/dataview/view/manage_report?forwardReportId=" + forwardReportId + "&forwardReportKey=" + URLEncoder.encode(forwardReportKey);
            }
            //直接登录到首页
            return InitParamUtil.WEB_PATH + "/platform/frame/login";
        }catch (Exception e) {
            // Any failure, including network or JSON errors, yields RELOGIN, which lets ssoLogin
            // retry against the inner endpoint.
            logger.error("error:", e);
            return "RELOGIN";
        }finally {
            // Runs on every exit, including the early RELOGIN returns, so the connection is always
            // released.
            post.releaseConnection();
        }
    }
    
    /**
	 * 根据代理头中的用户信息登录
	 * @param request
	 * @return
	 */
	private String loginByUserId(HttpServletRequest request){
		//获取用户ID
		String userId=request.getHeader("http_x_proxy_cas_userid");
		String mobilePhone=request.getHeader("http_x_proxy_cas_mobile");
		String email=request.getHeader("http_x_proxy_cas_email");
		String username=request.getHeader("http_x_proxy_cas_loginname");
		//用户会话信息
		UserSessionBean userSessBean=SessionInfoUtil.getUserSessBean(request.getSession());
		//获取默认登录地址
		String forwardUrl=InitParamUtil.WEB_PATH + "/platform/frame/login";

		//判断用户ID是否一致
		if(StringTools.isNotEmpty(userId)&&userSessBean!=null){
			// An existing session belonging to a different user id (compared case-insensitively)
			// is discarded.
			if(!userId.equalsIgnoreCase(userSessBean.getUserID())){
				userSessBean=null;
			}
		}
		userSessBean=null;
		//如果userSessBean为空，说明，还未登录成功
		if(userSessBean==null){
			try {				
				if(StringTools.isNotEmpty(userId)){
					// Fetches the projects the staff member belongs to through the shared
					// RestTemplate.
					List<RestTenantBean> tenantList = RestfulUtil.getProjectByStaff(this.template, userId);
					
					Map<String,String> pjMap=new HashMap<String,String>();
					List<String> pmProjectList=new ArrayList<String>();
					// "A" survives only when the tenant list is null; otherwise getJob always
					// returns one label, so the code becomes "B" or "C".
					String tJobId="A";
					List<LabelBean> jobList=null;
					if (tenantList!=null) {
						jobList=getJob(tenantList,pjMap,pmProjectList);
						if (jobList!=null&&jobList.size()>0) {
							tJobId=jobList.get(0).getLabelCode();
						}
					}
					//检索本地数据库中的信息
					ssoModule.checkUserInfo(userId, username, mobilePhone, email,tJobId);
					
					userSessBean=ssoModule.createUserSession(userId, jobList);
					if(userSessBean==null){
						return "RELOGIN";
					}
					//设置负责的项目ID列表
					userSessBean.setProjectIdMap(pjMap);
					userSessBean.setPmProjectIdList(pmProjectList);
					ssoModule.syncDBInfo(pmProjectList, userId, this.template);
					//获取主题配置
					String themeName=ssoModule.getCompanyTheme(userSessBean.getCompanyId());
					//如果为空，则换肤默认包名称
					if(themeName==null){
						themeName="blue";
					}					
					//设置主题
					userSessBean.setCompanyTheme(themeName);
					//设置IP地址
					String ipAddress=request.getHeader("x-forwarded-for");
					if(ipAddress==null){
						ipAddress=request.getRemoteAddr();
					}
					userSessBean.setIpAddress(ipAddress);
					//设置浏览器版本
					userSessBean.setBrowserVersion(request.getHeader("User-agent"));
					SessionInfoUtil.setUserSessBean(request.getSession(), userSessBean);
					//为session设置过期时间
                    request.getSession().setMaxInactiveInterval(120 * 60);
					//记住登录信息
					ssoModule.insertUserLoginInfo(userSessBean);
				}else{
					return "RELOGIN";
				}
								
			} catch (Exception e) {
				logger.error("error:", e);
				return "RELOGIN";
			}
			
		}
		
		// On success this path always lands on the default login page; forward parameters are not
		// consulted.
		return forwardUrl;
	}

    /**
     * Fills the caller's map and list as side outputs and returns a one-element label list.
     * Example: tenants p1 (project.admin) and p2 (member) give pjMap {p1, p2}, pmProjectList [p1]
     * and label B; an empty list gives label C with nothing added. A repeated id overwrites its
     * map entry with the later name.
     */
    private List<LabelBean> getJob(List<RestTenantBean> tenantList,Map<String,String> pjMap,List<String> pmProjectList){
		LabelBean labelBean=new LabelBean();
		labelBean.setLabelCode("C");
		labelBean.setLabelName("普通成员");
		boolean isAdmin=false;
		for(int i=0;i<tenantList.size();i++){
			RestTenantBean tenantBean=tenantList.get(i);
			String id=tenantBean.getId();
			pjMap.put(id, tenantBean.getName());
			String roleId=tenantBean.getRoleId();
			if(isPMRole(roleId)){
				pmProjectList.add(id);
				// The flag only stops the label being set again; later admin projects are still
				// added to pmProjectList.
				if(!isAdmin){
					labelBean.setLabelCode("B");
					labelBean.setLabelName("管理员");
					isAdmin=true;					
				}
			}
		}
		List<LabelBean> jobList=new ArrayList<LabelBean>();
		jobList.add(labelBean);
		return jobList;
	}
	
	private boolean isPMRole(String roleId){
		// Case-insensitive match, so a null role id is simply not an admin.
		return "project.admin".equalsIgnoreCase(roleId);
	}	

	/**
	 * 单点登录
	 * @param request
	 * @return
	 */
	private String ssoLogin(HttpServletRequest request) {
		//用户会话信息
		UserSessionBean userSessBean=SessionInfoUtil.getUserSessBean(request.getSession());
		String userId=request.getParameter("userId");
		String forwardUrl=request.getParameter("forward");
        //forwardReportId
        String forwardReportId = request.getParameter("forwardReportId");
        //forwardReportKey
        String forwardReportKey = request.getParameter("forwardReportKey");
		
		//判断用户ID是否一致
		if(StringTools.isNotEmpty(userId)&&userSessBean!=null){
			// A userId parameter that differs from the session user forces re-authentication by
			// token; an absent userId keeps the existing session.
			if(!userId.equalsIgnoreCase(userSessBean.getUserID())){
				userSessBean=null;
			}
		}
		//如果userSessBean为空，说明，还未登录成功
		if(userSessBean==null){			
			String tokenId=request.getParameter("token");
			// A non-empty token is masked in the log; only a null or empty value is written as-is.
			logger.info("tokenId=" + (StringTools.isNotEmpty(tokenId) ? "******" : tokenId));
			if(StringTools.isNotEmpty(tokenId)){			
				// The outer endpoint is tried first; any RELOGIN from it triggers one attempt
				// against the inner endpoint, whose result is returned unchanged.
				String retVal = ssoLogin_common(request, userSessBean, DynamicParam.SSO_HTTP_URI, tokenId);
				// 外网门户验证失败时，再验证内网门户
				if ("RELOGIN".equals(retVal)) {
					logger.info("验证外门户失败,开始验证内门户");
					retVal = ssoLogin_common(request, userSessBean, DynamicParam.SSO_HTTP_URI_INNER, tokenId);
				}
				return retVal;
			}else{
				// With no usable session and no token, the user is sent to relogin.
				return "RELOGIN";
			}
		}
        // An already logged-in user skips validation but gets the same target selection as a fresh
        // token login.
        if (StringTools.isNotEmpty(forwardUrl)) {
            return businessRedirect(request, forwardUrl);
        }else if (StringTools.isNotEmpty(forwardReportId) && StringTools.isNotEmpty(forwardReportKey)) {
            //跳转到指定报表
            return InitParamUtil.WEB_PATH + "/platform/dataview/view/manage_report?forwardReportId=" + forwardReportId + "&forwardReportKey=" + URLEncoder.encode(forwardReportKey);
        }
		//直接登录到首页
		return InitParamUtil.WEB_PATH + "/platform/frame/login";
	}

	/**
	 * 统一登录跳转具体业务
	 * @return
	 */
	private String businessRedirect(HttpServletRequest request,String forwardUrl){
		// Every forward value is prefixed with WEB_PATH; values other than the two known paths
		// pass through otherwise unchanged.
		String ssoUrl=InitParamUtil.WEB_PATH + forwardUrl;
		// Example: forward=/platform/openapi/openapi-queryone with ApiCode=X yields
		// WEB_PATH/platform/openapi/openapi-queryone/data_manage?ApiCode=X.
		if(SSO_OPENAPI_URL.equals(forwardUrl)){
			//openapi-queryone
			ssoUrl=ssoUrl + "/data_manage?ApiCode=" + request.getParameter("ApiCode");
		}else if(SSO_DACP_URL.equals(forwardUrl)){
			String userName = request.getParameter("userName");
			String dbName = request.getParameter("dbName");
			String dataName = request.getParameter("dataName");
			// The DACP page needs all three parameters, for instance userName=u, dbName=d and
			// dataName=t yield .../data-dacp/data_manage?userName=u&dbName=d&dataName=t; if any
			// one is empty the result is RELOGIN.
			if (StringTools.isNotEmpty(userName) && StringTools.isNotEmpty(dbName) && StringTools.isNotEmpty(dataName)) {
				ssoUrl = ssoUrl + "/data_manage";
				ssoUrl = ssoUrl + "?userName=" + userName;
				ssoUrl = ssoUrl + "&dbName=" + dbName;
				ssoUrl = ssoUrl + "&dataName=" + dataName;
			}else{
				logger.error("DACP接口中userName或dbName或dataName为空");
				return "RELOGIN";
			}
		}
		
		return ssoUrl;
	}
}
