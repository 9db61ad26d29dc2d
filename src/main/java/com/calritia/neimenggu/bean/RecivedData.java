/*
 * Serializable record of one received message: raw data, file name, phone sim, data and report
 * types, coordinates, alarm type, message header and display address, plus the handling result,
 * handler and report. Every field is a string with a getter and setter and no validation, so codes
 * and coordinates stay textual and callers compare or parse them themselves.
 */
package com.calritia.neimenggu.bean;

import java.io.Serializable;

public class RecivedData implements Serializable{
	
	private String data;
	private String fileName;  //文件名
	private String sim;			//电话号码
	private String dataType;
	private String reportType;
	/**
	 * lon and lat are plain text; nothing here converts or range-checks them.
	 */
	private String lon;
	private String lat;
	/**
	 * Per the note, "1" means a fall and "2" an alarm; no other value is labelled, and matching is
	 * done on the string.
	 */
	private String alarmType;		//1:跌倒，2报警
	private String ms;  //消息头
	private String addressMs;	//显示地址数据
	private String contactpersonSim;
	/**
	 * The result, handler and report fields line up with the three matching text views that
	 * mHolder4 holds for an alarm-record row.
	 */
	private String dealResult;
	private String dealPerson;
	private String dealReport;
	private String dt;
	
	public String getDt() {
		return dt;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public String getDealPerson() {
		return dealPerson;
	}
	public void setDealPerson(String dealPerson) {
		this.dealPerson = dealPerson;
	}
	public String getDealReport() {
		return dealReport;
	}
	public void setDealReport(String dealReport) {
		this.dealReport = dealReport;
	}
	public String getDealResult() {
		return dealResult;
	}
	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getLon() {
		return lon;
	}
	public String getContactpersonSim() {
		return contactpersonSim;
	}
	public void setContactpersonSim(String contactpersonSim) {
		this.contactpersonSim = contactpersonSim;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getAddressMs() {
		return addressMs;
	}
	public void setAddressMs(String addressMs) {
		this.addressMs = addressMs;
	}
	public String getSim() {
		return sim;
	}
	public void setSim(String sim) {
		this.sim = sim;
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
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	
	
}
