/*
 * Builds the three-byte frame that writes the upgrade flag together with a checksum byte.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 写升级标志位: [25][crc of the whole image 1][flag 1].
 */
public class UpdateFlagBitPackage extends Package {
    private final byte crc;
    private final int flag;

    public UpdateFlagBitPackage(byte crc, int flag) {
        this.crc = crc;
        this.flag = flag;
    }

    @Override
    public byte[] getData() {
        // crc is sent as given, and flag keeps only its low 8 bits.
        return new byte[]{25, crc, (byte) flag};
    }
}
