/*
 * Gives the restart command as a bare code byte with no fields.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 升级完成后重启: [27].
 */
public class ResetModePackage extends Package {
    @Override
    public byte[] getData() {
        // A new array each call, so callers may change it freely.
        return new byte[]{27};
    }
}
