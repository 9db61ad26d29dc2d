package com.calritia.neimenggu.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Thin wrappers over fastjson's JSON class. Null input returns null instead of throwing, and the
 * parse methods also return null for "".
 */
public class FastJsonUtil {
	/**
	 * 例子：ArrayList<Person> stringToList = (ArrayList<Person>)
	 * FastJsonUtil.stringToList(data, Person.class);
	 * 
	 * @param jsonString
	 * @param cls
	 * @return
	 */
	public static <T> List<T> stringToList(String jsonString, Class<T> cls) {
		List<T> list = null;
		if (!"".equals(jsonString) && jsonString != null) {
			list = new ArrayList<T>();
			// The list created above is replaced by parseArray's own result.
			list = JSON.parseArray(jsonString, cls);
		}
		return list;
	}

	/**
	 * 例子：ArrayList<Person> ps = new ArrayList<Person>();
	 * listToString(ps);
	 * 
	 * @param list
	 * @return
	 */
	public static <T> String listToString(List<T> list) {
		String jsonString = null;
		if (list != null) {
			jsonString = JSON.toJSONString(list);
		}
		return jsonString;
	}

	public static String objectToString(Object o) {
		String jsonString = null;
		if (o != null) {
			jsonString = JSON.toJSONString(o);
		}
		return jsonString;
	}

	public static <T> T stringToObject(String jsonString, Class<T> cls) {
		T t = null;
		// Checking "".equals first cannot throw on null, because equals(null) returns false.
		if (!"".equals(jsonString) && jsonString != null) {
			t = JSON.parseObject(jsonString, cls);
		}
		return t;
	}

	/**
	 * 例子：HashMap<String, String> stu = new HashMap<String, String>();
	 * FastJsonUtil.mapToString(stu);
	 * 
	 * @param map
	 * @return
	 */
	public static <K, V> String mapToString(HashMap<K, V> map) {
		String jsonString = null;
		if (map != null) {
			jsonString = JSON.toJSONString(map);
		}
		return jsonString;
	}

	/**
	 * 例子：HashMap<String, String> stu = new HashMap<String, String>();
	 * stu=(HashMap<String, String>) FastJsonUtil.stringToMap(data,stu);
	 * 
	 * @param jsonString
	 * @return
	 */
	public static <K, V> HashMap<K, V> stringToMap(String jsonString, HashMap<K, V> m) {
		HashMap<K, V> map = null;
		if (jsonString != null && !"".equals(jsonString)) {
			// Parsed as a raw HashMap, so the value types are whatever fastjson builds. K and V
			// are not checked at runtime.
			map = JSON.parseObject(jsonString, HashMap.class);
		}
		return map;
	}
}
