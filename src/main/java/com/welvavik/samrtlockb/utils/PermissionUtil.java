/*
 * Process-wide singleton that checks and requests runtime permissions through AppManager's current
 * activity. Each public task passes its own request code and permission list to request. request
 * captures the listener set at that moment, asks only for the permissions still missing, and
 * records the code and listener as pending. The screen then forwards its result to
 * onRequestPermissionsResult, which matches it to the pending code and calls that listener once.
 */
package com.welvavik.samrtlockb.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through the current screen and tells the listener set last: at
 * once when all are granted, otherwise when the screen hands the answer to
 * onRequestPermissionsResult. The listener is called on the main thread.
 */
public class PermissionUtil {

    /**
     * Each task has its own code, so a result can be matched to the request that produced it. The
     * camera-only tasks use 101 and 104.
     */
    private static final int RC_CAMERA = 101;
    private static final int RC_CAMERA_AND_BLE = 102;
    private static final int RC_LOCATION = 103;
    private static final int RC_CAMERA_GRANT = 104;

    private static PermissionUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private onPermissionGentedListener listener;
    private onPermissionGentedListener pendingListener;
    /**
     * -1 means no request is waiting for an answer.
     */
    private int pendingCode = -1;

    public interface onPermissionGentedListener {
        void onGented();

        void onFalied();
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void setListener(onPermissionGentedListener listener) {
        this.listener = listener;
    }

    public void cameraTask() {
        request(RC_CAMERA, Manifest.permission.CAMERA);
    }

    /**
     * Camera for the ID-card screens, location for the Bluetooth scan.
     */
    public void getCameraAndBLE() {
        request(RC_CAMERA_AND_BLE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Location, which the Bluetooth scan needs.
     */
    public void locationAndContactsTask() {
        request(RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void getCameraGrant() {
        request(RC_CAMERA_GRANT, Manifest.permission.CAMERA);
    }

    /**
     * Only the answer to the request made last counts; a second delivery of it is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingCode) {
            return;
        }
        // Cleared before the callback runs, so a repeated delivery of the same result fails the
        // code check above.
        pendingCode = -1;
        // An empty result array counts as refused. With results [GRANTED, DENIED], granted ends up
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (pendingListener != null) {
            if (granted) {
                pendingListener.onGented();
            } else {
                pendingListener.onFalied();
            }
        }
    }

    private void request(final int requestCode, final String... permissions) {
        // The listener is read now, not when the dialog answers, so a later setListener call does
        // not redirect this request's answer.
        final onPermissionGentedListener l = listener;
        Runnable ask = () -> {
            Activity activity = AppManager.getInstance().currentActivity();
            // With no current activity there is nothing to ask through, so the request fails at
            // once.
            if (activity == null) {
                if (l != null) l.onFalied();
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // Only permissions not yet granted are requested. If camera is already granted,
                // getCameraAndBLE asks only for the two location permissions.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // When nothing is missing, success is reported immediately and no pending state is
            // recorded.
            if (missing.isEmpty()) {
                if (l != null) l.onGented();
            } else {
                // Set before requestPermissions, so the result handler can match the answer
                // whenever it arrives.
                pendingCode = requestCode;
                pendingListener = l;
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
        };
        // Permission checks and requests run on the main thread. Calls from other threads are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ask.run();
        } else {
            mainHandler.post(ask);
        }
    }
}
