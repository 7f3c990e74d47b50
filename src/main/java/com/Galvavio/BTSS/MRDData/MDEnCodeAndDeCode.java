/*
 * Builds the encoded downlink frames for the RHU version query and firmware upgrade, and loads the
 * firmware image those frames carry. Each frame builder lays out a plain payload and appends an
 * 8-bit sum, then scrambles it with EnCode. It then prepends header 0x26 and a two-byte big-endian
 * length of the encoded block, and appends an 8-bit sum of everything before it.
 * GetMR_FrimwareStatusForRFK fills the static state in MRDFirmwareStatus (version, size, CRC,
 * packet count, image bytes), and SendFirmwareData_OneMR reads that state, so the image must be
 * loaded first. DeCode walks an encoded block back, and CRC16 protects each firmware data packet.
 */
package com.Galvavio.BTSS.MRDData;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MDEnCodeAndDeCode {

    private static final String TAG = "MDEnCodeAndDeCode";
    public static final int MR_DOWNLINK_FRAME_HEADER = 0x26;//下位机向上位机发送的帧头
    public static final int MR_DOWNLINK_RFU_FRAME = 0x1;//RHU的帧
    /**
     * CRC16 XORs this into the register both when bit 15 shifts out and when the current data bit
     * is 1.
     */
    public static final int CRC16_POLY = 0x1021;

    /**
     * 逻辑数据编码算法
     * @param uStr 数据包
     * @param iLen 数据长度
     * @return 编码后的数据，长度为0或超过600时返回null
     */
    public static List<Byte> EnCode(List<Byte> uStr,int iLen){
        // Each byte's low nibble is swapped through this table and its high nibble kept, then
        // XORed with a running key and written from a random start slot, wrapping from the end
        // back to slot 1. The output is iLen+1 bytes: slot 0 holds the starting key in its high
        // nibble and the start slot in its low nibble, which is what DeCode needs to walk the
        // chain back.
        byte[] ENCODE = new byte[]{//编码对照表
                (byte)0x9,(byte)0xa,(byte)0xf,(byte)0x4,
                (byte)0x7,(byte)0xc,(byte)0x5,(byte)0x0,
                (byte)0xd,(byte)0xb,(byte)0x1,(byte)0x6,
                (byte)0xe,(byte)0x2,(byte)0x8,(byte)0x3,
        };
        List<Byte> EnStr = new ArrayList<>();

        if(iLen == 0 || iLen > 600){
            return null;
        }

        // A random 0..15 is brought below iLen by subtraction; e.g. iLen 9 and a draw of 13 give
        // 4, so payload bytes go to slots 4..9 then 1..3. Slot 0 is reserved for the key byte,
        // hence the bump from 0 to 1.
        int cEncyLoc = (int) (Math.random() * 256);
        cEncyLoc = cEncyLoc & 0xf;

        while(cEncyLoc >= iLen){
            cEncyLoc = cEncyLoc - iLen;
        }

        if(cEncyLoc == 0){
            cEncyLoc++;
        }

        // Also kept to 4 bits so it fits in the high nibble of slot 0.
        int cEncyKey = (int) (Math.random() * 256);
        cEncyKey = cEncyKey & 0xf;

        // Placeholders only; the loop below visits iLen consecutive slots cyclically, so it writes
        // each of slots 1..iLen exactly once.
        for(int i = 0;i < iLen + 1;i++){
            EnStr.add((byte)i);
        }

        EnStr.set(0,(byte)((cEncyKey << 4) | cEncyLoc));

        for(int i = 0;i < iLen;i++){
            // uStr.get(i) unboxes to a sign-extended int; the 0xf and 0xf0 masks drop the
            // extension, so the table index stays in 0..15.
            EnStr.set(cEncyLoc, (byte) ((ENCODE[(uStr.get(i))&0xf] | ((uStr.get(i)) & 0xf0)) ^ cEncyKey));
            // Chaining: each next byte is XORed with the encoded byte just written, so one changed
            // input byte alters every byte after it in the walk.
            cEncyKey = EnStr.get(cEncyLoc);
            cEncyLoc++;
            if(cEncyLoc >= iLen + 1){
                cEncyLoc = 1;
            }
        }
        return EnStr;
    }

    /**
     * 逻辑数据解码算法
     * @param uStr 编码后的数据包
     * @param iLen 数据长度
     * @return 解码后的数据，长度小于2时返回null
     */
    public List<Byte> DeCode(List<Byte> uStr,int iLen){
        // iLen here is the encoded length including slot 0. The start slot and key come from slot
        // 0, and iLen-1 bytes are produced, each by XORing with the key, then mapping the low
        // nibble through this table while keeping the high nibble.
        byte[] DECODE = new byte[]{
                (byte)0x7,(byte)0xa,(byte)0xd,(byte)0xf,
                (byte)0x3,(byte)0x6,(byte)0xb,(byte)0x4,
                (byte)0xe,(byte)0x0,(byte)0x1,(byte)0x9,
                (byte)0x5,(byte)0x8,(byte)0xc,(byte)0x2,
        };
        int cEncyLoc;
        byte cEncyKey;
        byte iTmp;
        List<Byte> DeStr = new ArrayList<>();

        if(iLen < 2){
            DeStr=null;
        }else{
            // The Byte unboxes sign-extended, but the masks and shift keep both values in 0..15.
            cEncyLoc = uStr.get(0)&0xf;
            cEncyKey = (byte) ((uStr.get(0)&0xf0)>>4);
            for(int i = 1;i < iLen;i++){
                iTmp =((byte) (uStr.get(cEncyLoc)^cEncyKey));
                DeStr.add((byte) ((iTmp & 0xf0) | DECODE[(iTmp & 0xf)]));
                // The key advances to the raw encoded byte, not the decoded one, matching EnCode's
                // chain.
                cEncyKey = uStr.get(cEncyLoc);
                cEncyLoc = cEncyLoc + 1;
                // Wraps at the encoded length back to 1, the same cycle EnCode used over slots
                // 1..iLen.
                if(cEncyLoc >= iLen){
                    cEncyLoc = 1;
                }
            }
        }
        return DeStr;
    }

    /**
     * CRC16校验函数
     * @param str 数据
     * @param len 数据长度
     * @return 16位校验值
     */
    public int CRC16(List<Byte> str,int len){
        // The register starts at 0 and covers the first len bytes of str, most significant bit
        // first; len 0 returns 0. Bits pushed above bit 15 by the doubling never shift back down,
        // so only the final mask is needed.
        long crc = 0;
        int iTmp = 0;
        while(len-- != 0){
            // i takes 0x80, 0x40 … 0x01, one pass per bit, and becomes 0 after halving 1.
            for(int i = 0x80;i != 0;i /= 2){
                if((crc & 0x8000) != 0){
                    //余式CRC乘以2再求CRC
                    crc *= 2;
                    crc ^= CRC16_POLY;
                }else{
                    crc *= 2;
                }
                // The data bit is folded in after the shift, by a second XOR with the polynomial.
                if((str.get(iTmp)& i) != 0){
                    crc ^= CRC16_POLY;
                }
            }
            iTmp++;
        }
        return (int)(crc & 0xffff);
    }

    /**
     * 发送RHU开始升级命令
     * @param MR_PID 设备ID
     * @return 待发送的帧
     */
    public byte[] StartUpgrade_OneRHU_MD(int MR_PID){
        byte[] CallBackArray;
        Log.i(TAG,"=== 开始升级，发送命令使RHU进入升级状态 ===");
        List<Byte> strSend = new ArrayList<>();
        List<Byte> strSend_encrypt;

        // Big-endian PID, two zero source bytes, frame type and reserved byte come before the
        // command bytes; with the sum byte the payload is 9 bytes.
        strSend.add((byte)((MR_PID >> 8) & 0xff));//MR_PID
        strSend.add((byte)(MR_PID & 0xff));
        strSend.add((byte)0x00);//MR_devID_SRC
        strSend.add((byte)0x00);
        strSend.add((byte)MR_DOWNLINK_RFU_FRAME);
        strSend.add((byte)0x00);//保留
        strSend.add((byte)0x01);//控制命令开始升级
        strSend.add((byte)0x01);

        // Summing signed bytes gives the same low 8 bits as an unsigned sum, and only those are
        // kept.
        int iSum = 0;
        for(int i = 0;i < strSend.size(); i++){
            iSum += strSend.get(i);
        }
        strSend.add((byte)(iSum & 0xff));

        // 9 bytes encode to 10 (length bytes 0x00 0x0A), so the finished frame is 14 bytes. EnCode
        // returns null only for lengths 0 or over 600, which these fixed payloads cannot reach.
        strSend_encrypt = EnCode(strSend,strSend.size());
        int encrypt_len = strSend_encrypt.size();
        // Header and length go in front only after encoding, so they stay readable and the length
        // counts the encoded block including its key byte.
        strSend_encrypt.add(0, (byte) MR_DOWNLINK_FRAME_HEADER);
        strSend_encrypt.add(1, (byte) (encrypt_len >> 8));   //长度高字节
        strSend_encrypt.add(2, (byte) (encrypt_len));        //长度低字节
        int iCheck = 0;
        // Runs before the checksum is appended, so it covers header, length and encoded bytes.
        for (int i = 0; i < strSend_encrypt.size(); i++) {   //累加和校验：除校验和外其他所有字节累加
            iCheck += strSend_encrypt.get(i);
        }
        strSend_encrypt.add((byte) (iCheck & 0xff));

        // Copied element by element because a List<Byte> cannot be turned into a byte[] directly.
        CallBackArray = new byte[strSend_encrypt.size()];
        for(int i=0;i<strSend_encrypt.size();i++){
            CallBackArray[i] = strSend_encrypt.get(i);
        }

        return CallBackArray;
    }

    /**
     * 发送固件升级包大小
     * @param MR_PID 设备ID
     * @param PacketSize 升级包大小
     * @return 待发送的帧
     */
    public byte[] SendFirmwareInfo_OneMR(int MR_PID,long PacketSize){
        byte[] CallBackArray;
        Log.i(TAG,"=== 回复升级包大小 ===" + PacketSize);
        List<Byte> strSend = new ArrayList<>();
        List<Byte> strSend_encrypt;

        strSend.add((byte)((MR_PID >> 8) & 0xff));
        strSend.add((byte)(MR_PID & 0xff));
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)MR_DOWNLINK_RFU_FRAME);
        strSend.add((byte)0x00);
        // Same layout as the start command, with command bytes 0x05 0x02 and the size in the last
        // four bytes.
        strSend.add((byte)0x05);
        strSend.add((byte)0x02);
        // Only the low 32 bits of PacketSize are sent, big-endian; e.g. 1100 becomes 00 00 04 4C.
        strSend.add((byte)((PacketSize >> 24)&0xff));
        strSend.add((byte)((PacketSize >> 16)&0xff));
        strSend.add((byte)((PacketSize >> 8)&0xff));
        strSend.add((byte)(PacketSize&0xff));

        int iSum = 0;
        for(int i = 0;i < strSend.size(); i++){
            iSum += strSend.get(i);
        }
        strSend.add((byte)(iSum & 0xff));

        // 13 bytes encode to 14, so the frame is 18 bytes.
        strSend_encrypt = EnCode(strSend,strSend.size());
        int encrypt_len = strSend_encrypt.size();
        strSend_encrypt.add(0, (byte) MR_DOWNLINK_FRAME_HEADER);
        strSend_encrypt.add(1, (byte) (encrypt_len >> 8));   // 长度高字节
        strSend_encrypt.add(2, (byte) (encrypt_len));        // 长度低字节
        int iCheck = 0;
        for (int i = 0; i < strSend_encrypt.size(); i++) {   //累加和校验：除校验和外其他所有字节累加
            iCheck += strSend_encrypt.get(i);
        }
        strSend_encrypt.add((byte) (iCheck & 0xff));

        CallBackArray = new byte[strSend_encrypt.size()];
        for(int i=0;i<strSend_encrypt.size();i++){
            CallBackArray[i] = strSend_encrypt.get(i);
        }
        return CallBackArray;
    }

    /**
     * 获取MR内部固件状态
     * @param context 用于读取assets
     * @return 读取成功返回1，否则返回0
     */
    public int GetMR_FrimwareStatusForRFK(Context context){
        int Status = 0;
        try {
            // Byte 23 is the version, bytes 53..56 the image size low byte first, the image starts
            // at byte 57, and the last two bytes are the CRC, also low byte first.
            String fileName = "HAC-RHU-PDAD.RFK";//assets中的固件文件
            InputStream in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte[]buffer = new byte[length];
            in.read(buffer);
            in.close();

            // A file shorter than these offsets throws; the catch below swallows it and 0 is
            // returned, though fields already set stay set.
            MRDFirmwareStatus.setiVer(buffer[23] & 0xff);
            Log.i(TAG, "=== RFK Version ===" + MRDFirmwareStatus.getiVer());
            MRDFirmwareStatus.setPacketSize((buffer[56]&0xff)<<24|(buffer[55]&0xff)<<16|(buffer[54]&0xff)<<8|(buffer[53]&0xff));
            Log.i(TAG, "=== RFK PackSize ===" + MRDFirmwareStatus.getPacketSize());
            Log.i(TAG, "=== 读取的RFK的总长度buffer.length ===" +(buffer.length));
            // 57 bytes before the image plus 2 CRC bytes after it: a 1100-byte image needs a
            // 1159-byte file, with the CRC at 1157 and 1158.
            if(buffer.length == (MRDFirmwareStatus.getPacketSize()+59)){
                for(int iTmp=0;iTmp<MRDFirmwareStatus.getPacketSize();iTmp++){
                    // Appended to the list MRDFirmwareStatus holds, which SendFirmwareData_OneMR
                    // slices in 512-byte steps; this method does not clear it first.
                    MRDFirmwareStatus.getDataPacket().add(buffer[iTmp+57]);
                }
                MRDFirmwareStatus.setPacketCRC((buffer[buffer.length-1]&0xff)<<8|(buffer[buffer.length-2]&0xff));
                Log.i(TAG, "=== RFK总校验 ===" + MRDFirmwareStatus.getPacketCRC());
                // A trailing partial block counts as one more packet, e.g. size 1100 gives 3.
                MRDFirmwareStatus.setPacketTotal((int)((MRDFirmwareStatus.getPacketSize()+511)/512));
                Log.i(TAG, "=== RFK PacketTotal ===" + MRDFirmwareStatus.getPacketTotal());
                // Only reached when the length matches; every other path returns 0.
                Status = 1;
            }else{
                Log.i(TAG, "=== 读取的RFK的长度错误 ===");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return Status;
    }

    /**
     * 发送MR内部固件升级包信息
     * @param PackgeSeq 包序号
     * @return 待发送的帧，无对应包序号的固件数据时返回null
     */
    public byte[] SendFirmwareData_OneMR(int PackgeSeq){
        byte[] CallBackArray;
        Log.i(TAG,"=== 回复RHU请求包：第" + PackgeSeq + "包 ===");
        List<Byte> DeCodeBuffer = new ArrayList<>();
        List<Byte> EnCodeBuffer;
        int iTmp,iCheck,iLen;

        // Only the low 8 bits of PackgeSeq fit in this byte, so packet 256 is sent as 0.
        DeCodeBuffer.add((byte)0x03);
        DeCodeBuffer.add((byte)PackgeSeq);

        // The long cast keeps the multiplication from overflowing for a large PackgeSeq. With a
        // 1100-byte image, packets 0..2 exist and packet 3 returns null, since 1536 >= 1100.
        if(MRDFirmwareStatus.getDataPacket() == null
                || PackgeSeq < 0
                || (long)PackgeSeq*512 >= MRDFirmwareStatus.getDataPacket().size()){
            return null;
        }else{
            // The last packet carries only what is left of the image.
            DeCodeBuffer.addAll(MRDFirmwareStatus.getDataPacket().subList(PackgeSeq*512,
                    Math.min(PackgeSeq*512+512, MRDFirmwareStatus.getDataPacket().size())));
            // The CRC covers the type byte, packet number and data but not the header inserted
            // after it, and is sent high byte first; for a 1100-byte image packet 2 carries 76
            // bytes, so the CRC covers 78.
            iCheck = CRC16(DeCodeBuffer,DeCodeBuffer.size());
            DeCodeBuffer.add((byte)((iCheck >> 8) & 0xff));
            DeCodeBuffer.add((byte)(iCheck & 0xff));
            // Header bytes 5 and 6 give the length of what follows them: 516 for a full packet.
            iLen = DeCodeBuffer.size();

            // The PID comes from MRDFirmwareStatus, not a parameter, so it must be set there
            // before packets are sent.
            DeCodeBuffer.add(0,(byte)((MRDFirmwareStatus.getpID() >> 8)& 0xff));
            DeCodeBuffer.add(1,(byte)(MRDFirmwareStatus.getpID()&0xff));
            DeCodeBuffer.add(2,(byte)0x00);
            DeCodeBuffer.add(3,(byte)0x00);
            DeCodeBuffer.add(4,(byte)MR_DOWNLINK_RFU_FRAME);
            DeCodeBuffer.add(5,(byte)((iLen >> 8) & 0xff));
            DeCodeBuffer.add(6,(byte)(iLen & 0xff));

            // Covers the inserted header bytes plus the inner block.
            iCheck = 0;
            for(iTmp = 0;iTmp < DeCodeBuffer.size();iTmp++){
                iCheck += DeCodeBuffer.get(iTmp);
            }
            DeCodeBuffer.add((byte)(iCheck&0xff));

            // 7 header + 2 + 512 data + 2 CRC + 1 sum = 524 bytes, under EnCode's 600 limit;
            // encoded 525 (length bytes 0x02 0x0D), 529 bytes on the wire. A shorter last
            // packet shortens the frame by as many bytes.
            EnCodeBuffer = EnCode(DeCodeBuffer,DeCodeBuffer.size());

            iLen = EnCodeBuffer.size();
            EnCodeBuffer.add(0, (byte) MR_DOWNLINK_FRAME_HEADER);
            EnCodeBuffer.add(1, (byte) ((iLen >> 8) & 0xff));
            EnCodeBuffer.add(2, (byte) ((iLen) & 0xff));

            iCheck = 0;
            for(iTmp = 0;iTmp < EnCodeBuffer.size();iTmp++){
                iCheck += EnCodeBuffer.get(iTmp);
            }
            EnCodeBuffer.add((byte) (iCheck & 0xff));

            CallBackArray = new byte[EnCodeBuffer.size()];
            for(iTmp = 0;iTmp < EnCodeBuffer.size();iTmp++){
                CallBackArray[iTmp] = EnCodeBuffer.get(iTmp);
            }
        }

        return CallBackArray;
    }

    /**
     * 发送命令读取RHU版本号
     * @param pPID：ID值
     * @return 返回字符数组
     */
    public byte[] ReadVer_OneRHU(int pPID){
        byte[] CallBackArray;
        Log.i(TAG,"=== 发送获取RHU版本命令 ===");
        List<Byte> strSend = new ArrayList<>();
        List<Byte> strSend_encrypt;

        // 19-byte payload with frame type 0 rather than MR_DOWNLINK_RFU_FRAME, carrying two
        // commands each followed by zero bytes.
        strSend.add((byte)((pPID >> 8) & 0xff));
        strSend.add((byte)(pPID & 0xff));//MR_PID
        strSend.add((byte)0x00);//MR_devID_SRC
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);//帧类型
        strSend.add((byte)0x00);
        strSend.add((byte)0x0C);//控制命令读取RHU版本
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x08);//控制命令:查询RHU的状态
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);
        strSend.add((byte)0x00);

        int iSum = 0;
        for(int i = 0;i < strSend.size(); i++){
            iSum += strSend.get(i);
        }
        strSend.add((byte)(iSum & 0xff));

        // 20 bytes with the sum encode to 21, giving a 25-byte frame.
        strSend_encrypt = EnCode(strSend,strSend.size());
        int encrypt_len = strSend_encrypt.size();
        strSend_encrypt.add(0, (byte) MR_DOWNLINK_FRAME_HEADER);
        strSend_encrypt.add(1, (byte) (encrypt_len >> 8));   // 长度高字节
        strSend_encrypt.add(2, (byte) (encrypt_len));        // 长度低字节
        int iCheck = 0;
        for (int i = 0; i < strSend_encrypt.size(); i++) {   // 累加和校验：除校验和外其他所有字节累加
            iCheck += strSend_encrypt.get(i);
        }
        strSend_encrypt.add((byte) (iCheck & 0xff));

        CallBackArray = new byte[strSend_encrypt.size()];
        for(int i=0;i<strSend_encrypt.size();i++){
            CallBackArray[i] = strSend_encrypt.get(i);
        }
        return CallBackArray;
    }
}
