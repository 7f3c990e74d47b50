/*
 * Holds the app's user settings as seven Strings, all null until set, with no checks. The XML
 * writer emits ChangeTime as an attribute of the MRDAPPUser element and the other six as child
 * elements in field order, with InternetPort written under the tag Port.
 */
package com.Galvavio.BTSS.MRDData;

/**
 * 应用的用户设置
 */
public class MRDAPPUser {
	private String ChangeTime;
	private String UserName;
	private String PassWord;
	private String IPAddr;
	/**
	 * Kept as text; the XML test writes "8080" verbatim, and nothing here checks that it is a
	 * number.
	 */
	private String InternetPort;
	private String NetworkEnable;
	private String B11BEnable;

	public String getChangeTime() {
		return ChangeTime;
	}

	public void setChangeTime(String changeTime) {
		ChangeTime = changeTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public String getIPAddr() {
		return IPAddr;
	}

	public void setIPAddr(String iPAddr) {
		IPAddr = iPAddr;
	}

	public String getInternetPort() {
		return InternetPort;
	}

	public void setInternetPort(String internetPort) {
		InternetPort = internetPort;
	}

	public String getNetworkEnable() {
		return NetworkEnable;
	}

	public void setNetworkEnable(String networkEnable) {
		NetworkEnable = networkEnable;
	}

	public String getB11BEnable() {
		return B11BEnable;
	}

	public void setB11BEnable(String b11BEnable) {
		B11BEnable = b11BEnable;
	}
}
