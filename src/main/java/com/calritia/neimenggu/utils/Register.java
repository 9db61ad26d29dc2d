/*
 * A plain serializable holder for four strings, account, passwd, mdn and content, each read and
 * written only through its own getter and setter; the class is visible only inside its package.
 */
package com.calritia.neimenggu.utils;

import java.io.Serializable;

class Register implements Serializable {

	private String account;
	private String passwd;
	private String mdn;
	private String content;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
