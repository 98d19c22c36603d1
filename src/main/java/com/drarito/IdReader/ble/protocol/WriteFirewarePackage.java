/*
 * Builds one firmware chunk frame, placed at a flash start address.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 写固件数据: [24][startAddress 4][length 2][length bytes of the chunk].
 */
public class WriteFirewarePackage extends Package {
    private final int startAddress;
    private final int length;
    private final byte[] data;

    public WriteFirewarePackage(int startAddress, int length, byte[] data) {
        this.startAddress = startAddress;
        this.length = length;
        this.data = data;
    }

    @Override
    public byte[] getData() {
        // 7 = 1 + 4 + 2. Only the first length bytes of data are sent, and a shorter data array
        // throws.
        return ByteBuffer.allocate(7 + length).put((byte) 24).putInt(startAddress).putShort((short) length)
                .put(data, 0, length).array();
    }
}
