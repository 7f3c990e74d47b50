/*
 * Holds one group entry as strings: mid is the key the DAO uses to match database rows and
 * spreadsheet lines, and the other fields fill the tb_group columns and the nine spreadsheet
 * columns.
 */
package com.Galvavio.BTSS.Dao;

public class GroupBean {
	
	/**
	 * getGroupByMid treats a null or empty mid as having no entry.
	 */
	private String mid;
	private String big_group;
	private String device_group;
	private String control_id;
	private String address;
	/**
	 * success, reading, readingTime and voltage are written by UpdateReading and the spreadsheet
	 * code, but getGroupByMid never loads them.
	 */
	private String success;
	private String reading;
	private String readingTime;
	private String voltage;
	private String meterType;
	private String rssi;
	
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getBig_group() {
		return big_group;
	}
	public void setBig_group(String big_group) {
		this.big_group = big_group;
	}
	public String getDevice_group() {
		return device_group;
	}
	public void setDevice_group(String device_group) {
		this.device_group = device_group;
	}
	public String getControl_id() {
		return control_id;
	}
	public void setControl_id(String control_id) {
		this.control_id = control_id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getReading() {
		return reading;
	}
	public void setReading(String reading) {
		this.reading = reading;
	}
	public String getReadingTime() {
		return readingTime;
	}
	public void setReadingTime(String readingTime) {
		this.readingTime = readingTime;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	public String getMeterType() {
		return meterType;
	}
	public void setMeterType(String meterType) {
		this.meterType = meterType;
	}
	public String getRssi() {
		return rssi;
	}
	public void setRssi(String rssi) {
		this.rssi = rssi;
	}
}
