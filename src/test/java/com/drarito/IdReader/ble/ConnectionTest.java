/*
 * Tests the BLEManager link to simulated locks: a scan that finds the lock the base class added, a
 * link that stays up until disconnect, a drop when the lock leaves range, and a link closed when
 * notifications cannot be enabled. Each test starts from the connected lock that LockTestBase sets
 * up. Results come in through Rec or through lists that listener callbacks fill.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.listener.ConnectionStateListener;
import com.drarito.IdReader.ble.listener.SearchListener;
import com.inuker.bluetooth.library.search.SearchResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import simulated.SimulatedLock;

import static org.junit.Assert.*;

/** search, connect / disconnect / isConnect, and a link the lock drops. */
public class ConnectionTest extends LockTestBase {
    @Test
    public void searchReportsTheLocksInRange() {
        // Callbacks run while pump is driving the main looper, so a thread-safe list collects
        // them.
        List<SearchResult> seen = new CopyOnWriteArrayList<>();
        ble().search(new SearchListener() {
            public void search(SearchResult r) { seen.add(r); }
            public void finish() { }
            public void fail(int code, String msg) { }
        });
        pump(() -> !seen.isEmpty(), 5000);
        // The scan is stopped once one result has arrived and before the assertions, so it does
        // not keep running into later tests.
        ClientManager.getClient(RuntimeEnvironment.getApplication()).stopSearch();
        // The first result is the lock that connectNewLock added at MAC.
        assertEquals(MAC, seen.get(0).getAddress());
        assertEquals("VL0708", seen.get(0).getName());
    }

    @Test
    public void connectedUntilDisconnect() {
        assertTrue(ble().isConnect());
        assertEquals(MAC, ble().getCurDeviceMacAddress());
        Rec again = new Rec();
        // Connecting again while the link is up fails with 1, and the existing link stays.
        ble().connect(MAC, again.connect());
        assertEquals(1, again.code());

        ble().disconnect();
        assertFalse(ble().isConnect());
        Rec info = new Rec();
        // After disconnect, a job fails with 7, the no-link code.
        lm().getLockInfo(info.info());
        assertEquals(7, info.code());
    }

    @Test
    public void aLockLeavingRangeIsReported() {
        List<Integer> states = new CopyOnWriteArrayList<>();
        ble().setConnectionStateListener(new ConnectionStateListener() {
            public void connectStateChange(int status) { states.add(status); }
        });
        // Taking the lock out of range drops the link, and the listener hears exactly one change,
        // 32.
        lock.setInRange(false);
        pump(() -> !states.isEmpty(), 5000);
        // Cleared so the listener on the shared BLEManager does not carry over into later tests.
        ble().setConnectionStateListener(null);
        assertEquals("[32]", states.toString());
        assertFalse(ble().isConnect());
    }

    @Test
    public void aLinkWhoseNotificationsFailIsClosed() {
        // The base lock's link goes first, so the second lock is the only one being connected.
        ble().disconnect();
        SimulatedLock other = SimulatedLock.add("AA:BB:CC:DD:EE:02", "0102030405060709");
        // With notifications refused, connect reports 1, and the link is closed on both the lock's
        // side and BLEManager's side.
        other.setNotifyRefused(true);
        Rec r = new Rec();
        ble().connect(other.getMac(), r.connect());
        assertEquals(1, r.code());
        assertFalse(other.isConnected());
        assertFalse(ble().isConnect());
    }
}
