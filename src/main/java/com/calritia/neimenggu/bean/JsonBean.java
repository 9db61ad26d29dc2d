/*
 * Plain serializable holder for a form-protocol reply: one result string and two lists. Each of
 * these three fields has only a getter and a setter, with no checks.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧协议（表单接口 /QueryReport、/volunteershistory）的应答。
 * result：0 服务端异常，1 成功；两个列表默认为空列表，调用方直接使用
 */
public class JsonBean implements Serializable {

	private String result;
	private List<RecivedData> report = new ArrayList<RecivedData>();	// 反馈列表
	private List<Volunteer> volunteerlist = new ArrayList<Volunteer>();	// 申请记录

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<RecivedData> getReport() {
		return report;
	}

	public void setReport(List<RecivedData> report) {
		// Stores the caller's list reference as is. Later edits to that list show up here, and a
		// null argument replaces the empty default.
		this.report = report;
	}

	public List<Volunteer> getVolunteerlist() {
		return volunteerlist;
	}

	public void setVolunteerlist(List<Volunteer> volunteerlist) {
		this.volunteerlist = volunteerlist;
	}
}
