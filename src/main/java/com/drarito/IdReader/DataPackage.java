/*
 * Holds one protocol frame: the fields of a 16-byte header plus a payload byte array. A frame is
 * filled either by an init method or by parseHeaderBytes followed by setBytes, as the decoder
 * does. toBytes serializes it by placing toHeaderBytes before the payload. The header written is
 * 0x55 0xAA, a four-byte big-endian payload length, a flags byte, a four-byte device id, a
 * two-byte token and three zero bytes. parseHeaderBytes also reads a second layout when byte 1 is
 * not 0xAA.
 */
package com.drarito.IdReader;

import android.util.Log;

import java.nio.charset.Charset;

public class DataPackage {

    public byte[] toBytes(){
        // bytes must be set. The header's length field comes from Length, which setBytes and the
        // init methods keep equal to the payload size.
        byte[] bs = new byte[16 + bytes.length];
        byte[] tmp = toHeaderBytes();
        for (int i = 0; i < 16; i++) {
            bs[i] = tmp[i];
        }
        for (int i = 0; i < bytes.length; i++) {
            bs[i + 16] = bytes[i];
        }
        return  bs;
    }

    /**
     * Byte 6 packs four fields: compressed in bit 7, encrypted in bit 6, Ver in bits 5-4 and CMDID
     * in bits 3-0. For example, compressed, not encrypted, Ver 2 and CMDID 5 give 0x80+0x20+0x05 =
     * 0xA5. Ver and CMDID are masked, so CMDID 18 is written as 2.
     */
    public byte[] toHeaderBytes() {
    	byte headerlen = 16;

        byte[] headerBytes = new byte[headerlen];

        // 1B 1B 4B
        headerBytes[0] = (byte) 0x55;// magic num
        headerBytes[1] = (byte) 0xAA;

        headerBytes[2] = (byte)((Length >> 24) & 0xFF);
        headerBytes[3] = (byte)((Length >> 16) & 0xFF);
        headerBytes[4] = (byte)((Length >> 8) & 0xFF);
        headerBytes[5] = (byte)(Length & 0xFF);// Length

        // 压缩标志、加密标志、版本、命令ID
        headerBytes[6] = (byte) ((byte) (((IsCompressed ? 1 : 0) << 7) & 0xFF) + 
                          (byte) (((IsEncrpted ? 1 : 0) << 6) & 0xFF) + 
                          (byte) (((Ver & 0x3) << 4) & 0xFF) + 
                          (byte) (CMDID & 0xf));

        headerBytes[7] = (byte) ((DeviceID >> 24) & 0xFF);
        headerBytes[8] = (byte) ((DeviceID >> 16) & 0xFF);
        headerBytes[9] = (byte) ((DeviceID >> 8) & 0xFF);
        headerBytes[10] = (byte) (DeviceID & 0xFF);// devicenum

        // Only the low 16 bits of Token and the low 32 bits of DeviceID fit in the header.
        headerBytes[11] = (byte) ((Token >> 8) & 0xFF);
        headerBytes[12] = (byte) (Token & 0xFF);//token
        // 13 reserved
        headerBytes[13] = (byte)0;
        // 14 reserved
        headerBytes[14] = (byte)0;
        // 15 reserved
        headerBytes[15] = (byte)0;

        return headerBytes;
    }

    public DataPackage(){

    }

	public int getVer() {
		return Ver;
	}

	public void setVer(int Ver) {
		this.Ver = Ver;
	}

	public boolean isCompressed() {
		return IsCompressed;
	}

	public void setCompressed(boolean IsCompressed) {
		this.IsCompressed = IsCompressed;
	}

	public long getToken() {
		return Token;
	}

	public void setToken(long Token) {
		this.Token = Token;
	}

	public int getStep() {
		return Step;
	}

	public void setStep(int Step) {
		this.Step = Step;
	}

	public boolean isIsEncrpted() {
		return IsEncrpted;
	}

	public void setIsEncrpted(boolean IsEncrpted) {
		this.IsEncrpted = IsEncrpted;
	}

	public Object getMsg() {
		return Msg;
	}

	public void setMsg(Object Msg) {
		this.Msg = Msg;
	}

	public long getLength() {
		return Length;
	}

	public void setLength(long Length) {
		this.Length = Length;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
		// Keeps Length equal to the payload size, which toHeaderBytes writes and the decoder logs.
		this.Length = bytes.length;
	}

	public int getCMDID() {
		return CMDID;
	}

	public void setCMDID(int cMDID) {
		CMDID = cMDID;
	}

	public int getHeaderFlag() {
		return HeaderFlag;
	}

