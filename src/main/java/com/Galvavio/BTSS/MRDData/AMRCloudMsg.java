/*
 * Holds one user-and-meter record received from the cloud as plain Strings, all null until set,
 * with no parsing or checking. The cloud list maps the type, valve and fault codes to labels, and
 * it shows the reading and voltage as sent with a unit appended.
 */
package com.Galvavio.BTSS.MRDData;

/**
 * 云服务器下发的一条用户表具信息
 */
public class AMRCloudMsg {
	private String UserName;
	// 表类型 "0"：水表 "1"：燃气表 "2"：热量表
	private String MeterType;
	private String UserAddr;
	private String Meterno;
	/**
	 * Kept as text, so "35.2" shows exactly as sent, followed by " m³" in the cloud row.
	 */
	private String MeterReading;
	/**
	 * The cloud row maps "0" and "1" to two different valve labels.
	 */
	private String MeterValveState;
	/**
	 * Shown verbatim with " V" appended.
	 */
	private String MeterVoltage;
	/**
	 * "0" and "1" pick the two fault labels of the cloud row.
	 */
	private String MetervalveFault;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getMeterType() {
		return MeterType;
	}

	public void setMeterType(String meterType) {
		MeterType = meterType;
	}

	public String getUserAddr() {
		return UserAddr;
	}

	public void setUserAddr(String userAddr) {
		UserAddr = userAddr;
	}

	public String getMeterno() {
		return Meterno;
	}

	public void setMeterno(String meterno) {
		Meterno = meterno;
	}

	public String getMeterReading() {
		return MeterReading;
	}

	public void setMeterReading(String meterReading) {
		MeterReading = meterReading;
	}

	public String getMeterValveState() {
		return MeterValveState;
	}

	public void setMeterValveState(String meterValveState) {
		MeterValveState = meterValveState;
	}

	public String getMeterVoltage() {
		return MeterVoltage;
	}

	public void setMeterVoltage(String meterVoltage) {
		MeterVoltage = meterVoltage;
	}

	public String getMetervalveFault() {
		return MetervalveFault;
	}

	public void setMetervalveFault(String metervalveFault) {
		MetervalveFault = metervalveFault;
	}
}
