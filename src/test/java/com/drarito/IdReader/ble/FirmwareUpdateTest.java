/*
 * Runs firewareUpdate against the simulated lock from a byte array and from a file. It checks the
 * progress steps, the version the lock ends on and the link afterwards. A third test withholds the
 * lock's answer to one command and expects the update to stop with 6 while the old version stays.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.protocol.EnterUpdateModePackage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/** firewareUpdate from bytes (the lock restarts into update mode first) and from a file. */
public class FirmwareUpdateTest extends LockTestBase {
    /**
     * Patterned image bytes of the given length, so the lock's received image is not all zeros.
     */
    private static byte[] image(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 13 + 1);
        }
        return data;
    }

    @Test
    public void bytesUpdateReconnectsInUpdateModeAndEndsOnTheNewVersion() {
        Rec r = new Rec();
        lm().firewareUpdate("5.0.1", image(1200), r.update());
        r.value();
        // 1200 bytes go over in three steps: 41, 83 and 100.
        assertEquals("[41, 83, 100]", r.progress.toString());
        assertEquals("5.0.1", lock.getFirmware());
        assertTrue(ble().isConnect());
    }

    @Test
    public void fileUpdateOnALockAlreadyInUpdateMode() throws Exception {
        // sendCmd blocks until the reply comes, so it runs through off. The reply's first byte
        // must be 26 before the file update starts.
        byte[] reply = off(() -> lm().mHolyReader.sendCmd(new EnterUpdateModePackage("4.3.1"), null));
        assertEquals(26, reply[0]);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image(700));
        }
        Rec r = new Rec();
        lm().firewareUpdate("4.3.1", file.getPath(), r.update());
        r.value();
        // 700 bytes take two steps: 71 and 100.
        assertEquals("[71, 100]", r.progress.toString());
        assertEquals("4.3.1", lock.getFirmware());
    }

    @Test
    public void anUnansweredModeCheckStopsTheUpdate() {
        // The lock leaves its next command 28 unanswered, which makes firewareUpdate report 6.
        lock.dropNext(28);
        Rec r = new Rec();
        lm().firewareUpdate("5.0.1", image(1200), r.update());
        assertEquals(6, r.code());
        // The lock keeps the version it started this test with.
        assertEquals("4.3.0", lock.getFirmware());
    }
}
