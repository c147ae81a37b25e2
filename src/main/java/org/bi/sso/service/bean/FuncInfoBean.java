/*
 * A mutable bean for one function right: a function id, an operation id and an operation flag, all
 * kept as unchecked strings that start null.
 */
package org.bi.sso.service.bean;

/**
 * 功能：岗位的功能权限信息
 */
public class FuncInfoBean {

	private String funcId;
	private String operId;
	private String operFlag;

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getOperFlag() {
		return operFlag;
	}

	public void setOperFlag(String operFlag) {
		this.operFlag = operFlag;
	}
}
