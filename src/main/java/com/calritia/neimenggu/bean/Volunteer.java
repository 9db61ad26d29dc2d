/*
 * Serializable record of one volunteer application: twenty-two String fields, each with a plain
 * getter and setter. Every value is held as text, including the coded ones for status, sex,
 * volunteer type, education and service term, so callers compare against string forms such as "1".
 * Setters store values exactly as given, so the encoded text fields stay encoded here until a
 * reader decodes them.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

/**
 * 志愿者申请记录（JsonBean.volunteerlist的元素），字段名即JSON键。
 * 文字字段为Base64编码，由VolunteerListAdapter解码；age、hoursinmonth、sim为原文
 */
public class Volunteer implements Serializable {

	private String head;	// 头像Base64
	/**
	 * The codes are strings, so equals against "0", "1" or "2" is needed; a reader mapping them to
	 * labels needs a fallback for any other value.
	 */
	private String statues;	// 0申请中 1通过 2未通过
	private String name;	// 姓名
	private String age;	// 年龄
	private String postcode;	// 邮编
	private String profession;	// 职业
	/**
	 * Compared as text; the setter accepts any string, so the male/female split depends wholly on
	 * the reader's check against "1".
	 */
	private String sex;	// 1男 其他女
	private String nation;	// 民族
	private String tel;	// 电话
	/**
	 * The 1-5 range is not checked by the setter; any string, or null, can be stored.
	 */
	private String voluntetype;	// 志愿类型 1-5
	private String idnumber;	// 身份证号
	private String address;	// 居住地
	/**
	 * Like voluntetype, the 1-7 range is only a convention; nothing here rejects other values.
	 */
	private String edu;	// 教育程度 1-7
	private String edubackgroud;	// 主要教育经历
	private String credentials;	// 技能
	private String workexp;	// 工作经历
	private String disable;	// 伤残病例
	private String volunte;	// 志愿者经历
	private String hoursinmonth;	// 每日服务小时
	/**
	 * Stored as a code string in the 1-3 range, not as a count of months.
	 */
	private String months;	// 服务期限 1-3
	private String remark;	// 备注
	private String sim;	// 手机号

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getStatues() {
		return statues;
	}

	public void setStatues(String statues) {
		this.statues = statues;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getVoluntetype() {
		return voluntetype;
	}

	public void setVoluntetype(String voluntetype) {
		this.voluntetype = voluntetype;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEdu() {
		return edu;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public String getEdubackgroud() {
		return edubackgroud;
	}

	public void setEdubackgroud(String edubackgroud) {
		this.edubackgroud = edubackgroud;
	}

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

	public String getWorkexp() {
		return workexp;
	}

	public void setWorkexp(String workexp) {
		this.workexp = workexp;
	}

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public String getVolunte() {
		return volunte;
	}

	public void setVolunte(String volunte) {
		this.volunte = volunte;
	}

	public String getHoursinmonth() {
		return hoursinmonth;
	}

	public void setHoursinmonth(String hoursinmonth) {
		this.hoursinmonth = hoursinmonth;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}
}
