/*
 * Holds a SIM card's Iccid and Sn strings and offers byteTransform, which copies a slice of a byte
 * array and renders it as upper-case hex.
 */
package com.drarito.IdReader.domain;

public class SimCard {
    private static final String TAG = "SimCard";
    private String Iccid;
    private String Sn;

    private static String bytesToHexString(byte[] bytes) {
        if (bytes == null)
            return null;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        int index = 0;
        while (index < bytes.length) {
            char[] dst = "0123456789ABCDEF".toCharArray();
            // Masking after the shift drops sign extension, so byte 0xA5 (-91) gives indices 10
            // and 5, written as "A5".
            int leftIndex = (bytes[index] >> 4) & 0x0f;
            sb.append(dst[leftIndex]);
            int rightIndex = bytes[index] & 0x0f;
            sb.append(dst[rightIndex]);
            index++;
        }
        return sb.toString();
    }

    public static String byteTransform(byte[] b, int from, int len) {
        if (b == null)
            return null;
        // A slice that runs past the end is shortened: with 10 bytes, from 6 and len 8, len
        // becomes 4 and 8 hex digits come back; if fewer than 2 bytes remain, the result is null.
        if (b.length < len + from) {
            len = b.length - from;
            if (len < 2)
                return null;
        }

        byte[] bLen = new byte[len];
        for (int i = 0; i < len; i++) {
            bLen[i] = b[from + i];
        }
        return bytesToHexString(bLen);
    }

    public String getIccid() {
        return Iccid;
    }

    public void setIccid(String Iccid) {
        this.Iccid = Iccid;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String Sn) {
        this.Sn = Sn;
    }
}
