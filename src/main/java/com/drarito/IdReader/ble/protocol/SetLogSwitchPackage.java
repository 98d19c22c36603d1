/*
 * Builds the two-byte frame that turns the lock's log on or off.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 日志开关: [39][1 on / 0 off].
 */
public class SetLogSwitchPackage extends Package {
    private final int enable;

    public SetLogSwitchPackage(int enable) {
        this.enable = enable;
    }

    @Override
    public byte[] getData() {
        // Only the low 8 bits of enable are sent.
        return new byte[]{39, (byte) enable};
    }
}
