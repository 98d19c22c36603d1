package com.welvavik.samrtlockb;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.welvavik.samrtlockb.utils.PreferenceUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import simulated.SimulatedLock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' host part: a fresh back-end replacement on loopback with the app's settings pointed
 * at it, one simulated lock in range, Bluetooth on and the permissions granted; waiting by pumping
 * the main looper; bridge calls made on a thread of their own, as the page's bridge thread does.
 */
public final class StandIns {

    public static final String MAC = "AA:BB:CC:DD:EE:01";
    public static final String SN = "0102030405060708";

    private StandIns() {
    }

    /** Shut the back-end down after the test. */
    public static BackendServer start(Application app) throws IOException {
        BackendServer backend = new BackendServer();
        String base = backend.start();
        backend.addLock(SN, MAC, "00112233445566778899AABBCCDDEEFF", "127.0.0.1", 25811);
        PreferenceUtil.saveSharedPreference(app, "h5_url", base + "h5/index.html");
        PreferenceUtil.saveSharedPreference(app, "wyf_api_server", backend.wyfUrl());
        PreferenceUtil.saveSharedPreference(app, "api_server", backend.apiUrl());
        PreferenceUtil.saveSharedPreference(app, "lock_api_server", backend.lockUrl());
        PreferenceUtil.saveSharedPreference(app, "idcard_server", "127.0.0.1");
        URLConstant.init(app);
        SimulatedLock.clear();
        SimulatedLock.add(MAC, SN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return backend;
    }

    /** Pumps the main looper (10 ms of its clock a round) until cond holds; fails after ms. */
    public static void waitFor(String what, long ms, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** Calls as the H5 page does, on its own thread, pumping until the call returns. */
    public static <T> T fromPage(Callable<T> call) throws Exception {
        Object[] result = new Object[2];
        Thread page = new Thread(() -> {
            try {
                result[0] = call.call();
            } catch (Exception | Error e) {
                result[1] = e;
            }
        }, "JavaBridge");
        page.start();
        waitFor("the bridge call", 10000, () -> !page.isAlive());
        if (result[1] != null) {
            throw new AssertionError("the bridge call threw", (Throwable) result[1]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public static void fromPage(Runnable call) throws Exception {
        fromPage(() -> {
            call.run();
            return null;
        });
    }
}
