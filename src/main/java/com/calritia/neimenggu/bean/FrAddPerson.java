/*
 * Serializable item of NetAddPersonBean's fr list, carrying a region code, SOS record number, hook
 * time and task code as plain strings with getters and setters.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class FrAddPerson implements Serializable{
	private String tnn;//区域代码
	private String id;//sos记录流水号
	private String ts;//hook时间
	private String thiu;//任务码

	public String getTnn() {
		return tnn;
	}

	public void setTnn(String tnn) {
		this.tnn = tnn;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getThiu() {
		return thiu;
	}

	public void setThiu(String thiu) {
		this.thiu = thiu;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
