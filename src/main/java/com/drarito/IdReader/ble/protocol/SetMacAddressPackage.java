/*
 * Builds the seven-byte frame that sets the lock's MAC address.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 设置 MAC 地址: [37][mac 6] from "AA:BB:CC:DD:EE:FF".
 */
public class SetMacAddressPackage extends Package {
    private final String mac;

    public SetMacAddressPackage(String mac) {
        this.mac = mac;
    }

    @Override
    public byte[] getData() {
        // Colons are removed first, so "AA:BB:CC:DD:EE:FF" becomes 12 hex digits and then 6 bytes.
        // A null mac throws at replace.
        return ByteBuffer.allocate(7).put((byte) 37).put(hex(mac.replace(":", ""), 6)).array();
    }
}
