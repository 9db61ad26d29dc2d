/*
 * Serializable holder for a push payload's single type field, kept as a string.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

/**
 * 极光推送附加数据（EventBusClass.sdata）：type 1 有新的添加联系人请求，2 联系人列表有变化
 */
public class JPushBean implements Serializable {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
