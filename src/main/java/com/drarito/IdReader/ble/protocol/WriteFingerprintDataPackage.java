/*
 * Builds one part of a fingerprint template upload, with its position among all parts.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 写指纹模板分包: [40][id 4][fingerId 2][totalParts 1][partNo 1, from 1][partLen 2][part].
 */
public class WriteFingerprintDataPackage extends Package {
    private final long id;
    /**
     * Only the first 2 bytes are sent, and a shorter array makes getData() throw.
     */
    private final byte[] fingerId;
    private final int totalParts;
    private final int partNo;
    /**
     * Sent as given rather than derived from part.length. Only its first 2 bytes are used.
     */
    private final byte[] partLen;
    private final byte[] part;

    public WriteFingerprintDataPackage(long id, byte[] fingerId, int totalParts, int partNo, byte[] partLen, byte[] part) {
        this.id = id;
        this.fingerId = fingerId;
        this.totalParts = totalParts;
        this.partNo = partNo;
        this.partLen = partLen;
        this.part = part;
    }

    @Override
    public byte[] getData() {
        // 11 = 1 + 4 + 2 + 1 + 1 + 2 header bytes, followed by all of part. Only the low 32 bits
        // of id are sent.
        return ByteBuffer.allocate(11 + part.length).put((byte) 40).putInt((int) id).put(fingerId, 0, 2)
                .put((byte) totalParts).put((byte) partNo).put(partLen, 0, 2).put(part).array();
    }
}
