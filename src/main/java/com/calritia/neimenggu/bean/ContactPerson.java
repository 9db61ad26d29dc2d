/*
 * Serializable holder of an alarm sender's identity and region strings; it declares no accessors,
 * so the fields are filled and read through serialization or reflection.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class ContactPerson implements Serializable{
	
	private String firstSim;//区域标号
	private String contactpersonSim;//报警者sim卡号
	private String age;
	private String realName;//报警者姓名
	private String sex;
	private String city;
	private String area;
	private String province;
	private String nation;
	private String nameCode;
	
}
