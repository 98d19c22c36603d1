/*
 * Provides, for each lock-screen test, a fresh back-end and simulated lock, plus helpers that
 * drive the main looper. startWorld starts a BackendServer, points the three server preferences at
 * it and re-inits URLConstant, turns Bluetooth on, adds one simulated lock and registers it with a
 * member on the server. It also puts a User with that member's id into AppManager. stopWorld
 * clears the locks and shuts the server down. connect, loadingText and pumpFor all rest on
 * waitFor, which alternates idling the main looper with short real sleeps until a condition holds
 * or 15 s pass.
 */
package com.welvavik.samrtlockb.activitiy;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.LockManager;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.google.gson.Gson;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.URLConstant;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.bean.User;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import simulated.SimulatedLock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock-management screens' world: the replacement back-end on loopback with one lock and one
 * member authorized on it (logged in), the simulated lock in range, Bluetooth on.
 */
public abstract class LockScreenTestBase {

    /**
     * MAC and SN are given both to SimulatedLock.add and to backend.addLock, so the lock the app
     * reaches is the one the server knows.
     */
    static final String MAC = "AA:BB:CC:DD:EE:05";
    static final String SN = "0102030405060708";
    /**
     * The member's ID number, reused as the identityCard of every smartLock built here.
     */
    static final String ID_NO = "110101199001011234";

    Application app;
    BackendServer backend;
    SimulatedLock lock;
    BackendServer.Member member;

    @Before
    public void startWorld() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendServer();
        backend.start();
        // All three addresses are saved before URLConstant.init, which runs last.
        PreferenceUtil.saveSharedPreference(app, "wyf_api_server", backend.wyfUrl());
        PreferenceUtil.saveSharedPreference(app, "api_server", backend.apiUrl());
        PreferenceUtil.saveSharedPreference(app, "lock_api_server", backend.lockUrl());
        URLConstant.init(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The simulated-lock registry is static, so it is cleared before adding this test's lock.
        SimulatedLock.clear();
        lock = SimulatedLock.add(MAC, SN);
        backend.addLock(SN, MAC, "00112233445566778899AABBCCDDEEFF", "127.0.0.1", 25811);
        member = backend.addMember(SN, "张三", ID_NO, "13800000000", null);
        // The logged-in user holds only the member id, as a string.
        User user = new User();
        user.setMemberId(String.valueOf(member.id));
        AppManager.getInstance().addUser(user);
    }

    @After
    public void stopWorld() throws Exception {
        SimulatedLock.clear();
        backend.shutdown();
    }

    /** Connects BLEManager to the simulated lock, as the screens that come before these do. */
    LockManager connect() {
        // A one-element array lets the anonymous listener hand its result back to this method.
        final LockManager[] connected = new LockManager[1];
        BLEManager ble = BLEManager.getInstance(app);
        // An existing connection is dropped before connecting again.
        if (ble.isConnect()) {
            ble.disconnect();
        }
        ble.connect(MAC, new ConnectListener() {
            @Override
            public void success(int code, LockManager lockManager) {
                connected[0] = lockManager;
            }

            // A failure is ignored, so waitFor below ends in its 15 s "timed out" assertion.
            @Override
            public void fail(int code, String msg) {
            }
        });
        waitFor(() -> connected[0] != null);
        return connected[0];
    }

    /** The lock as the server describes it to the app, for the "smartlock" extra. */
    static SmartLock smartLock(String serialNo, String fingerprintCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("serialNo", serialNo);
        map.put("mac", MAC);
        map.put("identityCard", ID_NO);
        map.put("fingerprintCode", fingerprintCode);
        map.put("status", 1);
        // The lock's use window runs from one hour ago to one hour ahead, so the current time
        // falls inside it.
        map.put("useStartTime", System.currentTimeMillis() - 3600_000L);
        map.put("useEndTime", System.currentTimeMillis() + 3600_000L);
        // Going through JSON lets Gson fill SmartLock by its field names, as it would from a
        // server reply.
        return new Gson().fromJson(new Gson().toJson(map), SmartLock.class);
    }

    /** The text of the loading panel (LoadingUtil) last shown. */
    static String loadingText() {
        // Null when no dialog has been shown or the latest one has no tv_loading_msg view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_loading_msg);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Pumps the looper for at least millis of real time; more than 15000 trips waitFor's time
     * limit.
     */
    static void pumpFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper (Bluetooth and Retrofit callbacks) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // A 15 s real-time limit per wait; after it the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs 10 ms of main-looper time, then sleeps 5 ms so other threads can reply and post
            // their callbacks.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the test as an assertion failure.
                throw new AssertionError(e);
            }
        }
    }
}
