/*
 * Package-private bean holding the four strings that NetParam.getRegisterPost serializes to JSON.
 */
package com.calritia.neimenggu.utils;

import java.io.Serializable;

/**
 * fastjson serializes through the public getters, so each getter name becomes a JSON key and
 * renaming one changes the request.
 */
class RegisterPost implements Serializable {

	private String apkNo;
	private String nameCode;
	private String realName;
	private String sim;

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getApkNo() {
		return apkNo;
	}

	public void setApkNo(String apkNo) {
		this.apkNo = apkNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}
}
