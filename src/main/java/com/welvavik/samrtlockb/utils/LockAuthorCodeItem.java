/*
 * Holds one lock authorization entry (order number, user id, code, validity type and two reserved
 * bytes) and converts it between text and fields. initWithString resets the fields, reads the
 * first "order,userId,code" record in the text and splits the code by open mode. toString(boolean)
 * writes the fields back in the same comma form, either with the code as read or with type and
 * reserved bytes appended. compareTo lets lists of entries be sorted by Order.
 */
package com.welvavik.samrtlockb.utils;

import com.drarito.IdReader.ble.batch.ByteUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 锁的授权条目码
 *
 */
public class LockAuthorCodeItem implements Comparable<LockAuthorCodeItem>{

    private int OpenModeOnLock; // 开锁方式
    public int getOpenModeOnLock() { return OpenModeOnLock; }
    public void setOpenModeOnLock(int openModeOnLock) { OpenModeOnLock = openModeOnLock; }
    /// 授权号标识  1-99, 用于标识每个授权号
    private int Order;
    public int getOrder() { return Order; }
    public void setOrder(int order) { Order = order; }
    /// 用户ID
    private int UserId;
    public int getUserId() { return UserId; }
    public void setUserId(int userId) { UserId =  userId; }
    /// 用户ID 对应的授权号
    private String Code;
    public String getCode() { return Code; }
    public void setCode(String code) { Code =  code; }
    /// 时效类型
    private int CodeType;
    public int getCodeType() { return CodeType; }
    public void setCodeType(int codeType) { CodeType =  codeType; }
    /// 保留位2个字节
    private byte[] Reserved;
    public byte[] getReserved() { return Reserved; }
    public void setReserved(byte[] reserved) { Reserved =  reserved; }

    
    
    /**
     * Group 1 is a one- or two-digit order, group 2 the user id and group 3 the alphanumeric code;
     * no trailing comma is required, so a record the manager cut with its comma still matches.
     */
    private static final String matchString = "(\\d{1,2})\\,(\\d+)\\,([0-9A-Za-z]+)";
    
