/*
 * Serializable request body shared by registration and login. It carries the device code,
 * password, name, timestamp, network and GPS positions, department and the id from the previous
 * query. tdt and at start with defaults, so a new instance already carries a device type and an
 * app type before any setter runs.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class RegisteAndLogin implements Serializable {
	private String pce;//手机识别码
	private String tdt = "1";//设备类型
	/**
	 * "6" marks the Inner Mongolia app per the note; changing this default changes the value that
	 * every new instance carries.
	 */
	private String at = "6";//app类型6:内蒙
	private String tup;//密码
	private String an;//名字
	private String ts;//时间戳
	private String ln;//经度
	private String lt;//纬度
	private String gln;//gps经度
	private String glt;//gps纬度
	private String dp;//部门
	private String rid;//上次查询对应的id

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}


	public String getTup() {
		return tup;
	}

	public void setTup(String tup) {
		this.tup = tup;
	}

	public String getPce() {
		return pce;
	}

	public void setPce(String pce) {
		this.pce = pce;
	}

	public String getAn() {
		return an;
	}

	public void setAn(String an) {
		this.an = an;
	}

	public String getLn() {
		return ln;
	}

	public void setLn(String ln) {
		this.ln = ln;
	}

	public String getLt() {
		return lt;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}

	public String getGln() {
		return gln;
	}

	public void setGln(String gln) {
		this.gln = gln;
	}

	public String getGlt() {
		return glt;
	}

	public void setGlt(String glt) {
		this.glt = glt;
	}

	public String getDp() {
		return dp;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTdt() {
		return tdt;
	}

	public void setTdt(String tdt) {
		this.tdt = tdt;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}
}
