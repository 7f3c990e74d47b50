/*
 * Carries one meter report as plain fields with getters and setters, with no checks or
 * conversions. The live list, the group list, the XML writer and parser and the Excel writer all
 * read it, and the XML tests show every field they cover coming back unchanged after a write and
 * parse. Numeric fields start at 0, which by the comments below means a water meter with an open
 * valve and no fault.
 */
package com.Galvavio.BTSS.MRDData;

/**
 * 表具上报的一条抄表数据。The strings start as "", because the XML writer hands them to
 * XmlSerializer.text and the Excel writer to jxl Labels, and neither takes null.
 */
public class MDUpDataPro {
	// 模块PID，CommonAdapter 用 == 比较
	private int M_Meter_PID;
	// 表号
	private String M_Meter_ID = "";
	// 抄表时间
	private String M_Meter_ReadTime = "";
	// 表类型 0：水表 1：燃气表 2：热量表
	private int M_Meter_Type;
	// 脉冲当量
	private int M_Meter_PN;
	// 信号强度
	private byte M_Meter_MDRSSI;
	/**
	 * A signed byte stored as given; nothing here sets its range.
	 */
	private byte M_Meter_RPR;
	// 阀门故障 0：正常 1：故障
	private int M_Meter_valveFault;
	/**
	 * An int stored as given; the XML test writes 0 and 1 and reads them back unchanged.
	 */
	private int M_Meter_DataDirection;
	// 计量方式 0：双干簧管 1：单干簧管
	private int M_Meter_MeasurementMode;
	/**
	 * An int flag stored as given, with no range enforced here.
	 */
	private int M_Meter_MeasureFail;
	// 磁攻击 0：无 1：有
	private int M_Meter_bAttack;
	// 掉电 0：正常 1：掉电
	private int M_Meter_powerFail;
	/**
	 * Not limited to 0 and 1 like the flags around it: the XML test round-trips the values 1 and
	 * 2.
	 */
	private int M_Meter_DER;
	// 阀门状态 0：打开 1：关闭
	private int M_Meter_ValveState;
	// 电压
	private double M_Meter_Voltage;
	// 读数
	private double M_Meter_Reading;
	// 用户名
	private String M_Meter_UserName = "";
	// 用户地址
	private String M_Meter_UserAddr = "";
	// 用户电话
	private String M_Meter_UserPhone = "";
	// 大组
	private String M_meter_group = "";
	// 小组
	private String M_meter_second_group = "";

	public int getM_Meter_PID() {
		return M_Meter_PID;
	}

	/**
	 * The PID and the meter ID together identify a meter in the live list, so the same ID under
	 * another PID becomes a new row.
	 */
	public void setM_Meter_PID(int m_Meter_PID) {
		M_Meter_PID = m_Meter_PID;
	}

	public String getM_Meter_ID() {
		return M_Meter_ID;
	}

	/**
	 * Kept as text, so leading zeros survive; the group list finds its row by comparing this ID
	 * with each stored mid.
	 */
	public void setM_Meter_ID(String m_Meter_ID) {
		M_Meter_ID = m_Meter_ID;
	}

	public String getM_Meter_ReadTime() {
		return M_Meter_ReadTime;
	}

	/**
	 * Shown as given; when it is empty, the group row paints the meter ID red instead of blue.
	 */
	public void setM_Meter_ReadTime(String m_Meter_ReadTime) {
		M_Meter_ReadTime = m_Meter_ReadTime;
	}

	public int getM_Meter_Type() {
		return M_Meter_Type;
	}

	/**
	 * 0, 1 and 2 pick the water, gas and heat labels; the Excel export writes 2 as the heat meter
	 * name.
	 */
	public void setM_Meter_Type(int m_Meter_Type) {
		M_Meter_Type = m_Meter_Type;
	}

	public int getM_Meter_PN() {
		return M_Meter_PN;
	}

	public void setM_Meter_PN(int m_Meter_PN) {
		M_Meter_PN = m_Meter_PN;
	}

	public byte getM_Meter_MDRSSI() {
		return M_Meter_MDRSSI;
	}

