/*
 * Builds the two-byte frame that sets the reader head's mode.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 设置读头模式: [8][type 1] (1 IC 卡, 2 指纹, 3 停止, 4 eID).
 */
public class ReadICCardFingerprintPackage extends Package {
    /**
     * Defaults to 0 if setType is never called, and only the low 8 bits are sent.
     */
    private int type;

    public ReadICCardFingerprintPackage setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public byte[] getData() {
        return new byte[]{8, (byte) type};
    }
}
