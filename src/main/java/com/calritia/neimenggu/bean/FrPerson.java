/*
 * Serializable entry of NetPersonBean's fr list describing one account: its name, department, last
 * GPS upload time and coordinates, plus lmhiu and s. Every value is a string, so any numeric use
 * of the coordinates or times needs parsing first.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class FrPerson implements Serializable{
	private String n;//帐号名字
	private String dp;//所属部门
	private String lmt;//最后上传gps时间
	private String gln;//gps经度
	private String glt;//gps纬度
	private String lmhiu;
	private String s;

	
	public String getLmt() {
		return lmt;
	}

	public void setLmt(String lmt) {
		this.lmt = lmt;
	}

	public String getGlt() {
		return glt;
	}

	public void setGlt(String glt) {
		this.glt = glt;
	}

	public String getGln() {
		return gln;
	}

	public void setGln(String gln) {
		this.gln = gln;
	}

	public String getLmhiu() {
		return lmhiu;
	}

	public void setLmhiu(String lmhiu) {
		this.lmhiu = lmhiu;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getDp() {
		return dp;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	
}
