/*
 * Formats bytes as two-digit hex, either spaced and uppercase or run together. Each byte is masked
 * to 0..255 first, so negative bytes print as 80 to FF.
 */
package com.drarito.IdReader.utils;

public class StringUtils {
    public static String toHex(byte[] data) {
        return toHex(data, 0);
    }

    /**
     * A length of 0 means the whole array. Each byte gets a leading space, so 0x01, 0xAB gives "
     * 01 AB".
     */
    public static String toHex(byte[] data, int length) {
        if (length == 0) length = data.length;
        String string = "";
        for (int n = 0; n < length; n++) {
            string += " " + byteToHex(data[n]).toUpperCase();
        }
        return string;
    }

    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        return hex;
    }

    /**
     * Builds uppercase hex with no separators by appending the high nibble and then the low nibble
     * for each byte, so 0x1F gives "1F".
     */
    public static String ByteArrayToHexString(byte[] bytes) {
        String strNibble = "";
        String strTemp = "";
        String[] strSymbol = new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        for (int i = 0; i < bytes.length; i++) {
            strNibble = strTemp;
            strTemp = strSymbol[(bytes[i] & 240) >> 4 & 15];
            strTemp = strNibble + strTemp;
            strTemp = strTemp + strSymbol[(bytes[i] & 15)];
        }
        return strTemp;
    }
}
