/*
 * Serializable holder of a registration reply: the or/ore pair also found in NetBaseBean, plus
 * pct, tut and tul, all plain strings with getters and setters, without extending NetBaseBean.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class RegisteJsonBean implements Serializable {

	private String or;
	private String ore;
	private String pct;
	private String tut;
	private String tul;
	public String getTut() {
		return tut;
	}
	public void setTut(String tut) {
		this.tut = tut;
	}
	public String getTul() {
		return tul;
	}
	public void setTul(String tul) {
		this.tul = tul;
	}
	public String getPct() {
		return pct;
	}
	public void setPct(String pct) {
		this.pct = pct;
	}
	public String getOre() {
		return ore;
	}
	public void setOre(String ore) {
		this.ore = ore;
	}
	public String getOr() {
		return or;
	}
	public void setOr(String or) {
		this.or = or;
	}
	
	

}
