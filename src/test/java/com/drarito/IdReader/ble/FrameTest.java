/*
 * Tests BLEManager's AA framing against the simulated lock. A long write must reach the lock and
 * be answered. Incoming chunks fed to receive must be joined into one payload. A frame with a bad
 * check byte, or a chunk that runs past the declared length, must be dropped, and the next good
 * frame must still get through. A ReceiveNotifyListener is added before each test and removed
 * after it, and it collects every payload BLEManager delivers.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.listener.ReceiveNotifyListener;
import com.drarito.IdReader.ble.listener.WriteDataListener;
import com.drarito.IdReader.ble.param.AppParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** BLEManager's AA frames: length bytes and check byte on the way out, reassembly and rejects on the way in. */
public class FrameTest extends LockTestBase {
    /**
     * Thread-safe because payloads are added from callbacks while the test thread reads the list.
     */
    private final List<byte[]> heard = new CopyOnWriteArrayList<>();
    private final ReceiveNotifyListener listener = new ReceiveNotifyListener() {
        public void receive(byte[] data) { heard.add(data); }
    };

    /**
     * Removed again in stopListening, so the shared BLEManager does not keep listeners from
     * earlier tests.
     */
    @Before
    public void listen() {
        ble().addReceiveNotifyListener(listener);
    }

    @After
    public void stopListening() {
        ble().removeReceiveNotifyListener(listener);
    }

    private static byte[] pattern(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 5 + 2);
        }
        return data;
    }

    @Test
    public void aLongCommandGoesOutInChunksAsOneFrame() {
        // A 300-byte command with first byte 6 and second byte 42, the rest zeros. The lock shows
        // message 42 and answers with the one-byte payload {6}.
        byte[] payload = new byte[300];
        payload[0] = 6;
        payload[1] = 42;
        Rec sent = new Rec();
        ble().write(AppParams.CLIENT_CHARACTERISTIC_CONFIG, payload, new WriteDataListener() {
            public void success(int t, Object d) { sent.ok(d); }
            public void fail(int c, String m) { sent.no(c); }
        });
        // Write success comes first, then the test waits for the lock's reply.
        sent.value();
        pump(() -> !heard.isEmpty(), 5000);
        assertEquals(42, lock.getShownMsg());
        assertArrayEquals(new byte[]{6}, heard.get(0));
    }

    @Test
    public void aReplySplitOverChunksIsJoined() {
        byte[] payload = pattern(300);
        byte[] f = frame(payload);
        // The 304-byte frame arrives split at 100 and 250. Nothing is delivered until the last
        // chunk completes the declared length.
        ble().receive(Arrays.copyOfRange(f, 0, 100));
        ble().receive(Arrays.copyOfRange(f, 100, 250));
        assertTrue(heard.isEmpty());
        ble().receive(Arrays.copyOfRange(f, 250, f.length));
        assertEquals(1, heard.size());
        assertArrayEquals(payload, heard.get(0));
    }

    @Test
    public void aFrameWithABadCheckByteIsDropped() {
        byte[] f = frame(pattern(12));
        // Flipping the low bit of the check byte leaves the length intact but breaks the check.
        f[f.length - 1] ^= 1;
        ble().receive(f);
        assertTrue(heard.isEmpty());
        // The good frame right after must still be delivered, so the dropped frame left no partial
        // state.
        ble().receive(frame(pattern(12)));
        assertArrayEquals(pattern(12), heard.get(0));
    }

    @Test
    public void aChunkRunningPastTheLengthDropsTheFrame() {
        byte[] f = frame(pattern(10));
        // 9 bytes of a 14-byte frame, then 6 extra bytes, reach 15 and run past the length. Then
        // the frame's remaining 5 bytes come.
        ble().receive(Arrays.copyOfRange(f, 0, 9));
        ble().receive(new byte[6]);
        ble().receive(Arrays.copyOfRange(f, 9, f.length));
        // The leftover tail must not be taken as a frame either.
        assertTrue(heard.isEmpty());
        // A whole frame afterwards is delivered once.
        ble().receive(f);
        assertEquals(1, heard.size());
        assertArrayEquals(pattern(10), heard.get(0));
    }
}
