/*
 * Holds one lock authorization entry (an open mode, an order number and a mode-specific data
 * field) and converts it to and from a byte layout of mode byte, order byte, then data. The width
 * of the data field comes from OpenModeTypeOnLock.getDataLength for the current mode and the
 * old-version flag, so getBytesLength, toBytes and initWithBytes agree on it. The old-version flag
 * must therefore be set before parsing or serializing. parseFromDBRecord builds a list of entries
 * from comma-separated text instead of bytes.
 */
package com.drarito.IdReader.ble.batch;

import com.drarito.IdReader.business.manager.OpenModeTypeOnLock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LockAuthItemInfo extends HCEntity {

    public boolean getIsOldVersion() {
        return isOldVersion;
    }

    public void setOldVersion(boolean oldVersion) {
        isOldVersion = oldVersion;
    }

    /**
     * Chooses which data width getDataLength reports for the mode; defaults to false.
     */
    private boolean isOldVersion;
    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    private int openMode;

    public int getOpenModeOrder() {
        return openModeOrder;
    }

    public void setOpenModeOrder(int openModeOrder) {
        this.openModeOrder = openModeOrder;
    }

    private int openModeOrder;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * May be shorter or longer than the mode's field width; toBytes pads or cuts it.
     */
    private byte[] data;

    @Override
    public int initWithBytes(byte[] databytes, int offset) {
        // The mode is read first because the data width depends on it.
        this.openMode = databytes[offset] & 0xff;
        int index = offset + 1;
        int datalength = OpenModeTypeOnLock.getDataLength(this.openMode, isOldVersion);
        // Needs at least the mode and order bytes; with a two-byte input at offset 0 the data copy
        // takes nothing and 2 is returned.
        if (databytes.length >= offset + 2) {
            this.openModeOrder = databytes[index] & 0xff;
            index += 1;
            // The buffer always has the full width, and input bytes that are missing stay zero.
            // For width 8 with 5 bytes left, 5 are copied, 3 trailing zeros remain and 7 is
            // returned.
            byte[] tempdata = new byte[datalength];
            System.arraycopy(databytes, index, tempdata, 0, Math.min(datalength, databytes.length - index));
            index += Math.min(datalength, databytes.length - index);
            this.data = tempdata;
            try {
                LogHelper.info("parseItem:" + this.toJson());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the count of bytes consumed so a caller can step to the next item; 0 means
            // the input was too short.
            return index - offset;
        } else {
            LogHelper.error("initWithBytes Failure.data length must greater than 2+" + offset);
            return 0;
        }
    }

    @Override
    public int getBytesLength() {
        // Matches the capacity that toBytes allocates.
        return 2 + OpenModeTypeOnLock.getDataLength(openMode, isOldVersion);
    }

    @Override
    public byte[] toBytes() {
        int datalength = OpenModeTypeOnLock.getDataLength(openMode, isOldVersion);
        int capacity = 2 + datalength;
        byte[] tempdata = new byte[capacity];
        tempdata[0] = (byte) (openMode & 0xff);
        tempdata[1] = (byte) (openModeOrder & 0xff);
        for (int i = 2; i < capacity; i++) {
            tempdata[i] = 0x00;
        }
        if (data != null) {
            if (data.length < datalength) {
                // Shorter data of three or more bytes is split: the last three bytes go at the end
                // of the field and the rest at the start, with zeros between. For example, with
                // datalength 8 and 5 data bytes, bytes 0-1 land at 2-3 and bytes 2-4 at 7-9. One or
                // two bytes go at the start.
                if (data.length >= 3) {
                    System.arraycopy(data, 0, tempdata, 2, data.length - 3);
                    System.arraycopy(data, data.length - 3, tempdata, capacity - 3, 3);
                } else {
                    System.arraycopy(data, 0, tempdata, 2, data.length);
                }
            } else {
                // Longer data is cut to the field width; data of exactly that width fills it.
                System.arraycopy(data, 0, tempdata, 2, Math.min(data.length, datalength));
            }
        }
        return tempdata;
    }

    /**
     * Reads entries from comma-separated text in groups of three values: the order, a value not
     * read here, and the data. Every entry gets the given mode and old-lock flag. With mode 3,
     * "2,x,0A0B" gives one entry with order 2 and data decoded from "0A0B". Returns null for null
     * or empty text, otherwise a list that may be empty.
     */
    public static List<LockAuthItemInfo> parseFromDBRecord(String body, int modeCode, boolean isOldLock) {
        if (body == null || body.length() == 0) {
            return null;
        }
        List<LockAuthItemInfo> resultList = new ArrayList<>();
        String[] array = body.split(",");
        for (int i = 0; i < array.length; i += 3) {
            LockAuthItemInfo item = new LockAuthItemInfo();
            item.setOldVersion(isOldLock);
            item.setOpenMode(modeCode);
            try {
                // A non-numeric order falls back to 1.
                item.setOpenModeOrder(Integer.parseInt(array[i]));
            } catch (Exception e) {
                LogHelper.e("解析数据出错：" + body, e);
                item.setOpenModeOrder(1);// 如果不是数字,设置默认值
            }

            // A group without a third value gets no data and is dropped below.
            if (array.length > i + 2) {
                String data = array[i + 2].trim();
                if (modeCode == 1) {
                    // In mode 1 a six-character value is kept as its character bytes, not
                    // hex-decoded.
                    if (data.length() == 6) {
                        // 未对齐
                        if (isOldLock) {
                            item.setData(data.getBytes()); // 兼容老锁
                        } else {
                            int length = OpenModeTypeOnLock.getDataLength(modeCode, isOldLock);
                            byte[] buf = data.getBytes();
                            // For new locks the bytes are zero-padded up to the mode width; six
                            // bytes with width 8 get two trailing zeros, while a width of six or
                            // less leaves them as they are.
                            if (length <= buf.length) {
                                item.setData(buf);
                            } else {
                                byte[] toBuf = new byte[length];
                                System.arraycopy(buf, 0, toBuf, 0, buf.length);
                                for (int k = buf.length; k < length; k++) {
                                    toBuf[k] = 0x00;
                                }
                                item.setData(toBuf);
                            }
                        }
                    } else {
                        // This decode has no try block, so anything it throws ends the whole
                        // parse.
                        item.setData(HexUtil.hexStrToByteArr(data));
                    }
                } else if (modeCode == 2) {
                    if (data.length() == 14) {// 14位卡号在第8位后补"00"
                        // For example "12345678ABCDEF" becomes "1234567800ABCDEF", sixteen hex
                        // digits.
                        data = data.substring(0, 8) + "00" + data.substring(8);
                    }
                    try {
                        item.setData(HexUtil.hexStrToByteArr(data));
                    } catch (Exception e) {
                        // On failure the data stays null, so the entry is dropped below.
                        LogHelper.e("解析数据出错3：" + body, e);
                    }
                } else {
                    try {
                        item.setData(HexUtil.hexStrToByteArr(data));
                    } catch (Exception e) {
                        LogHelper.e("解析数据出错3：" + body, e);
                    }
                }


            }
            // 解析的数据为空跳过
            if (item.getData() == null || item.getData().length == 0) {
                continue;
            }

            resultList.add(item);
        }
        return resultList;
    }
}
