/*
 * Serializable alarm record held in NetSosBean's fr list. Each field is a string with a plain
 * getter and setter. Together they cover where the alarm came from (address, reported position,
 * GPS fix, locating method), when it happened (alarm time, hook time) and how it was handled
 * (method, unit, receiving department, forwarder). They also cover attached media: a voice file
 * and an image upload address. No field is checked or converted, so status codes such as ns and
 * every coordinate stay as text.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class FrSOS implements Serializable{
	private String id;
	private String tnn;
	private String ad;//报警地址
	/**
	 * Longitude and latitude are strings, so they must be parsed before any arithmetic or distance
	 * use.
	 */
	private String ln;//报警者位置经度
	private String lt;//报警者位置纬度
	private String ns;//信息录入状态   已录入  2：未录入
	private String rt;//报警时间
	/**
	 * glt and gln are a separate GPS fix, kept alongside the ln/lt position of the alarm itself.
	 */
	private String glt;//gps经纬度
	private String gln;
	private String adt;//位置定位方式
	private String ts;//hook时间
	private String dtp;//处理方式
	private String dp;//所属单位
	private String ddp;//转交部门
	private String dn;//转交者
	private String tuhui;//部门名称
	private String at;//事件类型
	private String fn;//语音文件
	private String tfurl;//上传图片地址
	private String furl;
	private String dadt;
	private String tfn;

	public String getTnn() {
		return tnn;
	}

	public void setTnn(String tnn) {
		this.tnn = tnn;
	}
	
	public String getTfn() {
		return tfn;
	}

	public void setTfn(String tfn) {
		this.tfn = tfn;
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

	public String getDtp() {
		return dtp;
	}

	public void setDtp(String dtp) {
		this.dtp = dtp;
	}

	public String getDdp() {
		return ddp;
	}

	public void setDdp(String ddp) {
		this.ddp = ddp;
	}

	public String getAdt() {
		return adt;
	}

	public void setAdt(String adt) {
		this.adt = adt;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public String getNs() {
		return ns;
	}

	public void setNs(String ns) {
		this.ns = ns;
	}

	public String getLt() {
		return lt;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}

	public String getLn() {
		return ln;
	}

	public void setLn(String ln) {
		this.ln = ln;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public String getDp() {
		return dp;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getTuhui() {
		return tuhui;
	}

	public void setTuhui(String tuhui) {
		this.tuhui = tuhui;
	}

	public String getTfurl() {
		return tfurl;
	}

	public void setTfurl(String tfurl) {
		this.tfurl = tfurl;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getDadt() {
		return dadt;
	}

	public void setDadt(String dadt) {
		this.dadt = dadt;
	}
	
}
