/*
 * Builds the five-byte request for one part of a stored fingerprint feature.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 读指纹特征分包: [42][fingerIndex 2][totalParts 1, 3][partNo 1, from 1].
 */
public class ReadFingerFeaturePackage extends Package {
    private final int fingerIndex;
    private final int totalParts;
    private final int partNo;

    public ReadFingerFeaturePackage(int fingerIndex, int totalParts, int partNo) {
        this.fingerIndex = fingerIndex;
        this.totalParts = totalParts;
        this.partNo = partNo;
    }

    @Override
    public byte[] getData() {
        // Finger index 5, part 2 of 3 gives 2A 00 05 03 02. The index keeps only its low 16 bits.
        return ByteBuffer.allocate(5).put((byte) 42).putShort((short) fingerIndex).put((byte) totalParts).put((byte) partNo).array();
    }
}