	public void setHeaderFlag(int headerFlag) {
		HeaderFlag = headerFlag;
	}

	public long getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(long DeviceID) {
		this.DeviceID = DeviceID;
	}

	public String getSourceIP() {
		return SourceIP;
	}

	public void setSourceIP(String sourceIP) {
		SourceIP = sourceIP;
	}

	public String getDataString() {
		// Decodes the payload as UTF-8 on the first call and caches the result. With no payload it
		// returns null or whatever setDataString stored. A cached value is kept even if setBytes
		// changes the payload later.
		if(DataString == null && bytes != null && bytes.length > 0){
			try {
				DataString = new String(bytes, "utf-8");
			} catch (Exception e) {
				Log.e("VP", e.getLocalizedMessage());
			}
		}
		return DataString;
	}

	public void setDataString(String DataString) {
		this.DataString = DataString;
	}
	


	/*
	 * 消息头部的Magic标志
	 * [0..1]
	 */
	private int HeaderFlag;//2B，帧头部标识 [0..1]

	/*
	 * 实际数据载荷大小，不包括头部大小
	 * [2..5]
	 */
	private long Length;//4B [2..5]

	/*
	 * 实际消息数据是否加密，加/解密是针对数据载荷
	 * [6]
	 */
	private boolean IsCompressed;// 1B，压缩标志
	private boolean IsEncrpted;// 1B，是否加密标志
	private int Ver;// 1B，协议版本标识
	private int CMDID;// 1B，命令ID 此字节 [6]

	// 4B，设备ID [7..10]
	private long DeviceID;// 4B，设备ID

	// 2B，期望收到的回应 [11..12]
	private long Token;// 2B，特征码
	
	// [13..15]，3B 保留

    private byte[] bytes;

	private int Step;
	private Object Msg;
	private String SourceIP;

	private String DataString;
	/**
	 * Returns 0 unless bytes 0-1 are 0x55 0xAA and there are more than six bytes; otherwise it
	 * returns the low four bits of byte 6. At least two bytes are needed for the magic check.
	 */
	public static int getCMDID(byte[] headerBytes) {
		int CMDID = 0;
		if(headerBytes[0] == (byte)0x55 && headerBytes[1] == (byte)0xAA && headerBytes.length > 6){
			CMDID = headerBytes[6] & 0xFF & 0x0F;
		}
		return CMDID;
	}

	public void initWithString(boolean IsCompressed, boolean IsEncrpted, int Ver, long DeviceID, long Token, int CMDID, String Msg) {
		HeaderFlag = 0x55AA; 
		this.IsCompressed = IsCompressed;
		this.IsEncrpted = IsEncrpted;
		this.Ver = Ver;
		this.DeviceID = DeviceID;
		this.Token = Token;
		this.CMDID = CMDID;
		// The string becomes the UTF-8 payload, and the Msg field is left as it was.
		this.bytes = Msg.getBytes(Charset.forName("utf-8"));
		Length = this.bytes.length;
		// Step is CMDID minus 3, floored at 0; e.g. CMDID 5 gives 2 and CMDID 1 gives 0.
		Step = this.CMDID - 3;
		if (Step < 0)
		{
			Step = 0;
		}
	}
	
	/**
	 * Same 16-byte layout and byte-6 packing as toHeaderBytes, built from arguments instead of
	 * fields; totalLength is written exactly as given.
	 */
	public static byte[] buildHeaderBytes(boolean IsCompressed, boolean IsEncrpted, int Ver, long DeviceID, long Token, int CMDID, int totalLength) {
        byte[] headerBytes = new byte[16];

        // 1B 1B 4B
        headerBytes[0] = (byte) 0x55;// magic num
        headerBytes[1] = (byte) 0xAA;

        headerBytes[2] = (byte)((totalLength >> 24) & 0xFF);
        headerBytes[3] = (byte)((totalLength >> 16) & 0xFF);
        headerBytes[4] = (byte)((totalLength >> 8) & 0xFF);
        headerBytes[5] = (byte)(totalLength & 0xFF);// Length

        // 压缩标志、加密标志、版本、命令ID
        headerBytes[6] = (byte) ((byte) (((IsCompressed ? 1 : 0) << 7) & 0xFF) + 
                          (byte) (((IsEncrpted ? 1 : 0) << 6) & 0xFF) + 
                          (byte) (((Ver & 0x3) << 4) & 0xFF) + 
                          (byte) (CMDID & 0xf));

        headerBytes[7] = (byte) ((DeviceID >> 24) & 0xFF);
        headerBytes[8] = (byte) ((DeviceID >> 16) & 0xFF);
        headerBytes[9] = (byte) ((DeviceID >> 8) & 0xFF);
        headerBytes[10] = (byte) (DeviceID & 0xFF);// devicenum

        headerBytes[11] = (byte) ((Token >> 8) & 0xFF);
        headerBytes[12] = (byte) (Token & 0xFF);//token

        // 13 reserved
        headerBytes[13] = (byte)0;
        // 14 reserved
        headerBytes[14] = (byte)0;
        // 15 reserved
        headerBytes[15] = (byte)0;

        return headerBytes;
    }

