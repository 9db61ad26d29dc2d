/*
 * Serializable holder for one contact record: thirteen String fields, each with a plain getter and
 * setter. No method checks, trims or converts a value. Because the field names are the JSON keys,
 * renaming a field or its accessor changes the keys that are written and read.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

/**
 * 旧协议的联系人（NetParam.getAddPerson），字段名即JSON键
 */
public class Person implements Serializable {

	/**
	 * This and contactpersonSim are separate keys: one is the device's own number, the other is
	 * the contact being added. Swapping them sends the wrong person's number.
	 */
	private String sim;	// 本机号码
	private String contactpersonSim;	// 联系人sim卡号
	private String realName;	// 姓名
	private String nameCode;	// 身份证号
	private String sex;	// 性别
	/**
	 * Age is text like every other field here, so nothing enforces a number or a range.
	 */
	private String age;	// 年龄
	private String nation;	// 民族
	/**
	 * Province, city, area and street stay separate strings; nothing in this class joins them into
	 * one address.
	 */
	private String province;	// 省
	private String city;	// 市
	private String area;	// 区
	private String street;	// 街道
	private String firstSim;	// 区域标号
	private String medical;	// 病史

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getContactpersonSim() {
		return contactpersonSim;
	}

	public void setContactpersonSim(String contactpersonSim) {
		this.contactpersonSim = contactpersonSim;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getFirstSim() {
		return firstSim;
	}

	public void setFirstSim(String firstSim) {
		this.firstSim = firstSim;
	}

	public String getMedical() {
		return medical;
	}

	public void setMedical(String medical) {
		this.medical = medical;
	}
}
