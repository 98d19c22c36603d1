/*
 * Builds the two-byte frame that enables or disables the tamper switch.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 防拆开关: [33][1 on / 0 off].
 */
public class SetTamperSwitchPackage extends Package {
    private final boolean enable;

    public SetTamperSwitchPackage(boolean enable) {
        this.enable = enable;
    }

    @Override
    public byte[] getData() {
        // true is sent as 1 and false as 0.
        return new byte[]{33, (byte) (enable ? 1 : 0)};
    }
}
