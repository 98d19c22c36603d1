package com.welvavik.samrtlockb;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.camerakit.CameraKitView;
import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.LockManager;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.ble.param.AppParams;
import com.welvavik.samrtlockb.activitiy.AuthenticationActivity;
import com.welvavik.samrtlockb.activitiy.GuideActivity;
import com.welvavik.samrtlockb.bean.User;
import com.welvavik.samrtlockb.utils.AppManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import faceserver.FaceCompareServer;
import simulated.SimulatedLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check-in tests' world: StandIns' back-end and lock, the face-compare server on loopback, a
 * logged-in member, the person in front of the camera, and the screens the app opens followed one
 * by one.
 */
public final class CheckInRun {
    public static final String DN = "00112233445566778899AABBCCDDEEFF00112233445566778899AABBCCDDEEFF";

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer backend;
    public final FaceCompareServer face = new FaceCompareServer(URLConstant.APPID, URLConstant.APPKEY);
    public final SimulatedLock lock;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public CheckInRun() throws IOException {
        SimulatedLock.clear();
        idleUntil(() -> !BLEManager.getInstance(app).isConnect(), 3000);
        backend = StandIns.start(app);
        lock = SimulatedLock.get(StandIns.MAC);
        face.start();
        AppParams.SERVER_ADDRESS = "127.0.0.1";
        AppParams.SERVER_PORT = face.getPort();
        CameraKitView.setScene(null);
    }

    /** Closes the screens still open (their reading and timers end) and stops the servers. */
    public void stop() throws IOException {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        face.stop();
        backend.shutdown();
    }

    /** The member logged in on the H5 page (setLoginInfo). */
    public void login(int memberId, String mobile, String identityCard) {
        User user = new User();
        user.setMemberId(String.valueOf(memberId));
        user.setMobile(mobile);
        user.setIdentityCard(identityCard);
        AppManager.getInstance().addUser(user);
    }

    /** A screen of the app connected to the lock through BaseActivity.showConnectDialog, as accredit does. */
    public void connectFromScreen() {
        GuideActivity screen = open(GuideActivity.class, null).get();
        final boolean[] connected = {false};
        screen.showConnectDialog(StandIns.MAC, new ConnectListener() {
            @Override
            public void success(int code, LockManager lockManager) {
                connected[0] = true;
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        idleUntil(() -> connected[0], 5000);
        assertTrue("connected", connected[0]);
    }

    /** The guest's card on the lock's reader. */
    public void presentCard(String name, String number) {
        lock.presentIdCard(name, '1', "01", "19900307", "北京市东城区景山前街4号", number, "北京市公安局东城分局",
                "20150101", "20350101", DN, null);
    }

    /** The bundle SmartRefreshWebFragment.accredit opens the ID-card screen with. */
    public Bundle accredit(int checkInId, String name, String identityCard) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "wyf");
        bundle.putBoolean("bind", true);
        bundle.putInt("id", checkInId);
        bundle.putString("name", name);
        bundle.putString("identityCard", identityCard);
        return bundle;
    }

    /** AuthenticationActivity opened with the bundle reads the card; returns the screen it starts next. */
    public Intent readCard(Bundle bundle) {
        Navigation.showAuthentication(bundle);
        follow(AuthenticationActivity.class, 1000);
        return started(10000);
    }

    /** The screen the app has started last, waiting up to ms for it; null when none. */
    public Intent started(long ms) {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, ms);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits up to ms for the app to start a screen of that type, then opens it as the system would. */
    public <T extends Activity> ActivityController<T> follow(Class<T> type, long ms) {
        Intent next = started(ms);
        assertEquals("screen started", type.getName(), next == null ? null : next.getComponent().getClassName());
        return open(type, next);
    }

    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the loading panel (LoadingUtil) shown last. */
    public static String loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_loading_msg);
        return text == null ? "" : text.getText().toString();
    }

    public static boolean loadingShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_loading_msg) != null;
    }

    /** Runs the main looper, its clock 100 ms a turn (the screens' delays pass), until done holds or ms pass. */
    public static void idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A face: a picture with its own pattern for each seed. */
    public static Bitmap person(int seed) {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 170, 150));
        Paint paint = new Paint();
        for (int i = 0; i < 6; i++) {
            paint.setColor(Color.rgb((seed * 53 + i * 71) % 256, (seed * 31 + i * 17) % 256, (seed * 97 + i * 29) % 256));
            canvas.drawCircle((seed * 37 + i * 41) % 120, (seed * 19 + i * 53) % 160, 15 + i * 4, paint);
        }
        return bitmap;
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
