/*
 * Drives the app's launcher screen under Robolectric and checks what it shows, which permission it
 * asks for and what follows the person's answer. launch() finds the launcher class from the
 * package manager's launch intent and brings it to the resumed state. answer() replies to the
 * permission request that was last recorded. nextScreen() drains the started intents. The tests
 * move the main looper's clock by hand, so the delay before the web screen can be checked on both
 * sides of one second. AppParams.SERVER_ADDRESS is a static, so it is set before launch to a value
 * the screen must replace.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.drarito.IdReader.ble.param.AppParams;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: version, camera permission, then the web screen after 1 s, or closing on a denial. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Activity launch() throws Exception {
        // If the manifest declares no launcher activity, this intent is null and the next line
        // throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, so the screen's
        // permission request is already recorded when this returns.
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** The next screen of this app that was started, skipping the system's permission dialog. */
    private String nextScreen() {
        // getNextStartedActivity removes each intent as it is read, so a later call sees only
        // newer starts; intents with no component or from another package, such as the system
        // permission dialog, are skipped.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                return next.getComponent().getClassName();
            }
        }
        // Null when nothing of this package was started since the last drain.
        return null;
    }

    private ShadowActivity.PermissionsRequest answer(Activity splash, int result) {
        // Null if the screen asked for nothing, in which case the lines below throw
        // NullPointerException.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant is made in the shadow application first, so a permission check made from
            // the callback also sees it granted; a denial grants nothing.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // A single result is passed, matching the one permission the screen is expected to ask
        // for.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return request;
    }

    @Test
    public void showsVersionAsksForCameraThenOpensWebScreenAfterOneSecond() throws Exception {
        AppParams.SERVER_ADDRESS = "face.reader-service.example";
        // The saved idcard_server value must win over the static set just above, as checked after
        // launch.
        PreferenceUtil.saveSharedPreference(app, "idcard_server", "127.0.0.1");

        Activity splash = launch();

        assertEquals("版本：v1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("127.0.0.1", AppParams.SERVER_ADDRESS);
        ShadowActivity.PermissionsRequest request = answer(splash, PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // At 999 ms nothing has been started and the screen stays open; the extra 1 ms reaches
        // 1000 ms and the delayed start fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(nextScreen());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(WebActivity.class.getName(), nextScreen());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedCameraClosesSplashAndOpensNothing() throws Exception {
        Activity splash = launch();

        answer(splash, PackageManager.PERMISSION_DENIED);
        // Two seconds is well past the one-second delay, so any delayed start would have fired by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(splash.isFinishing());
        assertNull(nextScreen());
    }
}
