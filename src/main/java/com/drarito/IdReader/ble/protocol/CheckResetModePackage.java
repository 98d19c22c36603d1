/*
 * Builds the one-byte query asking the lock whether it is in boot mode.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 查询是否已在升级(boot)模式: [28].
 */
public class CheckResetModePackage extends Package {
    @Override
    public byte[] getData() {
        return new byte[]{28};
    }
}
