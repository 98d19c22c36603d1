package com.welvavik.samrtlockb.activitiy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.welvavik.samrtlockb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Fingerprint and IC-card enrolment on the connected lock (FigerprintingActivity,
 * ICSettingActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentScreensTest extends LockScreenTestBase {

    private Intent intent(Class<?> screen, String serialNo, String fingerprintCode) {
        return new Intent(app, screen).putExtra("smartlock", smartLock(serialNo, fingerprintCode))
                .putExtra("fingerprint_index", 2);
    }

    private Map<String, Object> lockAuth() {
        return lock.getAuthorizations().get(member.id);
    }

    /** A new finger goes to the lock and the server beside the one already held; the same finger again is refused. */
    @Test
    public void fingerprintIsEnrolled() {
        connect();
        String old = "1," + member.id + ",0003";
        lock.presentFingerprint(5);
        Robolectric.buildActivity(FigerprintingActivity.class, intent(FigerprintingActivity.class, SN, old)).setup();
        waitFor(() -> "录制成功".equals(loadingText()));

        String enrolled = old + ",2," + member.id + ",0005";
        assertEquals(enrolled, lockAuth().get("fingerprintCode"));
        assertEquals(enrolled, backend.getLock(SN).authors.get(member.id).fingerprintcode);

        FigerprintingActivity again = Robolectric.buildActivity(FigerprintingActivity.class,
                intent(FigerprintingActivity.class, SN, enrolled)).setup().get();
        waitFor(() -> "指纹已存在".equals(loadingText()));
        waitFor(again::isFinishing);
    }

    /** When the server refuses the new fingerprint, the lock gets the old one back. */
    @Test
    public void fingerprintServerFailureRollsTheLockBack() {
        connect();
        String old = "1," + member.id + ",0003";
        lock.presentFingerprint(5);
        Robolectric.buildActivity(FigerprintingActivity.class, intent(FigerprintingActivity.class, "FFFFFFFFFFFFFFFF", old)).setup();
        waitFor(() -> "录制失败".equals(loadingText()));
        waitFor(() -> lockAuth() != null && old.equals(lockAuth().get("fingerprintCode")));
    }

    /** Cancel while the finger read goes on to the lock and server: no progress dialog shows on the closed screen. */
    @Test
    public void fingerprintCancelShowsNoDialog() {
        connect();
        lock.presentFingerprint(5);
        FigerprintingActivity activity = Robolectric.buildActivity(FigerprintingActivity.class,
                intent(FigerprintingActivity.class, SN, "")).setup().get();
        activity.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> lockAuth() != null && ("2," + member.id + ",0005").equals(lockAuth().get("fingerprintCode")));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog);
        }
    }

    /** The card read on the lock is registered on the server and written to the lock. */
    @Test
    public void icCardIsEnrolled() {
        connect();
        lock.presentICCard(new byte[]{0x12, 0x34, 0x56, 0x78});
        ICSettingActivity activity = Robolectric.buildActivity(ICSettingActivity.class,
                intent(ICSettingActivity.class, SN, "")).setup().get();
        waitFor(() -> "配置成功".equals(loadingText()));

        String icCode = "1," + member.id + ",12345678";
        assertEquals(icCode, backend.getLock(SN).authors.get(member.id).iccode);
        assertEquals(icCode, lockAuth().get("icCode"));
        waitFor(activity::isFinishing);
    }

    /** Cancel closes the screen and the lock stops reading: a card shown afterwards is not taken. */
    @Test
    public void icCancelStopsTheRead() {
        connect();
        ActivityController<ICSettingActivity> controller = Robolectric.buildActivity(ICSettingActivity.class,
                intent(ICSettingActivity.class, SN, "")).setup();
        pumpFor(500);
        controller.get().findViewById(R.id.tv_cancel).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        lock.presentICCard(new byte[]{0x12, 0x34, 0x56, 0x78});
        pumpFor(1500);
        assertNull(backend.getLock(SN).authors.get(member.id).iccode);
    }
}
