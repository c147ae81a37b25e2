/*
 * Holds everything the login flow keeps in the HTTP session for one user, and SessionInfoUtil puts
 * and gets it under one fixed attribute. Fields are plain and mutable with no checks. The getters
 * for the array, maps and list return the stored references, so a caller that changes a returned
 * collection changes the session's copy.
 */
package org.bi.webbace.bean;

import java.util.List;
import java.util.Map;

/**
 * 功能：用户会话信息
 */
public class UserSessionBean {

	private String userID;
	private String userName;
	private String mobileNum;
	private String email;
	private String companyFlag;
	private String companyId;
	private String companyName;
	/**
	 * Job ids in order. The test expects exactly {"B", "C"} for user u1, so a change in order
	 * fails it.
	 */
	private String[] jobIdArray;
	/**
	 * Keyed by function id, and each inner map goes from an operation to its flag. For example,
	 * the test expects F01 to map to {edit=0, view=1} and F02 to {view=1}.
	 */
	private Map<String, Map<String, String>> funcRightMap;
	/**
	 * Goes from project id to project name, e.g. {P1=Project one, P2=Project two} after proxy
	 * login of s1 in the test.
	 */
	private Map<String, String> projectIdMap;
	/**
	 * Holds a subset of the project ids; in the test only P1 of P1 and P2 ends up here.
	 */
	private List<String> pmProjectIdList;
	/**
	 * Kept as a String rather than a boolean, so any check on it compares text.
	 */
	private String isSso;
	private String companyTheme;
	private String ipAddress;
	private String browserVersion;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompanyFlag() {
		return companyFlag;
	}

	public void setCompanyFlag(String companyFlag) {
		this.companyFlag = companyFlag;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String[] getJobIdArray() {
		return jobIdArray;
	}

	public void setJobIdArray(String[] jobIdArray) {
		this.jobIdArray = jobIdArray;
	}

	public Map<String, Map<String, String>> getFuncRightMap() {
		return funcRightMap;
	}

	public void setFuncRightMap(Map<String, Map<String, String>> funcRightMap) {
		this.funcRightMap = funcRightMap;
	}

	public Map<String, String> getProjectIdMap() {
		return projectIdMap;
	}

	public void setProjectIdMap(Map<String, String> projectIdMap) {
		this.projectIdMap = projectIdMap;
	}

	public List<String> getPmProjectIdList() {
		return pmProjectIdList;
	}

	public void setPmProjectIdList(List<String> pmProjectIdList) {
		this.pmProjectIdList = pmProjectIdList;
	}

	public String getIsSso() {
		return isSso;
	}

	public void setIsSso(String isSso) {
		this.isSso = isSso;
	}

	public String getCompanyTheme() {
		return companyTheme;
	}

	public void setCompanyTheme(String companyTheme) {
		this.companyTheme = companyTheme;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}
}
