/*
 * At class load, reads the "BI_WEB_SSO" parameter rows and writes each value into the public
 * static field whose name matches the parameter code, using reflection. Field initializers supply
 * the defaults that remain when no row matches or loading fails. The public methods look fields up
 * by name, so callers can check, read or overwrite any public field at runtime. Errors are logged
 * and turned into false or null results, never thrown.
 */
package org.bi.sso.service.param;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Logger;
import org.bi.bace.SysParamBean;
import org.bi.webbace.util.mybatis.MybatisDao;

/**
 * 功能说明：动态参数设置类，类加载时从数据库读取参数值覆盖同名的公共静态变量
 */
public class DynamicParam {
	
	/**
	 * Declared before the static block because static initializers run in textual order; the
	 * block's logging needs this logger already set.
	 */
	private static Logger logger = Logger.getLogger(DynamicParam.class);
	
	/*
	 * -------- SSO相关配置信息
	 */

	/**
	 * 服务url地址,用户登录验证
	 */
	public static String SSO_HTTP_URI = "http://192.168.11.137:12021/dac/ssoAuth";

	/**
	 * 内部服务url地址,用户登录验证
	 */
	public static String SSO_HTTP_URI_INNER = "http://192.168.11.137:12021/dmc/ssoAuth";
	
	/**
	 * 重新登陆访问是url地址
	 */
	public static String SSO_RELOGIN_URL = "http://192.168.11.137:12021/dac/dev/module/index/index.html";
	
	static{
		// Runs once, after the field initializers above, so database values replace the defaults
		// rather than the reverse.
		initDynamicParam();
	}
	
	
	/**
	 * 功能：初始化动态参数信息
	 */
	private static void initDynamicParam(){
		SqlSession dao = MybatisDao.getDAO();
		logger.info("--开始初始化系统的动态参数信息。");
		try{
			List<SysParamBean> dataList = dao.selectList("BaceMapper.selectParam", "BI_WEB_SSO");
			if(dataList != null && dataList.size()>0){
				SysParamBean sysBean = null;
				for(int i=0;i<dataList.size();i++){
					sysBean = dataList.get(i);
					// A bad row fails only itself, because modifyParamValue catches its own
					// errors; a failing query is caught below and leaves every default in place.
					modifyParamValue(sysBean.getParamCode(), sysBean.getParamValue());
				}
			}
		}catch(Exception e){
			logger.error("初始化系统的动态参数信息时出现错误：", e);
		}
		logger.info("--初始化系统的动态参数信息结束。");
	}

	/**
	 * 功能：校验本类下的参数变量名是否存在
	 * @param paramCode 参数变量名称
	 * @return	true--存在;false--不存在
	 */
	public static boolean checkParamCode(String paramCode){
		boolean isSucc = false;
		try{
			// getField throws for a missing or non-public name, so the catch is what yields false.
			Field paramField = DynamicParam.class.getField(paramCode);
			if(paramField != null){
				isSucc = true;
			}
		}catch(Exception e){
			logger.error("类中不存在参数："+ paramCode);
		}
		return isSucc;
	}
	
	/**
	 * 功能：获取本类下的参数变量值
	 * @param paramCode	参数变量名称
	 * @return	成功：获取的参数值；失败：null
	 */
	public static String getParamValue(String paramCode){
		String paramValue = null;
		try{
			Field paramField = DynamicParam.class.getField(paramCode);
			if(paramField != null){
				// A null receiver works because the fields are static.
				Object valueObject = paramField.get(null);
				paramValue = (valueObject == null ? null:valueObject.toString());
			}
		}catch(Exception e){
			logger.error("获取参数信息时出现错误：", e);
		}
		return paramValue;
	}
	
	/**
	 * 功能：修改本类下的指定参数变量的具体值
	 * @param paramCode 参数变量名称
	 * @param paramValue 需要修改的参数变量值
	 * @return true-修改成功；false--修改失败
	 */
	public static boolean modifyParamValue(String paramCode, String paramValue){
		boolean isSucc = false;
		try{
			Field paramField = DynamicParam.class.getField(paramCode);
			if(paramField != null){
				// The argument to get is ignored for a static field.
				logger.info("参数" + paramCode + "修改前的值为：" + paramField.get(paramCode));
				// Primitive types print as "int", "double" and so on; a String field prints as a
				// class name and falls to the last branch. For example, "abc" for an int field
				// throws NumberFormatException, which is caught, returning false with the old
				// value kept.
				String propertyType = paramField.getGenericType().toString();
				if("double".equals(propertyType)){
					paramField.setDouble(paramCode, Double.parseDouble(paramValue));
				}else if("float".equals(propertyType)){
					paramField.setFloat(paramCode, Float.parseFloat(paramValue));
				}else if("int".equals(propertyType)){
					paramField.setInt(paramCode, Integer.parseInt(paramValue));
				}else if("short".equals(propertyType)){
					paramField.setShort(paramCode, Short.parseShort(paramValue));
				}else if("long".equals(propertyType)){
					paramField.setLong(paramCode, Long.parseLong(paramValue));
				}else if("boolean".equals(propertyType)){
					paramField.setBoolean(paramCode, Boolean.parseBoolean(paramValue));
				}else{
					paramField.set(paramCode, paramValue);
				}
				isSucc = true;
				logger.info("参数" + paramCode + "值修改成功，修改后的值为：" + paramValue);
			}else{
				logger.error("参数" + paramCode + "在系统程序中不存在！");
			}
		}catch(Exception e){
			// Only the exception text is logged, not the stack trace.
			logger.error("修改参数" + paramCode + "的值为：" + paramValue + "时出现错误：" + e.toString());
		}
		return isSucc;
	}
	
}
