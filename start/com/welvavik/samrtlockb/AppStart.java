/*
 * Starts a loopback backend and face-compare server, seeds one lock (also registered with
 * SimulatedLock) and a latest-app entry, writes the server addresses into preferences and launches
 * the manifest's launcher activity under Robolectric. It grants any permission the first screen
 * asks for, lets delayed work run, then drains every activity start the app queues and opens each
 * one. open builds and idles each activity, and shot prints its visible texts and saves a 720×1280
 * PNG, numbering screens in the shared screens field.
 */
package com.welvavik.samrtlockb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarito.IdReader.ble.param.AppParams;
import com.welvavik.samrtlockb.utils.PreferenceUtil;
import com.welvavik.samrtlockb.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import faceserver.FaceCompareServer;
import simulated.SimulatedLock;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part, not a test. It starts the stand-ins of stubs/ on
 * loopback, points the app's settings at them, starts the app in Robolectric from the manifest's
 * launcher and plays the person: it grants what the splash asks for and follows each screen the
 * app opens. Every screen it reaches is printed (activity and visible texts) and saved as a
 * screenshot under target/screens/.
 * <p>
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Counts screens shot so far; it numbers both the printed lines and the PNG file names, so the
     * order in which activities are opened decides the names.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        BackendServer backend = new BackendServer();
        String base = backend.start();
        FaceCompareServer face = new FaceCompareServer(URLConstant.APPID, URLConstant.APPKEY);
        face.start();
        SimulatedLock.add("AA:BB:CC:DD:EE:01", "0102030405060708");
        backend.addLock("0102030405060708", "AA:BB:CC:DD:EE:01", "00112233445566778899AABBCCDDEEFF", "127.0.0.1", 25811);
        // The latest-app entry for client type 11 carries the installed app's own version code and
        // name, so the version the backend reports equals the one running.
        backend.setLatestApp(11, VersionUtils.getVersionCode(app), VersionUtils.getVerName(app), 0, base + "app.apk", "");

        // These keys are saved before URLConstant.init and before any activity starts, so code
        // reading them during startup already sees the loopback addresses.
        PreferenceUtil.saveSharedPreference(app, "h5_url", base + "h5/index.html");
        PreferenceUtil.saveSharedPreference(app, "wyf_api_server", backend.wyfUrl());
        PreferenceUtil.saveSharedPreference(app, "api_server", backend.apiUrl());
        PreferenceUtil.saveSharedPreference(app, "lock_api_server", backend.lockUrl());
        PreferenceUtil.saveSharedPreference(app, "idcard_server", "127.0.0.1");
        URLConstant.init(app);
        AppParams.SERVER_PORT = face.getPort();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);

        // The splash asks for the camera permission; the person grants it.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Null when the first screen asked for nothing; the grant step is then skipped.
        if (request != null) {
            System.out.println("  asks for: " + String.join(", ", request.requestedPermissions) + " -> granted");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Robolectric's grantPermissions only changes what permission checks return and
            // delivers no callback, so the result, with every permission granted, is passed to the
            // activity by hand.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Advancing the main looper's clock by 1.1 s runs work the screen posted with a delay of
        // up to that long, such as a timed move to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        System.out.println("  splash finishing: " + splash.isFinishing());

        // getNextStartedActivity removes the intent it returns, and activities opened inside the
        // loop queue their own starts, so the loop follows the whole chain until nothing is left.
        // Intents without a component cannot be turned into a class for open and are only printed.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null) {
            if (next.getComponent() == null) {
                System.out.println("  hands to the system: " + next);
                next = shadowOf(app).getNextStartedActivity();
                continue;
            }
            open(next);
            next = shadowOf(app).getNextStartedActivity();
        }

        face.stop();
        backend.shutdown();
        System.out.println("screens reached: " + screens + ", screenshots in target/screens/");
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and making it visible; the 1 s
        // idle then lets work it posted run before the screenshot.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shot(activity);
        return activity;
    }

    /** Prints the screen's activity and visible texts, and saves its screenshot. */
    private void shot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        screens++;
        System.out.println("screen " + screens + ": " + activity.getClass().getName() + " " + texts);

        int width = 720;
        int height = 1280;
        // The decor view is measured and laid out at exactly 720×1280 first so that draw has a
        // size to paint; with NATIVE graphics mode the canvas produces real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third screen shot in a WebActivity is saved as 03-WebActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // pruned. Buttons and edit fields are TextViews and are collected too; empty texts are
        // dropped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
