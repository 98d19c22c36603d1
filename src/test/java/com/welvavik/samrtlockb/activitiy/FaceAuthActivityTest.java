/*
 * Builds the guest check-in of CheckInFlowTest in setUp and opens FaceAuthActivity the same way,
 * then checks two ways verification fails. In one, the camera shows a different person: the screen
 * keeps comparing, refuses each time, and ends once its start time is moved sixty seconds back,
 * counting one failed verify on the check-in. In the other, the face-compare service is stopped
 * before the screen opens. In both, the lock gets no authorization.
 */
package com.welvavik.samrtlockb.activitiy;

import com.camerakit.CameraKitView;
import com.welvavik.samrtlockb.CheckInRun;
import com.welvavik.samrtlockb.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * FaceAuthActivity in the guest's check-in, as AuthenticationActivity opens it, when the face is
 * not the guest's: refused until the 60 s run out; then the branches of the comparison it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAuthActivityTest {
    /**
     * Shared with the tests so they can read the check-in's failedVerifies and the guest's
     * verified flag.
     */
    private CheckInRun run;
    private BackendServer.CheckIn checkIn;
    private BackendServer.Member guest;

    @Before
    public void setUp() throws Exception {
        run = new CheckInRun();
        long now = System.currentTimeMillis();
        checkIn = run.backend.addCheckIn(StandIns.SN, now, now + 24 * 3600 * 1000L);
        guest = run.backend.addGuest(checkIn.id, "张三", "11010119900307123X", "13800000001",
                CheckInRun.jpeg(CheckInRun.person(1)), null);
        run.login(guest.id, "13800000001", "11010119900307123X");
        run.connectFromScreen();
        run.presentCard("张三", "11010119900307123X");
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void otherFaceIsRefusedUntilTimeout() {
        CameraKitView.setScene(CheckInRun.person(3));
        ActivityController<FaceAuthActivity> screen = run.open(FaceAuthActivity.class,
                run.readCard(run.accredit(checkIn.id, "张三", "11010119900307123X")));
        // Two or more comparisons show that the screen retries after a refusal instead of stopping
        // at the first.
        CheckInRun.idleUntil(() -> run.face.getCompareCount() >= 2, 15000);

        assertEquals("请本人做认证", CheckInRun.toast());
        assertTrue(run.lock.getAuthorizations().isEmpty());
        assertFalse(guest.verified);

        // The screen started sixty seconds ago.
        ReflectionHelpers.setField(screen.get(), "activityStartTime", System.currentTimeMillis() - 60_000);
        // The screen finishes once it finds the sixty seconds spent.
        CheckInRun.idleUntil(screen.get()::isFinishing, 5000);
        assertEquals("认证超时", CheckInRun.loading());
        // Tearing the screen down lets the failed verify reach the check-in, which the next line
        // waits for.
        screen.pause().stop().destroy();
        CheckInRun.idleUntil(() -> checkIn.failedVerifies > 0, 5000);
        // One failure is counted for the whole timeout, though the face was compared several
        // times.
        assertEquals(1, checkIn.failedVerifies);
        assertTrue(run.lock.getAuthorizations().isEmpty());
    }

    /** Without an answer from the face-compare server the check fails at once. */
    @Test
    public void comparisonWithoutAnswerFails() throws Exception {
        // With the face service stopped, the comparison gets no answer.
        run.face.stop();
        CameraKitView.setScene(CheckInRun.person(1));
        ActivityController<FaceAuthActivity> screen = run.open(FaceAuthActivity.class,
                run.readCard(run.accredit(checkIn.id, "张三", "11010119900307123X")));
        CheckInRun.idleUntil(() -> CheckInRun.loading().equals("比对失败"), 15000);

        assertEquals("比对失败", CheckInRun.loading());
        // After showing "比对失败" the screen closes on its own.
        CheckInRun.idleUntil(screen.get()::isFinishing, 3000);
        assertTrue(screen.get().isFinishing());
        assertTrue(run.lock.getAuthorizations().isEmpty());
    }
}
