/*
 * Builds the two-byte frame that asks the lock to show a prompt.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 锁上显示提示: [6][msgType 1] (1 = 正在读卡, 6 = 结束).
 */
public class ShowMsgPackage extends Package {
    /**
     * Defaults to 0 if msgType() is not called, and only the low 8 bits are sent.
     */
    private int msgType;

    public ShowMsgPackage msgType(int msgType) {
        this.msgType = msgType;
        return this;
    }

    @Override
    public byte[] getData() {
        return new byte[]{6, (byte) msgType};
    }
}
