/*
 * Builds the five-byte clock-set frame from a seconds value given through the chained time()
 * setter.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 校时: [16][time 4 s].
 */
public class ClockAlignmentPackage extends Package {
    private long time;

    public ClockAlignmentPackage time(long time) {
        this.time = time;
        return this;
    }

    @Override
    public byte[] getData() {
        // Only the low 32 bits of time are sent, and an unset time sends zero.
        return ByteBuffer.allocate(5).put((byte) 16).putInt((int) time).array();
    }
}
