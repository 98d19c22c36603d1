/*
 * Builds the five-byte request for one part of a stored fingerprint image.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 读指纹图像分包: [43][fingerIndex 2][totalParts 1, 26][partNo 1, from 1].
 */
public class ReadFingerImagePackage extends Package {
    private final int fingerIndex;
    private final int totalParts;
    private final int partNo;

    public ReadFingerImagePackage(int fingerIndex, int totalParts, int partNo) {
        this.fingerIndex = fingerIndex;
        this.totalParts = totalParts;
        this.partNo = partNo;
    }

    @Override
    public byte[] getData() {
        // Finger index 5, part 2 of 26 gives 2B 00 05 1A 02. The index keeps only its low 16 bits.
        return ByteBuffer.allocate(5).put((byte) 43).putShort((short) fingerIndex).put((byte) totalParts).put((byte) partNo).array();
    }
}
