/*
 * Builds the five-byte frame that erases flash for an image of a given size.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 擦除 flash: [23][fileSize 4].
 */
public class WipeFlashPackage extends Package {
    private int fileSize;

    public WipeFlashPackage fileSize(int fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    @Override
    public byte[] getData() {
        // fileSize is set through the chained fileSize() setter and defaults to 0 when it is not
        // set.
        return ByteBuffer.allocate(5).put((byte) 23).putInt(fileSize).array();
    }
}
