/*
 * Builds the nine-byte frame that clears a range of unlock-log positions, set through chained
 * setters.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 清除开锁日志: [15][begin 4][end 4], positions begin (included) to end (excluded).
 */
public class RemoveUnlockLogPackage extends Package {
    private int beginPosition;
    private int endPosition;

    public RemoveUnlockLogPackage beginPosition(int beginPosition) {
        this.beginPosition = beginPosition;
        return this;
    }

    public RemoveUnlockLogPackage endPosition(int endPosition) {
        this.endPosition = endPosition;
        return this;
    }

    @Override
    public byte[] getData() {
        // begin 0 and end 10 clear positions 0 through 9. Unset positions send zero.
        return ByteBuffer.allocate(9).put((byte) 15).putInt(beginPosition).putInt(endPosition).array();
    }
}
