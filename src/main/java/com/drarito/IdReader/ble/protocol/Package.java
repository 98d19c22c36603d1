package com.drarito.IdReader.ble.protocol;

import com.drarito.IdReader.ble.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

/**
 * A lock command before transport framing: byte 0 is the command code, the fields follow
 * big-endian in a fixed layout. getData() builds the bytes anew on every call and changes nothing.
 */
public abstract class Package {
    public abstract byte[] getData();

    /**
     * ASCII text cut or zero-padded to width bytes; null gives zeros.
     */
    protected static byte[] ascii(String s, int width) {
        byte[] out = new byte[width];
        if (s != null) {
            byte[] b = s.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(b, 0, out, 0, Math.min(b.length, width));
        }
        return out;
    }

    /**
     * Hex text (e.g. a lock serial number) as width bytes, cut or zero-padded at the end.
     */
    protected static byte[] hex(String s, int width) {
        byte[] out = new byte[width];
        if (s != null && s.length() > 0) {
            byte[] b = ByteUtils.stringToBytes(s);
            System.arraycopy(b, 0, out, 0, Math.min(b.length, width));
        }
        return out;
    }
}
