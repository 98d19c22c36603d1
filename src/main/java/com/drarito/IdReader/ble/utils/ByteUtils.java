package com.drarito.IdReader.ble.utils;

import com.drarito.IdReader.utils.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the lock protocol. Multi-byte numbers are big-endian.
 */
public class ByteUtils {

    /**
     * Upper-case hex, two digits a byte, no separators; null gives "".
     */
    public static String byteToString(byte[] data) {
        if (data == null) {
            return "";
        }
        return StringUtils.ByteArrayToHexString(data);
    }

    /**
     * The inverse of byteToString: "0AFF" gives {0x0A, (byte) 0xFF}.
     */
    public static byte[] stringToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    /**
     * len bytes from off; a range past the end throws.
     */
    public static byte[] byteCut(byte[] src, int off, int len) {
        byte[] data = new byte[len];
        System.arraycopy(src, off, data, 0, len);
        return data;
    }

    public static byte[] byteCut(byte[] src, int off) {
        return byteCut(src, off, src.length - off);
    }

    /**
     * The bytes from index from up to and including index to.
     */
    public static byte[] getBytes(byte[] src, int from, int to) {
        return byteCut(src, from, to - from + 1);
    }

    /**
     * Big-endian value of 1 to 4 bytes.
     */
    public static int byteArrayToInt(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * Unsigned big-endian value of the first 2 bytes, 0..65535.
     */
    public static int byteArrayToShort(byte[] data) {
        return ((data[0] & 0xff) << 8) | (data[1] & 0xff);
    }

    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Six bytes as "AA:BB:CC:DD:EE:FF".
     */
    public static String byteToMacAddress(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * The array without its trailing 0x00 bytes.
     */
    public static byte[] trimEndZero(byte[] data) {
        int len = data.length;
        while (len > 0 && data[len - 1] == 0) {
            len--;
        }
        return byteCut(data, 0, len);
    }

    /**
     * ASCII text of a zero-padded field.
     */
    public static String bytesToAscii(byte[] data) {
        return new String(trimEndZero(data), StandardCharsets.US_ASCII);
    }
}
