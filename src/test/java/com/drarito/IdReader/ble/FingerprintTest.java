/*
 * Writes fingerprint templates to the simulated lock in parts and reads them back, checking the
 * progress steps and the zero padding of the last part. It also reads back a sensor image that was
 * given to the lock directly.
 */
package com.drarito.IdReader.ble;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

/** writeFingerprintData, readFingerprintFeature, readFingerprintImage. */
public class FingerprintTest extends LockTestBase {
    /**
     * Patterned, mostly non-zero bytes, so a shifted or dropped byte shows up in the array
     * comparison.
     */
    private static byte[] pattern(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 7 + 3);
        }
        return data;
    }

    private byte[] readFeature(int fingerId) {
        Rec r = new Rec();
        lm().readFingerprintFeature(fingerId, r.feature());
        return (byte[]) r.value();
    }

    @Test
    public void aWrittenTemplateReadsBackPaddedToWholeParts() {
        byte[] template = pattern(600);
        Rec r = new Rec();
        lm().writeFingerprintData(21, 0x0107, template, r.writeFinger());
        assertEquals("指纹数据写入完成", r.value());
        // 600 bytes go over in three parts, reported as 33, 66 and 100.
        assertEquals("[33, 66, 100]", r.progress.toString());

        byte[] back = readFeature(0x0107);
        // 660 bytes are read back: three parts of 220, where the last part holds 160 bytes of
        // template and 60 zero bytes.
        assertEquals(660, back.length);
        assertArrayEquals(template, Arrays.copyOf(back, 600));
        assertArrayEquals(new byte[60], Arrays.copyOfRange(back, 600, 660));
    }

    @Test
    public void aRefusedPartRestartsTheTransfer() {
        byte[] template = pattern(440);
        // The first part is refused. 440 bytes still finish in two steps, 50 and 100, and they
        // fill two 220-byte parts exactly, so nothing is padded.
        lock.failNext(4);
        Rec r = new Rec();
        lm().writeFingerprintData(21, 9, template, r.writeFinger());
        // Waits for success and fails on any fail code.
        r.value();
        assertEquals("[50, 100]", r.progress.toString());
        assertArrayEquals(template, readFeature(9));
    }

    @Test
    public void readFingerprintImageGivesTheSensorImage() {
        byte[] image = pattern(2600);
        lock.setFingerImage(3, image);
        Rec r = new Rec();
        lm().readFingerprintImage(3, r.image());
        assertArrayEquals(image, (byte[]) r.value());
    }
}
