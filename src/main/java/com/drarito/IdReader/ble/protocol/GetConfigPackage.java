/*
 * Builds the one-byte request for the lock's stored information.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 读取锁信息: [5].
 */
public class GetConfigPackage extends Package {
    @Override
    public byte[] getData() {
        return new byte[]{5};
    }
}
