/*
 * Robolectric test of HolyReader.bluetoothReadCard reading through a lock's card reader. setUp
 * starts a local IdReaderServer, stores its address for the reader, registers one SimulatedLock
 * and connects to it through BLEManager. It keeps the LockManager the connection returns. Each
 * test optionally places a card on the lock, then reads through that LockManager's HolyReader and
 * checks the result code and card fields.
 */
package com.drarito.IdReader.ble;

import android.content.Context;
import android.os.Looper;

import com.drarito.IdReader.HolyConstant;
import com.drarito.IdReader.HolyReader;
import com.drarito.IdReader.ReadResult;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import idreader.IdReaderServer;
import simulated.SimulatedLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HolyReader.bluetoothReadCard on the connected lock's reader, relayed through the simulated lock. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReadCardTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String DN = "00112233445566778899AABBCCDDEEFF00112233445566778899AABBCCDDEEFF";

    private SimulatedLock lock;
    private LockManager lockManager;
    private IdReaderServer server;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        server = new IdReaderServer(0);
        SPUtils.getInstance(ctx).put(HolyConstant.DEFAULT_SERVER_IP_KEY, "127.0.0.1");
        SPUtils.getInstance(ctx).put(HolyConstant.DEFAULT_SERVER_PORT_KEY, (long) server.getPort());
        // Clears locks left from earlier tests, then idles the main looper so anything the
        // clearing posted has run before the new lock is added.
        SimulatedLock.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // Registers a lock at MAC with the key string "0102030405060708".
        lock = SimulatedLock.add(MAC, "0102030405060708");
        // Holds either the connected LockManager or the failure message, whichever callback runs
        // first.
        final AtomicReference<Object> r = new AtomicReference<>();
        BLEManager.getInstance(ctx).connect(MAC, new ConnectListener() {
            public void success(int type, LockManager data) {
                r.set(data);
            }

            public void fail(int code, String msg) {
                r.set(msg);
            }
        });
        // Polls for up to 15 seconds, idling the main looper where the connection callbacks run.
        long end = System.currentTimeMillis() + 15000;
        while (r.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // On failure the assertion message shows the stored failure text. A timeout shows "null".
        assertTrue(String.valueOf(r.get()), r.get() instanceof LockManager);
        lockManager = (LockManager) r.get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void readsTheCardOnTheLock() throws Exception {
        // Places a card on the lock's reader with these fields. The test then checks the name,
        // number, gender and DN it reads back.
        lock.presentIdCard("李四", '2', "01", "19850203", "上海市某路2号", "310101198502031247",
                "某公安局", "20150101", "20350101", DN, null);
        ReadResult r = read();
        assertEquals(r.msg, HolyReader.RESULT_SUCCESS, r.code);
        assertEquals("李四", r.card.getName());
        assertEquals("310101198502031247", r.card.getNumber());
        assertEquals("女", r.card.getGender());
        assertEquals(DN, r.card.getDn());
    }

    @Test
    public void noCardOnTheLock() throws Exception {
        // No card was presented, so the reader finds none.
        assertEquals(HolyReader.RESULT_FINDCARD_NO_CARD, read().code);
    }

    private ReadResult read() throws Exception {
        ReadResult r = new ReadResult();
        // Reads through the HolyReader owned by the connected LockManager, passing the lock's MAC
        // and 0 as given.
        lockManager.mHolyReader.bluetoothReadCard(MAC, r, 0);
        return r.await();
    }
}
