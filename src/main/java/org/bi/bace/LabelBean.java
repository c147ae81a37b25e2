/*
 * A plain mutable pair of a label code and its name, with no checks; both fields start null.
 */
package org.bi.bace;

/**
 * 功能：标签（岗位）信息
 */
public class LabelBean {

	private String labelCode;
	private String labelName;

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
