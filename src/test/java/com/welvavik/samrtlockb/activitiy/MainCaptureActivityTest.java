package com.welvavik.samrtlockb.activitiy;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.bean.SmartLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scanner: a lock's "MAC:..." code connects to it, verifies, sets its clock from the
 * server; other codes are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCaptureActivityTest extends LockScreenTestBase {

    private MainCaptureActivity open(Intent intent) {
        return Robolectric.buildActivity(MainCaptureActivity.class, intent).setup().get();
    }

    /** What the camera sees: the QR code of text, as a 640x480 NV21 preview frame. */
    private static void show(MainCaptureActivity activity, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (matrix.get(x, y)) {
                    frame[(y + 90) * 640 + x + 170] = 0;
                }
            }
        }
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Binding: the scanned lock is connected, verified and set to the server's time, then the ID-card screen opens with it. */
    @Test
    public void lockCodeConnectsAndOpensAuthentication() throws Exception {
        connect().clockAlignment(1_000_000_000L, null);
        waitFor(() -> lock.getClockMillis() < 2_000_000_000L);
        BindingSl1Activity binding = Robolectric.buildActivity(BindingSl1Activity.class).setup().get();
        SmartLock smartLock = smartLock(SN, "");
        MainCaptureActivity activity = open(new Intent(app, MainCaptureActivity.class)
                .putExtra("bind", true).putExtra("smartlock", smartLock));

        show(activity, "MAC:" + MAC);
        waitFor(activity::isFinishing);

        assertTrue(binding.isFinishing());
        assertEquals(2, lock.getPermission());
        assertTrue(Math.abs(lock.getClockMillis() - new java.util.Date().getTime()) < 60_000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAC, next.getStringExtra("serialNo"));
        assertEquals(SN, ((SmartLock) next.getSerializableExtra("smartlock")).getSerialNo());
    }

    /** The server's time answers with an HTTP error: the lock still counts as connected and the scanner closes. */
    @Test
    public void timeRequestErrorStillEndsConnected() throws Exception {
        backend.failNext("/api/getSystemTime");
        MainCaptureActivity activity = open(new Intent(app, MainCaptureActivity.class));
        show(activity, "MAC:" + MAC);
        waitFor(() -> "连接成功".equals(loadingText()));
        waitFor(activity::isFinishing);
    }

    /** A code that is not a lock's shows "格式错误" and closes the scanner. */
    @Test
    public void otherCodeIsAFormatError() throws Exception {
        MainCaptureActivity activity = open(new Intent(app, MainCaptureActivity.class));
        show(activity, "https://example.com/lock");
        waitFor(() -> "格式错误".equals(loadingText()));
        waitFor(activity::isFinishing);
    }

    /** "MAC:" with an address of the wrong length is refused as well. */
    @Test
    public void lockCodeOfWrongLengthIsAFormatError() {
        MainCaptureActivity activity = open(new Intent(app, MainCaptureActivity.class));
        activity.getText("MAC:AA:BB:CC:DD:EE");
        assertEquals("格式错误", loadingText());
        waitFor(activity::isFinishing);
    }

    /** The torch button switches the camera's flash on and off. */
    @Test
    public void torchButtonSwitchesTheFlash() {
        MainCaptureActivity activity = open(new Intent(app, MainCaptureActivity.class));
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        activity.findViewById(R.id.iv_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.iv_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }
}
