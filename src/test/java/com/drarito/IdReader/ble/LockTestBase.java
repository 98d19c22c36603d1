/*
 * Gives every lock test the same Robolectric setup and the helpers to drive it. connectNewLock
 * empties the simulated lock registry, waits for the previous link to drop, adds a lock at MAC
 * with serial SN and connects to it. settle pumps the main looper, then takes LockManager's
 * mHolyReader monitor from another thread, which succeeds only once no job holds it. pump runs
 * queued main looper tasks, where BluetoothKit callbacks land, until a condition holds or a time
 * passes. off runs a blocking call on its own thread while the test thread keeps pumping. Rec
 * records one job's callbacks, and its factory methods build a listener of each type that feeds
 * it.
 */
package com.drarito.IdReader.ble;

import android.os.Looper;

import com.drarito.IdReader.ble.entity.FactoryTestInfo;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.entity.UnLockLogEntity;
import com.drarito.IdReader.ble.listener.*;
import com.drarito.IdReader.ble.utils.CheckCRCUtils;
import com.drarito.IdReader.domain.IdCard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import simulated.SimulatedLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the lock tests: each test gets a fresh simulated lock, connected, and ends once the lock
 * has answered the last command (Robolectric drops the main looper's queue between tests).
 * BLEManager, LockManager and the lock registry are process singletons, BluetoothKit's callbacks
 * come on the paused main looper, LockManager's work on pool threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockTestBase {
    /**
     * Address and serial of the lock each test starts connected to. Tests compare info fields and
     * scan results with them.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    static final String SN = "0102030405060708";

    /**
     * Replaced in every connectNewLock. Tests use it to change how the lock answers and to read
     * its state.
     */
    protected SimulatedLock lock;

    @Before
    public void connectNewLock() {
        // Once the old lock is gone, the previous test's link should drop. The test waits up to 5
        // s for that before adding a new lock.
        SimulatedLock.clear();
        pump(() -> !ble().isConnect(), 5000);
        assertFalse("old link still up", ble().isConnect());
        lock = SimulatedLock.add(MAC, SN);
        Rec r = new Rec();
        // connect's success hands over the LockManager. value() waits for it and fails on any fail
        // code.
        ble().connect(MAC, r.connect());
        assertTrue(r.value() instanceof LockManager);
    }

    @After
    public void settle() {
        // Runs main looper tasks for 100 ms, so callbacks still queued from the test get
        // delivered.
        pump(100);
        LockManager lm = lm();
        // getLockManager can return null, and then there is no monitor to wait on.
        if (lm != null) {
            // The synchronized block blocks its thread while any job holds mHolyReader. off keeps
            // pumping meanwhile, so the job's replies still arrive and it can finish. off fails
            // the test if the job does not finish within 10 s.
            off(() -> {
                synchronized (lm.mHolyReader) {
                    return true;
                }
            });
        }
    }

    /**
     * Each call fetches the process-wide BLEManager for the Robolectric application.
     */
    static BLEManager ble() {
        return BLEManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until done holds or ms pass. */
    static void pump(BooleanSupplier done, long ms) {
        // The deadline is only checked between rounds, so one long idle can overrun ms. The loop
        // ends quietly on timeout, and callers assert afterwards.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs every task due on the paused main looper, which is where queued callbacks are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static void pump(long ms) {
        // The condition is never true, so this always pumps for the full ms.
        pump(() -> false, ms);
    }

    /** payload framed as the lock frames it: [0xAA][length 2][payload][check byte]. */
    static byte[] frame(byte[] payload) {
        // Adds four bytes around the payload. For example, a 300-byte payload makes a 304-byte
        // frame with length bytes 0x01 and 0x2C.
        byte[] f = new byte[payload.length + 4];
        f[0] = (byte) 0xAA;
        // The length is big-endian: the high byte comes first, then the low byte.
        f[1] = (byte) (payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        // calcCrc starts at index 1, so the 0xAA header is outside the check.
        f[f.length - 1] = CheckCRCUtils.calcCrc(f, 1, f.length - 2);
        return f;
    }

    static LockManager lm() {
        // The LockManager of the current link as BLEManager holds it. settle allows for it being
        // null.
        return ble().getLockManager();
    }

    /** Runs a blocking call (one that waits for the lock) off the main thread, pumping meanwhile. */
    static <T> T off(Callable<T> call) {
        // Holds Object[]{result} on success or the thrown exception on failure. Wrapping the
        // result lets a null result be told apart from no result yet.
        AtomicReference<Object> out = new AtomicReference<>();
        new Thread(() -> {
            try {
                out.set(new Object[]{call.call()});
            } catch (Exception e) {
                out.set(e);
            }
        }).start();
        // The test thread pumps the main looper while waiting, so callbacks that the call waits on
        // can run. The wait is capped at 10 s.
        pump(() -> out.get() != null, 10000);
        // Fails if the call threw or has not ended. The message shows the exception, or null after
        // a timeout.
        assertTrue("call did not end: " + out.get(), out.get() instanceof Object[]);
        @SuppressWarnings("unchecked") T t = (T) ((Object[]) out.get())[0];
        return t;
    }

    /** What a listener heard: the success data and fail codes, in order. */
    static final class Rec {
        final List<Object> ok = new CopyOnWriteArrayList<>();
        final List<Integer> no = new CopyOnWriteArrayList<>();
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        /**
         * Set by the InitFactoryListener callback and polled by pump from the test thread, hence
         * volatile.
         */
        volatile boolean waitOk;

        void ok(Object data) {
            // Null data is stored as the string "null", so the success still counts in heard() and
            // shows in toString.
            ok.add(data == null ? "null" : data);
        }

        void no(int code) {
            no.add(code);
        }

        boolean heard() {
            // True after any callback, success or fail.
            return !ok.isEmpty() || !no.isEmpty();
        }

        Rec await() {
            // Waits up to 20 s for a callback and fails the test if none came.
            pump(this::heard, 20000);
            assertTrue("no callback", heard());
            return this;
        }

        /**
         * Returns the first success data after asserting no fail code was heard. Later successes
         * are ignored.
         */
        Object value() {
            await();
            assertEquals("fail codes", "[]", no.toString());
            return ok.get(0);
        }

        /**
         * Returns the first fail code after asserting no success was heard.
         */
        int code() {
            await();
            assertEquals("success", "[]", ok.toString());
            return no.get(0);
        }

        /**
         * Each factory from here on returns a listener of one type. Its success adds the data to
         * ok and its fail adds the code to no, while the first int of success and the fail message
         * are dropped.
         */
        ConnectListener connect() {
            return new ConnectListener() { public void success(int t, LockManager d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        VerifyAuthorizationListener verify() {
            return new VerifyAuthorizationListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        GetLockInfoListener info() {
            return new GetLockInfoListener() { public void success(int t, LockInfoEntity d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        ClockAlignmentListener clock() {
            return new ClockAlignmentListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        InitFactoryListener initFactory() {
            return new InitFactoryListener() {
                public void success(int t, Object d) { ok(d); }
                public void fail(int c, String m) { no(c); }
                public void waitInitSuccess() { waitOk = true; }
            };
        }

        InitInstallListener initInstall() {
            return new InitInstallListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        /**
         * Both success forms, the count and the log list, go into ok.
         */
        GetUnLockLogListener log() {
            return new GetUnLockLogListener() {
                public void success(int t, int count) { ok(count); }
                public void success(int t, List<UnLockLogEntity> d) { ok(d); }
                public void fail(int c, String m) { no(c); }
            };
        }

        ClearOpenLogListener clearLog() {
            return new ClearOpenLogListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        WriteAuthInfoListener write() {
            return new WriteAuthInfoListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        RemoveAutoInfoListener remove() {
            return new RemoveAutoInfoListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        EnableUserListener enable() {
            return new EnableUserListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        ReadICCardFingerprintListener readIc() {
            return new ReadICCardFingerprintListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        QueryReadICCardFigerprintListener query() {
            // Both success forms, card data and raw bytes, go into ok.
            return new QueryReadICCardFigerprintListener() {
                public void success(int t, IdCard d) { ok(d); }
                public void success(int t, byte[] d) { ok(d); }
                public void fail(int c, String m) { no(c); }
            };
        }

        StopReadICCardFingerprintListener stopIc() {
            return new StopReadICCardFingerprintListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        ReadIDCardListener readId() {
            return new ReadIDCardListener() {
                public void success(int t, IdCard d) { ok(d); }
                public void fail(int c, String m) { no(c); }
                // Only countDown is kept; what and msg are dropped.
                public void progress(int what, String msg, int countDown) { progress.add(countDown); }
            };
        }

        StopReadIDCardListener stopId() {
            return new StopReadIDCardListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        ReaderEIDListener eid() {
            return new ReaderEIDListener() { public void success(int t, IdCard d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        StopReadEIDListener stopEid() {
            return new StopReadEIDListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        KeepRouseListener rouse() {
            return new KeepRouseListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        ShowMsgListener msg() {
            return new ShowMsgListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        SetConfigListener config() {
            return new SetConfigListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        SetNetworkConfigListener network() {
            return new SetNetworkConfigListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        SetMacAddressListener mac() {
            return new SetMacAddressListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        SetTamperSwitchAddressListener tamper() {
            return new SetTamperSwitchAddressListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        SetLogSwitchListener logSwitch() {
            return new SetLogSwitchListener() { public void success(int t, Object d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        QueryChipCodeListener chip() {
            return new QueryChipCodeListener() { public void success(int t, String d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        GetFactoryTestInfoListener factory() {
            return new GetFactoryTestInfoListener() { public void success(int t, FactoryTestInfo d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        WriteFingerprintListener writeFinger() {
            return new WriteFingerprintListener() {
                public void success(int t, Object d) { ok(d); }
                public void fail(int c, String m) { no(c); }
                // Percentages go into progress in the order reported, which tests compare as a
                // whole list.
                public void progress(int p) { progress.add(p); }
            };
        }

        ReadFingerFeatureListener feature() {
            return new ReadFingerFeatureListener() { public void success(int t, byte[] d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        ReadFingerImageListener image() {
            return new ReadFingerImageListener() { public void success(int t, byte[] d) { ok(d); } public void fail(int c, String m) { no(c); } };
        }

        FirewareUpdateListener update() {
            return new FirewareUpdateListener() {
                public void success(int t, Object d) { ok(d); }
                public void fail(int c, String m) { no(c); }
                // Update progress shares the progress list with the other listeners, so a test
                // should read it from one job's Rec only.
                public void progress(int p) { progress.add(p); }
            };
        }
    }
}
