/*
 * Holds one firmware upgrade image in static fields, so every caller in the process shares a
 * single copy, and a new image overwrites the old one. Callers fill the byte list in place through
 * getDataPacket, which returns the live list itself rather than a copy.
 */
package com.Galvavio.BTSS.MRDData;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前固件升级包的状态，全部为静态成员：由 GetMR_FrimwareStatusForRFK 读入，由
 * SendFirmwareData_OneMR 分包发送。
 */
public class MRDFirmwareStatus {
	private static int iVer;// 固件版本号
	private static long PacketSize;// 升级包数据长度
	private static List<Byte> DataPacket = new ArrayList<Byte>();// 升级包数据
	private static int PacketCRC;// 升级包CRC16校验
	/**
	 * For example, a 1300-byte image needs 3 packets: 512, 512 and the remaining 276 bytes.
	 */
	private static int PacketTotal;// 512字节一包的包数，最后一包可不足512字节
	private static int pID;// 待升级模块的PID

	public static int getiVer() {
		return iVer;
	}

	public static void setiVer(int iVer) {
		MRDFirmwareStatus.iVer = iVer;
	}

	public static long getPacketSize() {
		return PacketSize;
	}

	public static void setPacketSize(long packetSize) {
		PacketSize = packetSize;
	}

	public static List<Byte> getDataPacket() {
		return DataPacket;
	}

	public static int getPacketCRC() {
		return PacketCRC;
	}

	public static void setPacketCRC(int packetCRC) {
		PacketCRC = packetCRC;
	}

	public static int getPacketTotal() {
		return PacketTotal;
	}

	public static void setPacketTotal(int packetTotal) {
		PacketTotal = packetTotal;
	}

	public static int getpID() {
		return pID;
	}

	public static void setpID(int pID) {
		MRDFirmwareStatus.pID = pID;
	}
}
