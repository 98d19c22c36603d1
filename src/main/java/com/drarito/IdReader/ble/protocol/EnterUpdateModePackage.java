/*
 * Builds the 11-byte frame that puts the lock into upgrade mode for a given firmware version.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 进入升级模式: [26][version 10 ASCII, e.g. "4.3.1"].
 */
public class EnterUpdateModePackage extends Package {
    private final String version;

    public EnterUpdateModePackage(String version) {
        this.version = version;
    }

    @Override
    public byte[] getData() {
        // A longer version is cut to 10 bytes, and "4.3.1" fills 5 bytes followed by 5 zeros.
        return ByteBuffer.allocate(11).put((byte) 26).put(ascii(version, 10)).array();
    }
}
