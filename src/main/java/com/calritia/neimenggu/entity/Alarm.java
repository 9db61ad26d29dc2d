/*
 * Serializable record for one alarm entry: twelve String fields with plain getters and setters and
 * no validation. Identifiers, codes, times, media links and coordinates are all kept as text.
 * Callers parse them when they need numbers or dates.
 */
package com.calritia.neimenggu.entity;

import java.io.Serializable;

/**
 * 我的警情列表的一条记录（AlarmAdapter），并带有打开AlarmDetailActivity所需的字段
 */
public class Alarm implements Serializable {

	private String alarmId;	// 警情id
	private String headImage;	// 报警人头像地址
	private String name;	// 报警人
	/**
	 * The type is a code string, not a number, so equals against "1" or "2" is needed.
	 */
	private String reportType;	// 1 110，2 120
	private String alarmType;	// 警情类别
	/**
	 * Kept as the text received; this class fixes no date format.
	 */
	private String alarmTime;	// 报警时间
	private String thumbnailUrl;	// 缩略图地址
	private String furl;	// 视频地址
	private String address;	// 地址
	/**
	 * Longitude and latitude are strings. Parsing them with Double.parseDouble throws on null or
	 * empty values, so a caller must check them first.
	 */
	private String gln;	// 经度
	private String glt;	// 纬度
	/**
	 * Kept separate from alarmId; the two identify different things and must not be swapped.
	 */
	private String spId;	// 派警id

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGln() {
		return gln;
	}

	public void setGln(String gln) {
		this.gln = gln;
	}

	public String getGlt() {
		return glt;
	}

	public void setGlt(String glt) {
		this.glt = glt;
	}

	public String getSpId() {
		return spId;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}
}
