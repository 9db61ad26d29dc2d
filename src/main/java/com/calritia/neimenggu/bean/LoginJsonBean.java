/*
 * Plain getter/setter holder for a login reply. It repeats NetBaseBean's or/ore pair instead of
 * extending it, and it adds the same pct, tut and tul fields that RegisteJsonBean has, along with
 * several other strings. Unlike RegisteJsonBean, it does not implement Serializable, so an
 * instance cannot be put in a Bundle or Intent as a Serializable extra.
 */
package com.calritia.neimenggu.bean;

public class LoginJsonBean {

	private String or;
	private String ore;
	private String pce;
	private String cr;
	private String tuhiu;
	private String pc;
	private String vn;
	private String pct;
	private String tut;
	private String tul;
	
	private String tnn;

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

	public String getTnn() {
		return tnn;
	}

	public void setTnn(String tnn) {
		this.tnn = tnn;
	}

	public String getPct() {
		return pct;
	}

	public void setPct(String pct) {
		this.pct = pct;
	}

	public String getPce() {
		return pce;
	}

	public void setPce(String pce) {
		this.pce = pce;
	}

	public String getOre() {
		return ore;
	}

	public void setOre(String ore) {
		this.ore = ore;
	}

	public String getVn() {
		return vn;
	}

	public void setVn(String vn) {
		this.vn = vn;
	}

	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public String getOr() {
		return or;
	}

	public void setOr(String or) {
		this.or = or;
	}

	public String getCr() {
		return cr;
	}

	public void setCr(String cr) {
		this.cr = cr;
	}

	public String getTuhiu() {
		return tuhiu;
	}

	public void setTuhiu(String tuhiu) {
		this.tuhiu = tuhiu;
	}

}