	/**
	 * Signed, so -60 stays negative; the group list shows it with two decimals as "-60.00".
	 */
	public void setM_Meter_MDRSSI(byte m_Meter_MDRSSI) {
		M_Meter_MDRSSI = m_Meter_MDRSSI;
	}

	public byte getM_Meter_RPR() {
		return M_Meter_RPR;
	}

	public void setM_Meter_RPR(byte m_Meter_RPR) {
		M_Meter_RPR = m_Meter_RPR;
	}

	public int getM_Meter_valveFault() {
		return M_Meter_valveFault;
	}

	public void setM_Meter_valveFault(int m_Meter_valveFault) {
		M_Meter_valveFault = m_Meter_valveFault;
	}

	public int getM_Meter_DataDirection() {
		return M_Meter_DataDirection;
	}

	public void setM_Meter_DataDirection(int m_Meter_DataDirection) {
		M_Meter_DataDirection = m_Meter_DataDirection;
	}

	public int getM_Meter_MeasurementMode() {
		return M_Meter_MeasurementMode;
	}

	public void setM_Meter_MeasurementMode(int m_Meter_MeasurementMode) {
		M_Meter_MeasurementMode = m_Meter_MeasurementMode;
	}

	public int getM_Meter_MeasureFail() {
		return M_Meter_MeasureFail;
	}

	public void setM_Meter_MeasureFail(int m_Meter_MeasureFail) {
		M_Meter_MeasureFail = m_Meter_MeasureFail;
	}

	public int getM_Meter_bAttack() {
		return M_Meter_bAttack;
	}

	public void setM_Meter_bAttack(int m_Meter_bAttack) {
		M_Meter_bAttack = m_Meter_bAttack;
	}

	public int getM_Meter_powerFail() {
		return M_Meter_powerFail;
	}

	public void setM_Meter_powerFail(int m_Meter_powerFail) {
		M_Meter_powerFail = m_Meter_powerFail;
	}

	public int getM_Meter_DER() {
		return M_Meter_DER;
	}

	public void setM_Meter_DER(int m_Meter_DER) {
		M_Meter_DER = m_Meter_DER;
	}

	public int getM_Meter_ValveState() {
		return M_Meter_ValveState;
	}

	public void setM_Meter_ValveState(int m_Meter_ValveState) {
		M_Meter_ValveState = m_Meter_ValveState;
	}

	public double getM_Meter_Voltage() {
		return M_Meter_Voltage;
	}

	/**
	 * Both lists show it with two decimals, so 3.6 becomes "3.60".
	 */
	public void setM_Meter_Voltage(double m_Meter_Voltage) {
		M_Meter_Voltage = m_Meter_Voltage;
	}

	public double getM_Meter_Reading() {
		return M_Meter_Reading;
	}

	/**
	 * The live row shows three decimals (12.3456 as "12.346") and the group row shows two (12.5 as
	 * "12.50").
	 */
	public void setM_Meter_Reading(double m_Meter_Reading) {
		M_Meter_Reading = m_Meter_Reading;
	}

	public String getM_Meter_UserName() {
		return M_Meter_UserName;
	}

	/**
	 * Pass "" rather than null to this setter and the ones below it, because the writers named in
	 * the class comment refuse null.
	 */
	public void setM_Meter_UserName(String m_Meter_UserName) {
		M_Meter_UserName = m_Meter_UserName;
	}

	public String getM_Meter_UserAddr() {
		return M_Meter_UserAddr;
	}

	public void setM_Meter_UserAddr(String m_Meter_UserAddr) {
		M_Meter_UserAddr = m_Meter_UserAddr;
	}

	public String getM_Meter_UserPhone() {
		return M_Meter_UserPhone;
	}

	public void setM_Meter_UserPhone(String m_Meter_UserPhone) {
		M_Meter_UserPhone = m_Meter_UserPhone;
	}

	public String getM_meter_group() {
		return M_meter_group;
	}

	/**
	 * Shown in the live row's big-group column; when it is left unset, that column stays empty.
	 */
	public void setM_meter_group(String m_meter_group) {
		M_meter_group = m_meter_group;
	}

	public String getM_meter_second_group() {
		return M_meter_second_group;
	}

	public void setM_meter_second_group(String m_meter_second_group) {
		M_meter_second_group = m_meter_second_group;
	}
}
