/*
 * Carries a user's profile and login details as plain strings, with no checks or conversion. The
 * fields cover identity and contact details, the company, the job ids, and the client's IP
 * address, browser version and a time.
 */
package org.bi.sso.service.bean;

/**
 * 功能：用户信息
 */
public class UserBean {

	private String userID;
	private String userName;
	private String mobileNum;
	private String email;
	private String companyFlag;
	private String companyId;
	private String companyName;
	/**
	 * Holds all the job ids as one string; this bean neither splits nor checks it.
	 */
	private String jobIds;
	private String ipAddress;
	/**
	 * Kept as text rather than a Date, so its format and sort order depend on whoever sets it.
	 */
	private String adminTime;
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

	public String getJobIds() {
		return jobIds;
	}

	public void setJobIds(String jobIds) {
		this.jobIds = jobIds;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getAdminTime() {
		return adminTime;
	}

	public void setAdminTime(String adminTime) {
		this.adminTime = adminTime;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}
}
