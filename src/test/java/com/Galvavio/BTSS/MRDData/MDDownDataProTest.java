/*
 * Checks every MDDownDataPro command builder by decoding its 25-byte frame into a 20-byte packet
 * and comparing the first 19 bytes with a default packet that has been changed at a few indexes.
 * Each builder is called once with sample arguments, and each byte's assertion names the index
 * that failed.
 */
package com.Galvavio.BTSS.MRDData;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDDownDataProTest {

	/**
	 * Decodes the frame, checking its rules, and compares the packet with the defaults of
	 * DN_Packet_Init changed at the given (index, value) pairs.
	 */
	private static void assertPacket(byte[] frame, int... changes) {
		// The defaults every builder's packet is compared against; only the (index, value) pairs
		// passed in differ.
		int[] expected = { 0x27, 0x10, 0, 0, 0, 0, 0x0C, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// changes alternates index and value, so its length must be even.
		for (int i = 0; i < changes.length; i += 2) {
			expected[changes[i]] = changes[i + 1];
		}
		assertEquals(25, frame.length);
		List<Byte> packet = MDEnCodeAndDeCodeTest.packet(frame);
		assertEquals(20, packet.size());
		for (int i = 0; i < expected.length; i++) {
			// Masking with 0xff compares the bytes as 0..255, so a packet byte of 0x80 matches
			// 0x80 here rather than -128.
			assertEquals("byte " + i, expected[i], packet.get(i) & 0xff);
		}
	}

	// packet indexes: 0-1 PID, 7-10 meter ID, 11 TPN, 12 S, 13 CMD, 14-18 RV4..RV0
	@Test
	public void everyBuilderSendsItsFieldsInAValidFrame() {
		MDDownDataPro pro = new MDDownDataPro();
		// Meter ID 0x12345678 lands big-endian in bytes 7 to 10.
		assertPacket(pro.PDA_OpenValve(0x12345678L, (byte) 2), 7, 0x12, 8, 0x34, 9, 0x56, 10, 0x78, 11, 0x80, 13, 0x01);
		assertPacket(pro.PDA_CloseValve(0x12345678L, (byte) 1), 7, 0x12, 8, 0x34, 9, 0x56, 10, 0x78, 11, 0x40, 13, 0x02);
		// Bits above the low 32 are dropped: 0x112345678 gives the same ID bytes as 0x12345678.
		assertPacket(pro.PDA_MeterReading(0x112345678L, (byte) 0), 7, 0x12, 8, 0x34, 9, 0x56, 10, 0x78, 13, 0x03);
		// The broadcast builder fills all four meter ID bytes with 0xFF.
		assertPacket(pro.PDA_BroadcastMeterReading((byte) 1), 7, 0xFF, 8, 0xFF, 9, 0xFF, 10, 0xFF, 11, 0x40, 13, 0x90);
		assertPacket(pro.PDA_Set_MDChannel((byte) 5), 12, 0x80, 13, 0x04, 18, 0x05);
		assertPacket(pro.PDA_Set_PDADChannel((byte) 3), 12, 0x40, 13, 0x0B);
		assertPacket(pro.PDA_Set_RPDChannel((byte) 2), 12, 0x40, 13, 0x06);
		assertPacket(pro.PDA_Set_RPDPower((byte) 7), 12, 0x20, 13, 0x07);
		assertPacket(pro.PDA_Init_GWDRoute(), 12, 0x40, 13, 0x80);
		assertPacket(pro.PDA_Set_MDData_PowerOn(0x12345678L, 12.345, (byte) 3, (byte) 3, (byte) 0, (byte) 1),
				7, 0x12, 8, 0x34, 9, 0x56, 10, 0x78, 11, 0x03, 12, 0x80, 13, 0x19, 16, 0x30, 17, 0x39, 18, 0x8C);
		assertPacket(pro.PDA_Set_MDData_WakeUp(0x12345678L, 12.5, (byte) 2, (byte) 5, (byte) 1),
				7, 0x12, 8, 0x34, 9, 0x56, 10, 0x78, 11, 0x45, 13, 0x81, 17, 0x7D, 18, 0x08);
		assertPacket(pro.PDA_Open_MDWireless(), 13, 0x82);
		assertPacket(pro.PDA_Close_MDWireless(), 13, 0x83);
		assertPacket(pro.RHUMODELPID_SET(0x1234), 12, 0x80, 13, 0x02, 15, 0x12, 16, 0x34);
		// This builder writes the PID into bytes 0 and 1 in place of the defaults, and writes it
		// again into bytes 14 and 15.
		assertPacket(pro.RHUPID_SET(0x1234), 0, 0x12, 1, 0x34, 12, 0x10, 14, 0x12, 15, 0x34, 16, 0x46);
		assertPacket(pro.RHUPID_Read(), 12, 0x08);
	}
}
