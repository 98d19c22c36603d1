/*
 * Serializes a batch of user authorizations into one frame for the lock. The constructor only
 * stores its arguments. getData() walks the item maps in list order, reads each value by a fixed
 * key, and writes it big-endian through a DataOutputStream backed by an in-memory buffer. The list
 * and maps are kept as passed, so any change made to them before getData() shows up in the bytes.
 */
package com.drarito.IdReader.ble.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * 批量写授权 (at most 5 users):
 * [30][updateTime 4 s][actualTime 4 s][unlockType 1][flags 1: bit0 isOldVersion, bit1
 * supportMultiValid][count 1], then per user: userId 4, isPinCode 1, pinCode, isFingerprintCode 1,
 * fingerprintCode, isIcCode 1, icCode, idCode, status 1, useStartTime 4 s, useEndTime 4 s,
 * authenticationTime 4 s, frequency 4, frequencyMode 1, nextVerifyTime 4 s, userType 1.
 * Codes are ASCII with a 2-byte length before them. updateTime and the item times arrive in ms
 * and are sent in seconds (divided by 1000 here); actualTimeSec is already in seconds.
 */
public class BatchWriteAuthInfoPackage extends Package {
    /**
     * Milliseconds: 90500 is sent as 90, and the remainder is dropped.
     */
    private final long updateTime;
    private final long actualTimeSec;
    private final int unlockType;
    private final List<HashMap<String, Object>> items;
    private final boolean isOldVersion;
    private final boolean supportMultiValid;

    public BatchWriteAuthInfoPackage(long updateTime, long actualTimeSec, int unlockType, List<HashMap<String, Object>> items,
                                     boolean isOldVersion, boolean supportMultiValid) {
        this.updateTime = updateTime;
        this.actualTimeSec = actualTimeSec;
        this.unlockType = unlockType;
        this.items = items;
        this.isOldVersion = isOldVersion;
        this.supportMultiValid = supportMultiValid;
    }

    @Override
    public byte[] getData() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(30);
            out.writeInt((int) (updateTime / 1000));
            out.writeInt((int) actualTimeSec);
            out.writeByte(unlockType);
            // Both flags true give 1 | 2 = 3, and only supportMultiValid gives 2.
            out.writeByte((isOldVersion ? 1 : 0) | (supportMultiValid ? 2 : 0));
            // The count is a single byte, so only the low 8 bits of the list size are sent.
            out.writeByte(items.size());
            for (HashMap<String, Object> item : items) {
                // A missing key or a non-numeric value reads as 0. Each number is cut to its field
                // width, so a userId beyond int range keeps only its low 32 bits.
                out.writeInt((int) num(item.get("userId")));
                out.writeByte((int) num(item.get("isPinCode")));
                text(out, item.get("pinCode"));
                out.writeByte((int) num(item.get("isFingerprintCode")));
                text(out, item.get("fingerprintCode"));
                out.writeByte((int) num(item.get("isIcCode")));
                text(out, item.get("icCode"));
                text(out, item.get("idCode"));
                out.writeByte((int) num(item.get("status")));
                out.writeInt((int) (num(item.get("useStartTime")) / 1000));
                out.writeInt((int) (num(item.get("useEndTime")) / 1000));
                out.writeInt((int) (num(item.get("authenticationTime")) / 1000));
                out.writeInt((int) num(item.get("frequency")));
                out.writeByte((int) num(item.get("frequencyMode")));
                out.writeInt((int) (num(item.get("nextVerifyTime")) / 1000));
                out.writeByte((int) num(item.get("userType")));
            }
        } catch (IOException e) {
            // DataOutputStream declares IOException even though it writes to an in-memory
            // ByteArrayOutputStream here, and any such failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static void text(DataOutputStream out, Object value) throws IOException {
        // A null code gives a zero-length field, and characters outside ASCII become '?' bytes.
        // Each code takes 2 bytes plus its length, so a user whose codes are all empty adds 38
        // bytes after the 12-byte header.
        byte[] b = value == null ? new byte[0] : value.toString().getBytes(StandardCharsets.US_ASCII);
        out.writeShort(b.length);
        out.write(b);
    }
}
