/*
 * Mutable event object posted on EventBus for every kind of app event. Receivers compare TAG with
 * the full string to decide whether an event is theirs. Depending on the tag, they then read sdata
 * or the location fields. Since one class carries all kinds, most fields stay null for any given
 * tag.
 */
package com.calritia.neimenggu.eventbus;

/**
 * EventBus 事件：TAG 为 "发送方_动作"（如 LocationService_over、Record_over、UploadService_up_over、
 * SetActivity_exit、RegisteActivity_login、RegisteActivity_clicknext、RegisteFragment_overgetsms、
 * JPush_over），sdata 为附带的数据（JPush_over 时为推送附加数据JSON），其余为定位结果
 */
public class EventBusClass {

	/**
	 * Starts as "" rather than null, so getTAG().equals(...) in a receiver does not throw for an
	 * event whose tag was never set.
	 */
	private String TAG = "";
	private String sdata;
	private String address;	// 地址
	private String province;	// 省
	private String city;	// 市
	private String district;	// 区
	private String street;	// 街道
	/**
	 * Latitude and longitude travel as strings; receivers parse them before doing any arithmetic.
	 */
	private String lat;	// 纬度
	private String lon;	// 经度
	private String cityCode;	// 城市编码
	private String adCode;	// 区域编码

	// 每次返回新的事件，已投递未处理的事件不会被后来的setTAG改掉
	public static EventBusClass getInstance() {
		return new EventBusClass();
	}

	public String getTAG() {
		return TAG;
	}

	/**
	 * Receivers match with equals, so the tag must be identical, including case and the
	 * underscore.
	 */
	public void setTAG(String TAG) {
		this.TAG = TAG;
	}

	public String getSdata() {
		return sdata;
	}

	public void setSdata(String sdata) {
		this.sdata = sdata;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
