package com.drarito.IdReader.ble.batch;

import com.drarito.IdReader.ble.utils.ByteUtils;

/**
 * Hex text to bytes and back, upper-case, no separators.
 */
public class HexUtil {

    public static byte[] hexStrToByteArr(String hex) {
        return ByteUtils.stringToBytes(hex);
    }

    public static String byteArrToHexStr(byte[] data) {
        return ByteUtils.byteToString(data);
    }
}
