/*
 * Builds the one-byte request for the lock's chip id.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 查询芯片 ID: [36].
 */
public class QueryChipCodePackage extends Package {
    @Override
    public byte[] getData() {
        return new byte[]{36};
    }
}