    public void initWithBytes(byte[] arr) {
    	
        // Takes only frames of at least 16 bytes that start with 0x55 followed by 0xAA or 0xBB;
        // anything else leaves the object unchanged. A 0xBB frame is parsed with the second header
        // layout. The payload is everything after byte 16, and Length keeps the value read from
        // the header.
        if (arr.length >= 16
                && (arr[0] == 0x55 && (arr[1] == (byte) 0xAA || arr[1] == (byte) 0xBB))) {

        	parseHeaderBytes(arr);
        	
            bytes = new byte[arr.length - 16];

            for (int i = 0; i < arr.length - 16; i++) {
                bytes[i] = arr[i + 16];
            }
        }

    }
    
    public void initWithBytes(boolean IsCompressed, boolean IsEncrpted, int Ver, long DeviceID, long Token, int CMDID, byte[] data) {
		HeaderFlag = 0x55AA; 
		this.IsCompressed = IsCompressed;
		this.IsEncrpted = IsEncrpted;
		this.CMDID = CMDID;
		this.Ver = Ver;
		this.DeviceID = DeviceID;
		this.Token = Token;
		this.Length = data.length;
		this.bytes = data;
		Step = this.CMDID - 3;
		if (Step < 0)
		{
			Step = 0;
		}
	}
    
    public void parseHeaderBytes(byte[] headerBytes){
    	// The 0xAA layout reads up to index 12. Length is built in int arithmetic, while DeviceID
    	// uses a long mask, so byte 7 = 0x80 gives 2147483648 rather than a negative. Step here is
    	// CMDID minus 3 with no floor, so CMDID 1 gives -2.
    	if(headerBytes[1] == (byte) 0xAA){
    		HeaderFlag = ((headerBytes[0]<<8) & 0xFFFF) + (headerBytes[1] & 0xFF);
        	Length = ((headerBytes[2]<<24) & 0xFFFFFFFF) + ((headerBytes[3]<<16) & 0xFFFFFF) + ((headerBytes[4]<<8) & 0xFFFF) + (headerBytes[5] & 0xFF);
        	IsCompressed = (headerBytes[6] & 0xFF & 0x80) > 0;
        	IsEncrpted = (headerBytes[6] & 0xFF & 0x40) > 0;
        	Ver = (headerBytes[6] & 0xFF & 0x30) >>> 4;
        	CMDID = headerBytes[6] & 0xFF & 0x0F;
        	Step = CMDID - 3;
        	DeviceID = ((headerBytes[7]<<24) & 0xFFFFFFFFL) + ((headerBytes[8]<<16) & 0xFFFFFF) + ((headerBytes[9]<<8) & 0xFFFF)  + (headerBytes[10] & 0xFF);
        	Token = ((headerBytes[11]<<8) & 0xFFFF) + (headerBytes[12] & 0xFF);
    	}
    	else{
    		// The other layout reads up to index 13: a three-byte length in 2..4, flags in byte 5,
    		// a two-byte CMDID in 6..7, the device id in 8..11 and the token in 12..13. Step is
    		// not updated.
    		HeaderFlag = ((headerBytes[0]<<8) & 0xFFFF) + (headerBytes[1] & 0xFF);
        	Length = ((headerBytes[2]<<16) & 0xFFFFFF) + ((headerBytes[3]<<8) & 0xFFFF) + (headerBytes[4] & 0xFF);
        	IsCompressed = (headerBytes[5] & 0xFF & 0x80) > 0;
        	IsEncrpted = (headerBytes[5] & 0xFF & 0x40) > 0;
        	Ver = (headerBytes[5] & 0xFF & 0x30) >>> 4;
        	CMDID = ((headerBytes[6]<<8) & 0xFFFF) + (headerBytes[7] & 0xFF);
        	DeviceID = ((headerBytes[8]<<24) & 0xFFFFFFFFL) + ((headerBytes[9]<<16) & 0xFFFFFF) + ((headerBytes[10]<<8) & 0xFFFF) + (headerBytes[11] & 0xFF) ;
        	Token = ((headerBytes[12]<<8) & 0xFFFF) + (headerBytes[13] & 0xFF);
    	}
    }
    
}
