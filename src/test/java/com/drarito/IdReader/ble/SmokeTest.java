package com.drarito.IdReader.ble;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Looper;

import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import simulated.SimulatedLock;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void connectsAndReadsInfo() throws Exception {
        SimulatedLock.clear();
        SimulatedLock.add("AA:BB:CC:DD:EE:01", "0102030405060708");
        Application app = RuntimeEnvironment.getApplication();
        BLEManager ble = BLEManager.getInstance(app);
        AtomicReference<Object> r = new AtomicReference<>();
        ble.connect("AA:BB:CC:DD:EE:01", new ConnectListener() {
            public void success(int type, LockManager data) { r.set(data); }
            public void fail(int code, String msg) { r.set(msg); }
        });
        long end = System.currentTimeMillis() + 15000;
        while (r.get() == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5); }
        assertTrue(String.valueOf(r.get()), r.get() instanceof LockManager);
        AtomicReference<Object> info = new AtomicReference<>();
        ble.getLockManager().getLockInfo(new GetLockInfoListener() {
            public void success(int type, LockInfoEntity data) { info.set(data); }
            public void fail(int code, String msg) { info.set(msg); }
        });
        end = System.currentTimeMillis() + 15000;
        while (info.get() == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5); }
        assertEquals("0102030405060708", ((LockInfoEntity) info.get()).getSn());
    }
}
