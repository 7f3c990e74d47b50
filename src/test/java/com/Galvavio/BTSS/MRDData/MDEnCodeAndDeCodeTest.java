/*
 * Tests a frame coder for an upgrade module: DeCode must reverse EnCode for 1 to 600 bytes,
 * out-of-range lengths give null, CRC16 must give a known check value, and the command builders
 * must produce frames whose header, length and sum bytes hold. The static packet helper checks
 * each frame's framing and returns its decoded packet for the field checks. The firmware test
 * first loads the image through an activity into shared MRDFirmwareStatus state, which
 * SendFirmwareData_OneMR then slices by sequence number.
 */
package com.Galvavio.BTSS.MRDData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.Galvavio.BTSS.Activity.MRDMainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDEnCodeAndDeCodeTest {

	private final MDEnCodeAndDeCode coder = new MDEnCodeAndDeCode();

	private static List<Byte> bytes(byte[] array, int from, int to) {
		List<Byte> list = new ArrayList<Byte>();
		for (int i = from; i < to; i++) {
			list.add(array[i]);
		}
		return list;
	}

	/**
	 * Adds the bytes as signed values and keeps the low 8 bits, which gives the same result as
	 * unsigned addition: 0xFF + 0x02 is -1 + 2 = 0x01.
	 */
	private static int sum(List<Byte> list, int count) {
		int sum = 0;
		for (int i = 0; i < count; i++) {
			sum += list.get(i);
		}
		return sum & 0xff;
	}

	/**
	 * Checks the rules every frame to the module rests on (0x26, the length of the encoded part,
	 * the sum byte, the packet's own sum byte) and returns the decoded packet.
	 */
	static List<Byte> packet(byte[] frame) {
		assertEquals(0x26, frame[0]);
		// Big-endian length from bytes 1 and 2, masked so that a byte such as 0x80 is not
		// sign-extended; the frame is start byte, two length bytes, encoded part and sum byte,
		// hence frame.length - 4.
		int length = (frame[1] & 0xff) << 8 | (frame[2] & 0xff);
		assertEquals(frame.length - 4, length);
		List<Byte> all = bytes(frame, 0, frame.length);
		assertEquals(sum(all, frame.length - 1), frame[frame.length - 1] & 0xff);
		List<Byte> packet = new MDEnCodeAndDeCode().DeCode(bytes(frame, 3, 3 + length), length);
		// Encoding adds one byte, so the decoded packet is one shorter, and its last byte is a sum
		// of the bytes before it.
		assertEquals(length - 1, packet.size());
		assertEquals(sum(packet, packet.size() - 1), packet.get(packet.size() - 1) & 0xff);
		return packet;
	}

	private static void assertStartsWith(List<Byte> packet, int... expected) {
		for (int i = 0; i < expected.length; i++) {
			assertEquals("byte " + i, expected[i], packet.get(i) & 0xff);
		}
	}

	@Test
	public void decodeUndoesEncodeForEveryAcceptedLength() {
		Random random = new Random(7);
		for (int n = 1; n <= 600; n++) {
			byte[] data = new byte[n];
			random.nextBytes(data);
			List<Byte> packet = bytes(data, 0, n);
			List<Byte> encoded = MDEnCodeAndDeCode.EnCode(packet, n);
			// Every accepted length grows by exactly one byte.
			assertEquals(n + 1, encoded.size());
			assertEquals("length " + n, packet, coder.DeCode(encoded, n + 1));
		}
		assertNull(MDEnCodeAndDeCode.EnCode(new ArrayList<Byte>(), 0));
		assertNull(MDEnCodeAndDeCode.EnCode(bytes(new byte[601], 0, 601), 601));
		assertNull(coder.DeCode(bytes(new byte[1], 0, 1), 1));
	}

	@Test
	public void crc16GivesTheCheckValueOfItsPolynomial() {
		byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
		assertEquals(0x31C3, coder.CRC16(bytes(check, 0, check.length), check.length));
	}

	@Test
	public void upgradeCommandFramesCarryTheirFields() {
		byte[] start = coder.StartUpgrade_OneRHU_MD(0x2710);
		// The 14 bytes are 4 framing bytes around 10 encoded bytes, which decode to the 8 checked
		// bytes plus the packet's sum byte.
		assertEquals(14, start.length);
		assertStartsWith(packet(start), 0x27, 0x10, 0, 0, 0x01, 0, 0x01, 0x01);

		byte[] info = coder.SendFirmwareInfo_OneMR(0x2710, 0x01020304L);
		assertEquals(18, info.length);
		assertStartsWith(packet(info), 0x27, 0x10, 0, 0, 0x01, 0, 0x05, 0x02, 0x01, 0x02, 0x03, 0x04);

		byte[] version = coder.ReadVer_OneRHU(0x2710);
		assertEquals(25, version.length);
		assertStartsWith(packet(version), 0x27, 0x10, 0, 0, 0, 0, 0x0C, 0, 0, 0, 0, 0, 0x08, 0, 0, 0, 0, 0, 0);
	}

	@Test
	public void firmwareImageIsReadAndSentIn512BytePacketsAndItsRest() {
		// Cleared so that the size checks see only the image loaded here.
		MRDFirmwareStatus.getDataPacket().clear();
		assertEquals(1, coder.GetMR_FrimwareStatusForRFK(Robolectric.setupActivity(MRDMainActivity.class)));
		assertEquals(1, MRDFirmwareStatus.getiVer());
		assertEquals(1100, MRDFirmwareStatus.getPacketSize());
		assertEquals(1100, MRDFirmwareStatus.getDataPacket().size());
		// 1100 bytes in 512-byte packets give 3 packets of 512, 512 and 76 bytes.
		assertEquals(3, MRDFirmwareStatus.getPacketTotal());
		assertEquals(coder.CRC16(MRDFirmwareStatus.getDataPacket(), 1100), MRDFirmwareStatus.getPacketCRC());

		MRDFirmwareStatus.setpID(0x2710);
		for (int seq = 0; seq < 3; seq++) {
			int size = Math.min(512, 1100 - seq * 512);
			byte[] frame = coder.SendFirmwareData_OneMR(seq);
			// Nine header bytes, the data, two CRC bytes and a sum byte make size + 12; the
			// encoding byte and 4 framing bytes bring it to size + 17.
			assertEquals(17 + size, frame.length);
			List<Byte> packet = packet(frame);
			// The length field counts the command byte, the sequence byte, the data and the two
			// CRC bytes, so it is size + 4.
			assertStartsWith(packet, 0x27, 0x10, 0, 0, 0x01, (size + 4) >> 8, (size + 4) & 0xff, 0x03, seq);
			List<Byte> data = MRDFirmwareStatus.getDataPacket().subList(seq * 512, seq * 512 + size);
			assertEquals(data, packet.subList(9, 9 + size));
			// The CRC covers the command byte, sequence byte and data, and is stored high byte
			// first right after the data.
			int crc = coder.CRC16(packet.subList(7, 9 + size), 2 + size);
			assertArrayEquals(new byte[] { (byte) (crc >> 8), (byte) crc },
					new byte[] { packet.get(9 + size), packet.get(10 + size) });
		}
		// Sequence 3 is past the last of the three packets.
		assertNull(coder.SendFirmwareData_OneMR(3));
	}
}
