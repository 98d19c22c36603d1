package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 读开锁日志: [14][type 1][begin 4][end 4]. type 1 asks the count, type 2 the records at positions
 * begin (included) to end (excluded).
 */
public class GetUnlockLogPackage extends Package {
    private int type;
    private int beginPosition;
    private int endPosition;

    public GetUnlockLogPackage type(int type) {
        this.type = type;
        return this;
    }

    public GetUnlockLogPackage beginPosition(int beginPosition) {
        this.beginPosition = beginPosition;
        return this;
    }

    public GetUnlockLogPackage endPosition(int endPosition) {
        this.endPosition = endPosition;
        return this;
    }

    @Override
    public byte[] getData() {
        return ByteBuffer.allocate(10).put((byte) 14).put((byte) type).putInt(beginPosition).putInt(endPosition).array();
    }
}
