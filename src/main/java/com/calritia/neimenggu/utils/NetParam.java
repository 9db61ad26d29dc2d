/*
 * Builds JSON request bodies. Each static method copies its String arguments into a new bean
 * through setters and returns FastJsonUtil.objectToString of that bean. The bean classes, not
 * these methods, decide which JSON keys appear.
 */
package com.calritia.neimenggu.utils;

import com.calritia.neimenggu.bean.Person;

public class NetParam {

	public static String getRegister(String account, String passwd, String mdn, String content) {
		Register mRegister = new Register();
		mRegister.setAccount(account);
		mRegister.setContent(content);
		mRegister.setMdn(mdn);
		mRegister.setPasswd(passwd);
		// The bean is never null here, so objectToString's null branch is not taken.
		return FastJsonUtil.objectToString(mRegister);
	}

	public static String getRegisterPost(String sim, String apkNo, String realName, String nameCode) {
		RegisterPost mRegisterPost = new RegisterPost();
		mRegisterPost.setApkNo(apkNo);
		mRegisterPost.setNameCode(nameCode);
		mRegisterPost.setRealName(realName);
		mRegisterPost.setSim(sim);
		return FastJsonUtil.objectToString(mRegisterPost);
	}

	/**
	 * The thirteen arguments map one-to-one onto Person setters, but their order differs from the
	 * setter order, so callers must follow the parameter list.
	 */
	public static String getAddPerson(String sim, String contactpersonSim, String realName, String nameCode, String sex, String age,
			String nation, String province, String city, String area, String street, String firstSim, String medical) {
		Person mAddPerson = new Person();
		mAddPerson.setAge(age);
		mAddPerson.setArea(area);
		mAddPerson.setCity(city);
		mAddPerson.setContactpersonSim(contactpersonSim);
		mAddPerson.setFirstSim(firstSim);
		mAddPerson.setMedical(medical);
		mAddPerson.setNameCode(nameCode);
		mAddPerson.setNation(nation);
		mAddPerson.setProvince(province);
		mAddPerson.setRealName(realName);
		mAddPerson.setSex(sex);
		mAddPerson.setSim(sim);
		mAddPerson.setStreet(street);
		return FastJsonUtil.objectToString(mAddPerson);
	}

	public static String getSelectPerson(String sim) {
		SelectPerson mSelectPerson = new SelectPerson();
		mSelectPerson.setSim(sim);
		return FastJsonUtil.objectToString(mSelectPerson);
	}

}
