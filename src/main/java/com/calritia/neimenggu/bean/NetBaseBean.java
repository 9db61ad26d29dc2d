/*
 * Serializable base for network replies, holding the or and ore strings that each list reply
 * subclass inherits.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class NetBaseBean implements Serializable {
	private String or;
	private String ore;
	public String getOr() {
		return or;
	}
	public void setOr(String or) {
		this.or = or;
	}
	public String getOre() {
		return ore;
	}
	public void setOre(String ore) {
		this.ore = ore;
	}
	
	
}
