/*
 * Builds downlink command frames as byte arrays from a fixed set of one-byte fields plus one
 * four-byte ID field held on the instance. Each public command method first resets every field
 * with DN_Packet_Init, then sets the ID, TPN, S, CMD and RV bytes it needs, and calls
 * setProtoByte. setProtoByte turns the fields into a 20-byte packet ending in an additive
 * checksum, passes it through MDEnCodeAndDeCode.EnCode, and wraps the result with a header byte, a
 * two-byte length and a final sum byte. A caller can build a custom frame by calling
 * DN_Packet_Init, then the setters, then setProtoByte.
 */
package com.Galvavio.BTSS.MRDData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 终端下发数据打包
 */
public class MDDownDataPro {
	/**
	 * Field declaration order is the byte order of the packet, so reordering or inserting fields
	 * changes the frame layout.
	 */
	private byte MD_002_PIDH;// 协议标识高字节
	private byte MD_003_PIDL;// 协议标识低字节
	private byte MD_004_CHC; // 数据长度
	private byte MD_005_RV;// 保留

	private byte MD_006_CTR;// 控制位 0：不应答 1：应答
	private byte MD_007_SDL_H;// 路径上报时的当前SDL类型
	private byte MD_008_SDL_L;// 路径上报时的当前SDL类型

	/**
	 * setProtoByte sends this as four bytes, so 0x12345678 becomes 12 34 56 78.
	 */
	private int MD_009_ID; // 表的地址4个字节,高位在前

	private byte MD_010_TPN;// 版本号：规定从00开始 00：V1 01：V2 10：V3 11：V4
	private byte MD_011_S;// 时间标签

	private byte MD_012_CMD;// 指令
	/**
	 * In the meter-data commands RV4 to RV1 hold a 32-bit reading, high byte first; the PID
	 * commands reuse them for PID bytes.
	 */
	private byte MD_013_RV4; // 4

	private byte MD_014_RV3;// 3

	private byte MD_015_RV2;// 2

	private byte MD_016_RV1;// 1

	private byte MD_017_RV0; // 0

	/**
	 * The value stored here is never packed; setProtoByte writes the checksum of the preceding
	 * packet bytes in this position instead.
	 */
	private byte MD_018_CS; // 校验位

	public MDDownDataPro() {
        // Fields therefore start at the DN_Packet_Init defaults, not at all zeros.
        DN_Packet_Init();// 结构体参数初始化
	}

	public byte getMD_002_PIDH() {
		return MD_002_PIDH;
	}

	public void setMD_002_PIDH(byte mD_002_PIDH) {
		MD_002_PIDH = mD_002_PIDH;
	}

	public byte getMD_003_PIDL() {
		return MD_003_PIDL;
	}

	public void setMD_003_PIDL(byte mD_003_PIDL) {
		MD_003_PIDL = mD_003_PIDL;
	}

	public byte getMD_004_CHC() {
		return MD_004_CHC;
	}

	public void setMD_004_CHC(byte mD_004_CHC) {
		MD_004_CHC = mD_004_CHC;
	}

	public byte getMD_005_RV() {
		return MD_005_RV;
	}

	public void setMD_005_RV(byte mD_005_RV) {
		MD_005_RV = mD_005_RV;
	}

	public byte getMD_006_CTR() {
		return MD_006_CTR;
	}

	public void setMD_006_CTR(byte mD_006_CTR) {
		MD_006_CTR = mD_006_CTR;
	}

	public byte getMD_007_SDL_H() {
		return MD_007_SDL_H;
	}

	public void setMD_007_SDL_H(byte mD_007_SDL_H) {
		MD_007_SDL_H = mD_007_SDL_H;
	}

	public byte getMD_008_SDL_L() {
		return MD_008_SDL_L;
	}

	public void setMD_008_SDL_L(byte mD_008_SDL_L) {
		MD_008_SDL_L = mD_008_SDL_L;
	}

	public int getMD_009_ID() {
		return MD_009_ID;
	}

	public void setMD_009_ID(int mD_009_ID) {
		MD_009_ID = mD_009_ID;
	}

	public byte getMD_010_TPN() {
		return MD_010_TPN;
	}

	public void setMD_010_TPN(byte mD_010_TPN) {
		MD_010_TPN = mD_010_TPN;
	}

	public byte getMD_011_S() {
		return MD_011_S;
	}

	public void setMD_011_S(byte mD_011_S) {
		MD_011_S = mD_011_S;
	}

	public byte getMD_012_CMD() {
		return MD_012_CMD;
	}