    /**
     * 从解析的文本中初始化内部的成员变量
     * @param openMode
     * @param authorString
     */
    public void initWithString(int openMode, String authorString)
    {
    	// Every field except UserId is reset first, so null, empty or non-matching text leaves
    	// Order 0, an empty Code, CodeType 0 and two zero reserved bytes.
    	OpenModeOnLock = openMode;
   		Order = 0;
    	Code = "";
    	CodeType = 0;
    	Reserved = new byte[]{0, 0}; // 注意授权码检查
    	
        if (authorString == null) return;
        if (authorString.length() == 0) return;
        
        authorString = authorString.toUpperCase();
        Pattern pattern = Pattern.compile(matchString);
        Matcher matcher = pattern.matcher(authorString);//从str的开始找
        try {
            // Only the first record found anywhere in the text is read.
            if (matcher.find()) {
                String groupString = "";
            	groupString = matcher.group(1).trim();
            	Order = Integer.parseInt(groupString);
            	
            	groupString = matcher.group(2).trim();
            	this.UserId = Integer.parseInt(groupString);
            	
               	groupString = matcher.group(3).trim();

               	// 开锁密码授权号: 6位明文密码, 12位编码后的密码, 或编码密码后接时效类型和保留位
            	if (openMode == 1){
                	// A 6-character group is a plain password, stored as ByteUtils.byteToString of
                	// its UTF-8 bytes, which toString(true) turns back.
                	if (groupString.length() == 6){
                		Code = ByteUtils.byteToString(groupString.getBytes("utf-8"));
                		CodeType = 0;
                		Reserved = new byte[]{0, 0}; // 注意授权码检查
                	}
                	else if (groupString.length() == 12){
                		Code = groupString;
                		CodeType = 0;
                		Reserved = new byte[]{0, 0}; // 注意授权码检查
                	}
                	else if (groupString.length() > 12){
                		// Longer groups split by position: characters 0-11 are the code, 12-13 the
                		// validity type, and anything from 14 on fills Reserved, at most two
                		// bytes. Lengths 7 to 11 match no branch and leave Code empty; a
                		// 13-character group makes substring(12, 14) throw, which the catch
                		// absorbs after Order and UserId are set.
                		Code = groupString.substring(0, 12);
                		CodeType = ByteUtil.getInt( ByteUtils.stringToBytes(groupString.substring(12, 14) ) );
                		if (groupString.length() > 13){
                			Reserved = new byte[2];
                			byte[] values = ByteUtils.stringToBytes(groupString.substring(14, groupString.length() ) );
                			System.arraycopy(values, 0, Reserved, 0, Math.min(Reserved.length, values.length));
                		}
                	}
               	}
               	else  if (openMode == 4) {
               		// Mode 4 keeps the whole group as the code, just as toString writes mode 4
               		// with no suffix.
               		Code = groupString;
               		CodeType = 0;
               		Reserved = new byte[]{0, 0}; // 注意授权码检查
               	}
               	else{
               		// 授权号为 (解锁码) (时效类型2) (保留4)
               		if (groupString.length() < OpenModeTypeOnLock.getDataLength(openMode, false) * 2){
                		// Groups shorter than twice the data length OpenModeTypeOnLock gives for
                		// this mode carry no suffix and are kept whole.
                		Code = groupString;
                   		CodeType = 0;
                   		Reserved = new byte[]{0, 0}; // 注意授权码检查
               		}
               		else
               		{
               			// Otherwise the last six characters are the suffix: for "ABCDEF0102FF",
               			// Code is "ABCDEF", "01" goes to CodeType and "02FF" to Reserved.
               			Code = groupString.substring(0,  groupString.length() - 6);
                   		CodeType = ByteUtil.getInt( ByteUtils.stringToBytes(groupString.substring(groupString.length() - 6, groupString.length() - 4) ) );
                   		Reserved = new byte[2];
                   		byte[] values = ByteUtils.stringToBytes(groupString.substring(groupString.length() - 4, groupString.length() ) );
                   		System.arraycopy(values, 0, Reserved, 0, Math.min(Reserved.length, values.length));
               		}
               	}
            }
        }catch (Exception e) {
            // A failure, such as a number too large for int, keeps whatever fields were set before
            // it.
            e.printStackTrace();
            return;
        }
    }
    
    /**
     * 转换成文本格式
     * @param expose
     */
    public String toString(boolean expose)
    {
    	StringBuilder sb = new StringBuilder();
        
    	if (expose == true){
    		// With expose true, mode 1 decodes the stored code back into the password text with
    		// the platform default charset; other modes print Code as stored.
    		if (OpenModeOnLock == 1) {
    			// 开锁密码还原为明文
        		String code = new String(ByteUtils.stringToBytes(Code));
        		sb.append(String.format("%d,%d,%s", Order, UserId, code));
    		}
    		else{
        		sb.append(String.format("%d,%d,%s", Order, UserId, Code));
    		}
		}
        else{
        	if (OpenModeOnLock == 4) {
        		sb.append(String.format("%d,%d,%s", Order, UserId, Code));
			}
        	else{
        		// Other modes append CodeType, cast to one byte so only its low 8 bits remain, and
        		// the Reserved bytes, giving the suffix that initWithString splits off.
        		sb.append(String.format("%d,%d,%s%s%s", Order, UserId, Code , ByteUtils.byteToString( new byte[]{ (byte) this.CodeType }), ByteUtils.byteToString(Reserved)));
        	}
        }
        return sb.toString();
    }
    /**
     * 重载排序,继承至Comparable
     */
	public int compareTo(LockAuthorCodeItem o) {
		// Sorts ascending by Order; parsed Orders are 0-99, so this subtraction cannot overflow
		// for them.
		return this.getOrder() - o.getOrder();
	}
}
