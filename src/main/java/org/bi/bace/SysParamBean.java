/*
 * A plain mutable pair of a parameter code and its value as strings; neither is checked, and both
 * start null.
 */
package org.bi.bace;

/**
 * 功能：系统参数信息
 */
public class SysParamBean {

	private String paramCode;
	private String paramValue;

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