	public void setMD_012_CMD(byte mD_012_CMD) {
		MD_012_CMD = mD_012_CMD;
	}

	public byte getMD_013_RV4() {
		return MD_013_RV4;
	}

	public void setMD_013_RV4(byte mD_013_RV4) {
		MD_013_RV4 = mD_013_RV4;
	}

	public byte getMD_014_RV3() {
		return MD_014_RV3;
	}

	public void setMD_014_RV3(byte mD_014_RV3) {
		MD_014_RV3 = mD_014_RV3;
	}

	public byte getMD_015_RV2() {
		return MD_015_RV2;
	}

	public void setMD_015_RV2(byte mD_015_RV2) {
		MD_015_RV2 = mD_015_RV2;
	}

	public byte getMD_016_RV1() {
		return MD_016_RV1;
	}

	public void setMD_016_RV1(byte mD_016_RV1) {
		MD_016_RV1 = mD_016_RV1;
	}

	public byte getMD_017_RV0() {
		return MD_017_RV0;
	}

	public void setMD_017_RV0(byte mD_017_RV0) {
		MD_017_RV0 = mD_017_RV0;
	}

	public byte getMD_018_CS() {
		return MD_018_CS;
	}

	public void setMD_018_CS(byte mD_018_CS) {
		MD_018_CS = mD_018_CS;
	}
	/**
	 * 按字段声明顺序打包：1、PID高字节 2、PID低字节 3、数据长度 4、保留 5、控制信息 6、版本协议号
	 * 7、时间标签 8、数据；编码后加上帧头、长度和校验
	 * 
	 * @return 打包好的字符数组
	 */
	public byte[] setProtoByte() {
		try {
			int tmpCheck = 0;
			int iTmp = 0;
			Class<?> t = this.getClass();
			// Every declared field becomes packet bytes in the returned order, including any field
			// added to the class. Only the names MD_009_ID and MD_018_CS get special handling, so
			// renaming either one changes the output.
			Field[] fields = t.getDeclaredFields();
			// 按顺序记录各字段的字节
			List<Byte> downMsg = new ArrayList<Byte>();
			List<Byte> EnCodeMsg;
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// The fields are private; without this call getInt throws, and the catch below
				// makes the whole method return null.
				field.setAccessible(true);
				if (field.getName().equals("MD_018_CS")) {// 校验位
					// Low 8 bits of the running sum of all earlier packet bytes; it is not added
					// to tmpCheck itself.
					downMsg.add(iTmp, (byte) (tmpCheck & 0x00ff));
					iTmp++;
				} else if (field.getName().equals("MD_009_ID")) {
					// Big-endian split of the 32-bit ID. Each byte is added to the checksum as it
					// is written.
					downMsg.add(iTmp, (byte) (field.getInt(this) >> 24 & 0x000000FF));
					tmpCheck += downMsg.get(iTmp);
					downMsg.add((iTmp + 1), (byte) (field.getInt(this) >> 16 & 0x000000FF));
					tmpCheck += downMsg.get(iTmp + 1);
					downMsg.add((iTmp + 2), (byte) (field.getInt(this) >> 8 & 0x000000FF));
					tmpCheck += downMsg.get(iTmp + 2);
					downMsg.add(iTmp + 3, (byte) (field.getInt(this) & 0x000000FF));
					tmpCheck += downMsg.get(iTmp + 3);
					iTmp = iTmp + 4;
				} else {
					// getInt widens the byte field, and the cast narrows it back. A field type
					// that cannot widen to int would throw here.
					downMsg.add(iTmp, (byte) field.getInt(this));
					// Bytes are summed as signed values, so 0xFF adds -1. The low 8 bits still
					// equal the unsigned sum mod 256.
					tmpCheck += downMsg.get(iTmp);
					iTmp++;
				}
			}
			// The 20-byte packet is encoded as a whole; the steps below extend the returned list
			// in place.
			EnCodeMsg = MDEnCodeAndDeCode.EnCode(downMsg, downMsg.size());
			// The length field counts only the encoded bytes, not the 0x26 mark, the length bytes
			// or the final checksum; 20 packet bytes encode into 21, giving 26 00 15.
			iTmp = EnCodeMsg.size(); 
			EnCodeMsg.add(0, (byte) MDEnCodeAndDeCode.MR_DOWNLINK_FRAME_HEADER);// 添加集中器的固定标识码
			// Length is written high byte first, e.g. 21 gives 00 15.
			EnCodeMsg.add(1, (byte) ((iTmp >> 8) & 0x000000FF));
			EnCodeMsg.add(2, (byte) (iTmp & 0x000000FF));
			// The outer checksum is computed only after the header and length bytes are inserted,
			// so it covers them together with the encoded bytes.
			tmpCheck = 0;
			for (iTmp = 0; iTmp < EnCodeMsg.size(); iTmp++) {
				tmpCheck += EnCodeMsg.get(iTmp);
			}
			// It is appended after the sum so it is not included in itself. The final array is the
			// encoded size plus 4 bytes.
			EnCodeMsg.add((byte) (tmpCheck & 0x00ff));
			byte[] bs = new byte[EnCodeMsg.size()];
			for(iTmp=0;iTmp<EnCodeMsg.size();iTmp++){
				bs[iTmp]=EnCodeMsg.get(iTmp);
			}
			return bs;
		} catch (Exception e) {
			// Any reflection or encoding failure ends here, and every command method passes the
			// null on to its caller.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 结构体参数初始化
	 */
	public void DN_Packet_Init() {
		// Every command builder calls this first, so values set for an earlier command on the same
		// instance do not carry into the next frame.
		setMD_002_PIDH((byte) 0x27);
		setMD_003_PIDL((byte) 0x10);
		setMD_004_CHC((byte) 0x00);
		setMD_005_RV((byte) 0x00);
		setMD_006_CTR((byte) 0x00);
		setMD_007_SDL_H((byte) 0x00);
		setMD_008_SDL_L((byte) 0x0C);
		setMD_009_ID(0x00);
		setMD_010_TPN((byte) 0x00);
		setMD_011_S((byte) 0x00);
		setMD_012_CMD((byte) 0x00);
		setMD_013_RV4((byte) 0x00);
		setMD_014_RV3((byte) 0x00);
		setMD_015_RV2((byte) 0x00);
		setMD_016_RV1((byte) 0x00);
		setMD_017_RV0((byte) 0x00);
		setMD_018_CS((byte) 0x00);
	}

	/******************************************************
	 * 集中器指令（PDA 控制水表开阀）
	 ******************************************************/
	public byte[] PDA_OpenValve(long Contrl_MeterID, byte Contrl_MeterType) {
		DN_Packet_Init();// 结构体参数初始化
		// Keeps only the low 32 bits, e.g. 0x123456789L becomes 0x23456789.
		setMD_009_ID((int) (0x00000000FFFFFFFFL & Contrl_MeterID));

		// The meter type goes in the top two bits, e.g. type 2 gives 0x80. Higher bits are lost in
		// the byte cast, so type 4 gives 0x00.
		setMD_010_TPN((byte) (Contrl_MeterType << 6));

		// The three single-meter commands share this layout and differ only in CMD: 0x01 here,
		// 0x02 to close, 0x03 to read.
		setMD_012_CMD((byte) 0x01);
		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令（PDA 控制水表关阀）
	 ******************************************************/
	public byte[] PDA_CloseValve(long Contrl_MeterID, byte Contrl_MeterType) {
		DN_Packet_Init();// 结构体参数初始化
		setMD_009_ID((int) (0x00000000FFFFFFFFL & Contrl_MeterID));

		setMD_010_TPN((byte) (Contrl_MeterType << 6));

		setMD_012_CMD((byte) 0x02);
		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令（PDA 抄读水表数据）
	 ******************************************************/
	public byte[] PDA_MeterReading(long Contrl_MeterID, byte Contrl_MeterType) {
		DN_Packet_Init();// 结构体参数初始化

		setMD_009_ID((int) (0x00000000FFFFFFFFL & Contrl_MeterID));

		setMD_010_TPN((byte) (Contrl_MeterType << 6));

		setMD_012_CMD((byte) 0x03);

		return setProtoByte();
	}

	/**
	 * Pads by one character only: "A" becomes "0A", and strings of two or more characters come
	 * back unchanged.
	 */
	public static String doubleHex(String hex) {
		if (hex.length() < 2) {
			return "0" + hex;
		} else {
			return hex;
		}
	}

	/******************************************************
	 * 集中器指令（PDA 广播给水表发送抄表数据帧） 说明：向广播地址广播一个抄表数据帧；
	 ******************************************************/
	public byte[] PDA_BroadcastMeterReading(byte Contrl_MeterType) {
		DN_Packet_Init();// 结构体参数初始化

		// The all-ones ID is sent as FF FF FF FF.
		setMD_009_ID(0xFFFFFFFF);

		setMD_010_TPN((byte) (Contrl_MeterType << 6));

		setMD_012_CMD((byte) (0x90));

		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令（PDA 设置模块串口通讯参数） MD_011_S |_||_||_||_||_||_||_||_| 7 6 5 4 3 2 1 0
	 ******************************************************/
	public byte[] PDA_Set_MDChannel(byte Set_MDChannel) {
		DN_Packet_Init();// 结构体参数初始化

		// S 0x80 with CMD 0x04, and the channel value is carried unchanged in RV0.
		setMD_011_S((byte) (0x80));
		setMD_012_CMD((byte) (0x04));
		setMD_017_RV0(Set_MDChannel);
		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令（PDA 设置PDA模块通讯信道）
	 ******************************************************/
	public byte[] PDA_Set_PDADChannel(byte Set_PDADChannel) {
		DN_Packet_Init();// 结构体参数初始化

		// Three commands share S 0x40 and are told apart by CMD. Here the channel is ORed onto
		// 0x08, so channel 3 gives 0x0B.
		setMD_011_S((byte) (0x40));

		setMD_012_CMD((byte) (0x08 | Set_PDADChannel));
		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令（PDA 设置无线通讯模块通讯信道）
	 ******************************************************/
	public byte[] PDA_Set_RPDChannel(byte Set_RPDChannel) {
		DN_Packet_Init();// 结构体参数初始化

		setMD_011_S((byte) (0x40));

		// Channel ORed onto 0x04, e.g. channel 2 gives 0x06.
		setMD_012_CMD((byte) (0x04 | Set_RPDChannel));
		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令（PDA 设置无线通讯模块发送功率）
	 ******************************************************/
	public byte[] PDA_Set_RPDPower(byte Set_RPDPower) {
		DN_Packet_Init();// 结构体参数初始化

		setMD_011_S((byte) (0x20));

		// The power value is sent unchanged as CMD under S 0x20.
		setMD_012_CMD(Set_RPDPower);
		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令 （PAD 初始化集中器路由）
	 ******************************************************/
	public byte[] PDA_Init_GWDRoute() {
		DN_Packet_Init();// 结构体参数初始化

		setMD_011_S((byte) (0x40));

		// S 0x40 with a fixed CMD of 0x80 and no other data.
		setMD_012_CMD((byte) (0x80));

		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令（PDA 设置中继表读表数据）
	 ******************************************************/
	public byte[] PDA_Set_MDData_PowerOn(long MeterID, double MeterReading, byte MeterMAXSDL, byte MeterPN, byte MeterType,
			byte EN_Bubbling) {
		DN_Packet_Init();// 结构体参数初始化
		double m_Meter_double;
		int m_Meter_uint32;
		setMD_009_ID((int) (0x00000000FFFFFFFFL & MeterID));

		// Type in the top two bits and PN in the low bits, e.g. type 1 with PN 4 gives 0x44.
		setMD_010_TPN((byte) ((MeterType << 6) | MeterPN));

		if (MeterPN == 0) {
			setMD_012_CMD((byte) (0x00));
		} else {
			setMD_012_CMD((byte) (0x10));
		}

		setMD_011_S((byte) (0x80));

		setMD_012_CMD((byte) (0x01));

		if ((EN_Bubbling & 0x02) == 1) {
			setMD_012_CMD((byte) (0x09));
		}

		setMD_012_CMD((byte) (0x19));

		// Bubbling flag in bit 7 and max SDL shifted into bits 2 and up, e.g. flag 1 with SDL 5
		// gives 0x80 | 0x14 = 0x94.
		setMD_017_RV0((byte) (((EN_Bubbling & 0x01) << 7) | (MeterMAXSDL << 2)));

		// PN selects the scale: 3 multiplies by 1000, 4 by 100, 5 by 10, and 6 or any other value
		// by 1.
		switch (MeterPN) {
		case 0x03:
			m_Meter_double = MeterReading * 1000;
			// Scaled values above 0xFFFFFFFF are sent as 0. Values up to that limit fit because
			// the long-to-int cast keeps the low 32 bits, and the fraction is truncated toward
			// zero.
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		case 0x04:
			m_Meter_double = MeterReading * 100;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		case 0x05:
			m_Meter_double = MeterReading * 10;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		case 0x06:
			m_Meter_double = MeterReading * 1;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		default:
			m_Meter_double = MeterReading * 1;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		}

		// Example: 12.5 with PN 4 scales to 1250 = 0x000004E2, giving RV4 to RV1 = 00 00 04 E2.
		setMD_013_RV4((byte) (m_Meter_uint32 >> 24));

		setMD_014_RV3((byte) (m_Meter_uint32 >> 16));

		setMD_015_RV2((byte) (m_Meter_uint32 >> 8));

		setMD_016_RV1((byte) (m_Meter_uint32));
		return setProtoByte();
	}


	/******************************************************
	 * 集中器指令（PDA 设置中继表读表数据）
	 ******************************************************/
	public byte[] PDA_Set_MDData_WakeUp(long MeterID, double MeterReading, byte MeterMAXSDL, byte MeterPN, byte MeterType) {
		DN_Packet_Init();// 结构体参数初始化
		double m_Meter_double;
		int m_Meter_uint32;
		setMD_009_ID((int) (0x00000000FFFFFFFFL & MeterID));

		setMD_010_TPN((byte) ((MeterType << 6) | MeterPN));

		if (MeterPN == 0) {
			setMD_012_CMD((byte) (0x00));
		} else {
			setMD_012_CMD((byte) (0x10));
		}

		setMD_011_S((byte) (0x00));

		// S 0x00 and CMD 0x81 set this command apart from the power-on variant, which uses S 0x80.
		setMD_012_CMD((byte) (0x81));

		// Only the max SDL is packed here, with no bubbling bit, e.g. SDL 5 gives 0x14.
		setMD_017_RV0((byte) ((MeterMAXSDL << 2)));

		switch (MeterPN) {
		case 0x03:
			m_Meter_double = MeterReading * 1000;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		case 0x04:
			m_Meter_double = MeterReading * 100;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		case 0x05:
			m_Meter_double = MeterReading * 10;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		case 0x06:
			m_Meter_double = MeterReading * 1;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		default:
			m_Meter_double = MeterReading * 1;
			if (m_Meter_double > 0xFFFFFFFFL) {
				m_Meter_double = 0;
			}
			m_Meter_uint32 = (int) (long) m_Meter_double;
			break;
		}

		setMD_013_RV4((byte) (m_Meter_uint32 >> 24));

		setMD_014_RV3((byte) (m_Meter_uint32 >> 16));

		setMD_015_RV2((byte) (m_Meter_uint32 >> 8));

		setMD_016_RV1((byte) (m_Meter_uint32));
		return setProtoByte();
	}
	
	/******************************************************
	 * 集中器指令 （PAD 开启模块）
	 ******************************************************/
	public byte[] PDA_Open_MDWireless() {
		DN_Packet_Init();// 结构体参数初始化
		// Only CMD changes from the defaults: 0x82 here and 0x83 for closing.
		setMD_012_CMD((byte) (0x82));
		return setProtoByte();
	}

	/******************************************************
	 * 集中器指令 （PAD 关闭模块）
	 ******************************************************/
	public byte[] PDA_Close_MDWireless() {
		DN_Packet_Init();// 结构体参数初始化
		setMD_012_CMD((byte) (0x83));
		return setProtoByte();
	}
	
	public byte[] RHUMODELPID_SET(int pid){//设置模块的型号ID
		DN_Packet_Init();// 结构体参数初始化
		// Only the low 16 bits are sent, e.g. 0x1234 puts 0x12 in RV3 and 0x34 in RV2.
		setMD_014_RV3((byte) (pid>>8));
		setMD_015_RV2((byte) (pid));
		setMD_011_S((byte) (0x80));
		setMD_012_CMD((byte) (0x02));
		return setProtoByte();
	}
	
	public byte[] RHUPID_SET(int pid){//设置模块的PID
		DN_Packet_Init();// 结构体参数初始化
		// The new PID also replaces the packet's own first two bytes. With 0x2710, PIDH and RV4
		// are 0x27, PIDL and RV3 are 0x10, and RV2 is 0x27 + 0x10 = 0x37, because the byte cast
		// keeps only the low 8 bits of the sum.
		setMD_002_PIDH((byte) (pid>>8));
		setMD_003_PIDL((byte) (pid));
		setMD_013_RV4((byte) (pid>>8));
		setMD_014_RV3((byte) (pid));
		setMD_015_RV2((byte) ((pid>>8)+pid));
		setMD_011_S((byte) (0x10));
		return setProtoByte();
	}
	
	public byte[] RHUPID_Read(){//读取模块的PID
		DN_Packet_Init();// 结构体参数初始化
		// S 0x08 alone marks this request; every other field keeps its default.
		setMD_011_S((byte) (0x08));
		return setProtoByte();
	}
}
