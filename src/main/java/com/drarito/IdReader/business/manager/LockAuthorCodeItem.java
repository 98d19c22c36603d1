/*
 * Models one credential held by a lock and converts it to and from the text form
 * "order,userId,code". In that form the code is a hex string that may end with one type byte and
 * two reserved bytes. initWithString (reached through parseCode) splits the text according to the
 * open mode, toString(false) writes the same layout back, and toString(true) gives a shorter
 * readable form. For passwords, a type whose low byte is 0xFF marks a one-time temporary code, and
 * other types above zero keep an expiry in expireTimeViaMinutes. That expiry is stored in the
 * reserved bytes as expireTimeViaMinutes / 60 and rebuilt by multiplying by 60. setTempPassword
 * fills the same fields directly instead of parsing text.
 */
package com.drarito.IdReader.business.manager;

import com.drarito.IdReader.ble.batch.ByteUtil;
import com.drarito.IdReader.ble.batch.HexUtil;
import com.drarito.IdReader.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LockAuthorCodeItem {
    private static final String TAG = "LockAuthorCodeItem";
    private int OpenModeOnLock = 0;  //开锁方式;  值为OpenModeTypeOnLock的值
    private int Order = 0; //在列表中的序号
    private int UserId = 0; //组id
    private String Code; //口令，卡号，指纹名称
    private int CodeType = 0; //对于密码，值为密码类型, 对于其他类型该值为0
    private byte[] Reserved; //保留字，2个字节；对于临时密码表示过期值

    /**
     * Expiry in minutes for time-limited temporary passwords; 0 means none. It is packed into
     * Reserved as expireTimeViaMinutes / 60, so it only survives a round trip as a multiple of 60.
     */
    private long expireTimeViaMinutes;

    /**
     * Captures the order (one or two digits), the user id (digits) and the alphanumeric code from
     * a single "order,userId,code" entry.
     */
    private static final String matchString = "(\\d{1,2})\\,(\\d+)\\,([0-9A-Za-z]+)";

    public int getOpenModeOnLock() {
        return OpenModeOnLock;
    }

    public void setOpenModeOnLock(int openModeOnLock) {
        OpenModeOnLock = openModeOnLock;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getCodeType() {
        return CodeType;
    }

    public void setCodeType(int codeType) {
        CodeType = codeType;
    }

    public byte[] getReserved() {
        return Reserved;
    }

    public void setReserved(byte[] reserved) {
        Reserved = reserved;
    }

    public void setExpireTimeViaMinutes(long expireTimeViaMinutes) {
        this.expireTimeViaMinutes = expireTimeViaMinutes;
    }

    public long getExpireTimeViaMinutes() {
        return expireTimeViaMinutes;
    }

    //密码 - 永久密码是否擦除，临时密码是否是一次性密码
    public void setPasswordType(int type) {  //注意，这个值只取低8位
        // Besides Password, the check also accepts 10 (the raw value parseTypeOnLock maps to
        // Password) and any mode still at 0 or below. Other modes keep CodeType unchanged.
        if ((OpenModeOnLock == OpenModeTypeOnLock.Password) || (OpenModeOnLock == 10) || (OpenModeOnLock <= 0)) {
            CodeType = type & 0x00ff;
        }
    }

    /**
     * 设置临时密码
     *
     * @param password
     * @param tempPasswordTypeOrPwdValidTime : 临时密码有如下两种使用场景：
     * 1 时效临时密码（  1 <= tempPasswordTypeOrPwdValidTime <= 254）
     * 2 一次性临时密码(tempPasswordTypeOrPwdValidTime == 0xff ）
     */
    public void setTempPassword(String password, int tempPasswordTypeOrPwdValidTime, long expireTimeViaMinutes) {
        // Forces the mode to Password (1) so that getPasswordType and toString treat this item as
        // a password.
        OpenModeOnLock = 1;
        if (password != null) {
            // Text of 12 or more characters is taken as already hex and cut to 12 digits. Text of
            // 6 to 11 characters is hex-encoded from its UTF-8 bytes and cut to 12 digits, so only
            // its first six bytes are kept. Null or shorter text leaves Code unchanged.
            if (password.length() >= 12) {
                this.Code = password.substring(0, 12);
            } else if (password.length() < 12 && password.length() >= 6) {
                try {
                    this.Code = HexUtil.byteArrToHexStr(password.getBytes("utf-8")).substring(0, 12);
                } catch (Exception ex) {
                    Logger.e(TAG, "convert password:" + password + " to hex string failure." + ex.getMessage());
                }
            }
        }
        // An existing Reserved array is reused and overwritten below; a new one is only created
        // when none exists.
        if (this.Reserved == null) {
            this.Reserved = new byte[2];
            this.Reserved[0] = 0x00;
            this.Reserved[1] = 0x00;
        }
        this.expireTimeViaMinutes = expireTimeViaMinutes;

        // Type 0xFF is a one-time password and has no expiry. Any type of 0 or below, or above
        // 255, is stored as 0 with cleared reserved bytes.
        if (tempPasswordTypeOrPwdValidTime > 0 && tempPasswordTypeOrPwdValidTime < 255)  //1 <= tempPasswordTypeOrPwdValidTime<=254是时段临时密码
        {
            this.CodeType = (tempPasswordTypeOrPwdValidTime & 0x00ff);
            if (this.expireTimeViaMinutes > 0) {
                byte[] time = new byte[3];
                time[0] = 0x00;
                time[1] = 0x00;
                time[2] = 0x00;
                // t is in hours. Only its two low bytes go into Reserved, so for example 18000
                // minutes gives t = 300 = 0x012C and Reserved {0x01, 0x2C}. Values of t above
                // 65535 lose their top byte.
                long t = expireTimeViaMinutes / 60;
                time[0] = (byte) ((t >>> 16) & 0xff);
                time[1] = (byte) ((t >>> 8) & 0xff);
                time[2] = (byte) (t & 0xff);
                this.Reserved[0] = time[1];
                this.Reserved[1] = time[2];
            } else {
                this.Reserved[0] = 0x00;
                this.Reserved[1] = 0x00;
            }
        } else if (tempPasswordTypeOrPwdValidTime == 255) {
            this.CodeType = (tempPasswordTypeOrPwdValidTime & 0x00ff);
            this.Reserved[0] = 0x00;
            this.Reserved[1] = 0x00;
        } else {
            this.CodeType = 0;
            this.Reserved[0] = 0x00;
            this.Reserved[1] = 0x00;
        }
    }

    /**
     * Returns -1 for every mode that setPasswordType would not accept, so callers can tell
     * non-password items apart.
     */
    public int getPasswordType() {
        if ((OpenModeOnLock <= 0) || (OpenModeOnLock == OpenModeTypeOnLock.Password) || (OpenModeOnLock == 10)) {
            return getCodeType();
        }
        return -1;
    }

    /**
     * Returns the minutes between the given epoch milliseconds and 00:00 on 1 January of the
     * current year, in the default time zone. For example, a time two days after that midnight
     * gives 2880, and an earlier time gives a negative value.
     */
    public static long getTimeViaMinutes(long timeViaMilliSeconds) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar now = Calendar.getInstance();
        now.set(year, 0, 1, 0, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        Date date = now.getTime();
        long offset = timeViaMilliSeconds - date.getTime();
        long offsetMinute = offset / 60000;

        return offsetMinute;
    }

    /**
     * Null text yields null. Any other text yields an item, even when nothing in it matches.
     */
    public static LockAuthorCodeItem parseCode(int openModeOnLock, String codeText) {
        if (codeText == null) return null;

        LockAuthorCodeItem item = new LockAuthorCodeItem();
        item.initWithString(openModeOnLock, codeText);

        return item;
    }

    /**
     * Resets every field to its empty state first, so text that is empty or does not match leaves
     * an item with an empty code, type 0 and zeroed Reserved. UserId is only overwritten when the
     * text matches.
     */
    public void initWithString(int openModeOnLock, String codeText) {
        OpenModeOnLock = openModeOnLock;
        Order = 0;
        Code = "";
        CodeType = 0;
        this.Reserved = new byte[2];
        this.Reserved[0] = 0x00;
        this.Reserved[1] = 0x00;

        if (codeText == null || codeText.length() == 0) return;

        // Upper-cases the text so that hex codes compare and parse the same whatever case they
        // were written in.
        codeText = codeText.toUpperCase();
        Pattern pattern = Pattern.compile(matchString);
        Matcher matcher = pattern.matcher(codeText);
        // Any parsing exception is logged and swallowed, leaving whatever fields were set before
        // it occurred.
        try {
            if (matcher.find()) {
                String orderString = matcher.group(1).trim();
                String userIdString = matcher.group(2).trim();
                String codeString = matcher.group(3).trim();
                Order = Integer.parseInt(orderString);
                UserId = Integer.parseInt(userIdString);
                this.expireTimeViaMinutes = 0;
                if (openModeOnLock == OpenModeTypeOnLock.Password) {
                    // A 6-character password is raw text and is stored as the 12 hex digits of its
                    // UTF-8 bytes. Exactly 12 characters are taken as already hex.
                    if (codeString.length() == 6) {
                        Code = HexUtil.byteArrToHexStr(codeString.getBytes("utf-8"));
                        CodeType = 0;
                    } else if (codeString.length() == 12) {
                        Code = codeString;
                        CodeType = 0;
                    } else if (codeString.length() > 12) {
                        Code = codeString.substring(0, 12);
                        String codeType = codeString.substring(12, 14);
                        CodeType = ByteUtil.getInt(HexUtil.hexStrToByteArr(codeType));
                        if (codeString.length() > 13) {
                            String reservedString = codeString.substring(14, codeString.length());
                            byte[] reserved = HexUtil.hexStrToByteArr(reservedString);
                            System.arraycopy(reserved, 0, this.Reserved, 0, Math.min(this.Reserved.length, reserved.length));
                        }
                        //对于临时密码两种情况，一种是时效密码，一种是一次性临时密码
                        if ((CodeType & 0x00ff) == 0x00ff) {
                            CodeType = CodeType & 0x00ff;
                            this.Reserved[0] = 0x00;
                            this.Reserved[1] = 0x00;
                        } else if (CodeType > 0) {
                            expireTimeViaMinutes += (this.Reserved[0] << 8) & 0xff00;
                            expireTimeViaMinutes += this.Reserved[1] & 0x00ff;
                            if (expireTimeViaMinutes > 0)
                                expireTimeViaMinutes *= 60;
                        }
                    }
                } else if (openModeOnLock == OpenModeTypeOnLock.Fringer) {
                    if (codeString.length() <= 4) {
                        Code = codeString;
                    } else {
                        Code = codeString.substring(0, 4);
                    }
                    CodeType = 0;
                    this.Reserved = new byte[2];
                    this.Reserved[0] = 0x00;
                    this.Reserved[1] = 0x00;
                } else {
                    // dataLength is the full record length in hex digits when read from the lock,
                    // for example 8 × 2 = 16 for an IC card. For App and unknown modes
                    // getDataLength returns 0, so the else branch below always applies.
                    int dataLength = OpenModeTypeOnLock.getDataLength(openModeOnLock, false) * 2;
                    if (codeString.length() < dataLength) {
                        // For text shorter than a full record, the last six hex digits are still
                        // treated as type and reserved when the text is longer than the code part
                        // alone (for an IC card, longer than 16 − 6 = 10).
                        dataLength = dataLength - 6;
                        if (dataLength < 0) dataLength = 0;
                        if (codeString.length() > dataLength) {
                            String codeType = codeString.substring(codeString.length() - 6, codeString.length() - 4);
                            CodeType = ByteUtil.getInt(HexUtil.hexStrToByteArr(codeType));
                            this.Reserved = new byte[2];
                            String reservedString = codeString.substring(codeString.length() - 4, codeString.length());
                            byte[] reserved = HexUtil.hexStrToByteArr(reservedString);
                            System.arraycopy(reserved, 0, this.Reserved, 0, Math.min(this.Reserved.length, reserved.length));

                            // For example, IC-card text "A1B2C3D401000A" gives Code "A1B2C3D4",
                            // which is padded to "A1B2C3D400", CodeType 1 and Reserved {0x00,
                            // 0x0A}.
                            Code = codeString.substring(0, codeString.length() - 6);
                            //补足code，要不密码,IC/ID卡会不对
                            for (int i = Code.length(); i < dataLength; i++) {
                                Code = Code + "0";
                            }
                        } else {
                            // Text no longer than the code part alone is taken whole as the code,
                            // with no type or reserved bytes.
                            Code = codeString;
                            CodeType = 0;
                            this.Reserved = new byte[2];
                            this.Reserved[0] = 0x00;
                            this.Reserved[1] = 0x00;
                        }
                    } else {
                        // A full-length record, or a longer one, always ends with 2 hex digits of
                        // type and 4 hex digits of reserved; everything before them is the code.
                        Code = codeString.substring(0, codeString.length() - 6);
                        String codeType = codeString.substring(codeString.length() - 6, codeString.length() - 4);
                        CodeType = ByteUtil.getInt(HexUtil.hexStrToByteArr(codeType));
                        this.Reserved = new byte[2];
                        String reservedString = codeString.substring(codeString.length() - 4, codeString.length());
                        byte[] reserved = HexUtil.hexStrToByteArr(reservedString);
                        System.arraycopy(reserved, 0, this.Reserved, 0, Math.min(this.Reserved.length, reserved.length));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(TAG, "InitWithString" + ex.getMessage());
        }
    }

    /**
     * With displayOnUI set, writes a readable "order,userId,value". Otherwise writes the layout
     * initWithString reads back: code followed by 2 hex digits of type and 4 hex digits of
     * reserved, except for fingerprints, which have no suffix. Neither path checks Code for null.
     */
    public String toString(boolean displayOnUI) {
        String result = "";
        if (displayOnUI) {
            if (OpenModeOnLock == OpenModeTypeOnLock.Password) {
                // The hex code is turned back into bytes and then into a string with the
                // platform's default charset, undoing the UTF-8 hex encoding used for 6-character
                // passwords.
                String pwd = new String(HexUtil.hexStrToByteArr(Code));
                result = String.format("%d,%d,%s", Order, UserId, pwd);
            } else {
                // Here getDataLength is called with true, so the code is cut to the app-side byte
                // length, for example 4 × 2 = 8 hex digits for an IC card.
                int pwdLength = OpenModeTypeOnLock.getDataLength(OpenModeOnLock, displayOnUI);
                String pwd = Code;
                if (Code.length() > pwdLength * 2) pwd = Code.substring(0, pwdLength * 2);

                result = String.format("%d,%d,%s", Order, UserId, pwd);
            }
        } else if (OpenModeOnLock == OpenModeTypeOnLock.Fringer) {
            result = String.format("%d,%d,%s", Order, UserId, Code);
        } else {
            int passwordType = CodeType;
            byte[] codeType = new byte[1];
            byte[] pwdReserved = new byte[2];
            // Ensures Reserved exists so the reserved suffix can always be written; this is a side
            // effect on the item itself.
            if (this.Reserved == null) {
                this.Reserved = new byte[2];
                this.Reserved[0] = 0x00;
                this.Reserved[1] = 0x00;
            }
            pwdReserved[0] = this.Reserved[0];
            pwdReserved[1] = this.Reserved[1];

            if (OpenModeOnLock == OpenModeTypeOnLock.Password) {
                byte[] time = new byte[3];
                // A one-time password writes type 0xFF and keeps the stored reserved bytes as they
                // are.
                if ((CodeType & 0x000000ff) == 0x000000ff) {
                    passwordType = 0x000000ff;
                } else if (this.expireTimeViaMinutes > 0 && CodeType > 0) {
                    time[0] = 0x00;  //时效密码有效期仅仅支持2字节
                    time[1] = 0x00;
                    time[2] = 0x00;
                    long t = this.expireTimeViaMinutes / 60;
                    time[0] = (byte) ((t >>> 16) & 0xff);
                    time[1] = (byte) ((t >>> 8) & 0xff);
                    time[2] = (byte) (t & 0xff);
                    passwordType = CodeType & 0x000000ff;
                    pwdReserved[0] = time[1];
                    pwdReserved[1] = time[2];
                } else {
                    passwordType = CodeType & 0x000000ff;
                }
            } else if (OpenModeOnLock == OpenModeTypeOnLock.ICCard) {
                // displayOnUI is false here, so pwdLength is 8 and the IC-card code is forced to
                // exactly (8 − 3) × 2 = 10 hex digits, padded with "00". Code itself is changed.
                int pwdLength = OpenModeTypeOnLock.getDataLength(OpenModeOnLock, displayOnUI);
                String pwd = Code;
                if (pwd.length() > (pwdLength - 3) * 2)
                    pwd = pwd.substring(0, (pwdLength - 3) * 2);

                int count = (pwdLength - 3) * 2;
                while (pwd.length() < count)
                    pwd = pwd + "00";
                Code = pwd;
            }
            // Only the low byte of the type is written. For example, order 2, user 5, code
            // "A1B2C3D400", type 1 and reserved {0x00, 0x0A} give "2,5,A1B2C3D40001000A".
            codeType[0] = (byte) (passwordType & 0x000000ff);

            result = String.format("%d,%d,%s%s%s", Order, UserId, Code, HexUtil.byteArrToHexStr(codeType), HexUtil.byteArrToHexStr(pwdReserved));
        }
        return result;
    }
}
