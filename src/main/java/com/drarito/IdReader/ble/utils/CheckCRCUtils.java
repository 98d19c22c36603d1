package com.drarito.IdReader.ble.utils;

/**
 * The one-byte check of the lock's BLE frames and firmware chunks. The lock's real algorithm is
 * not in the code; any deterministic 1-byte check that both ends share will do, and this is the
 * XOR of the bytes.
 */
public class CheckCRCUtils {

    /**
     * Check byte over buf[offset .. offset+count-1].
     */
    public static byte calcCrc(byte[] buf, int offset, int count) {
        byte crc = 0;
        for (int i = offset; i < offset + count; i++) {
            crc ^= buf[i];
        }
        return crc;
    }

    /**
     * True when the byte right after the range, buf[offset+count], is its check byte.
     */
    public static boolean checkCrc(byte[] buf, int offset, int count) {
        return calcCrc(buf, offset, count) == buf[offset + count];
    }
}
