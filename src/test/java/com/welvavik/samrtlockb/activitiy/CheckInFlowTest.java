/*
 * Runs two full check-ins through CheckInRun, each ending with FaceAuthActivity writing an
 * authorization to the simulated lock: a guest's, opened from the accredit request, and a lock
 * owner's, opened from a bundle that carries a SmartLock. Each test seeds the back-end, logs in,
 * connects from the screen and presents an ID card, then opens FaceAuthActivity with the intent
 * readCard returns. It then idles the run until the lock, the back-end or the event counter shows
 * a result. The test instance sits on the default EventBus between setUp and tearDown, so each
 * WyfReloadPage posted in that window adds to reloads.
 */
package com.welvavik.samrtlockb.activitiy;

import android.content.Intent;
import android.os.Bundle;

import com.camerakit.CameraKitView;
import com.drarito.IdReader.domain.IdCard;
import com.google.gson.Gson;
import com.welvavik.samrtlockb.CheckInRun;
import com.welvavik.samrtlockb.StandIns;
import com.welvavik.samrtlockb.URLConstant;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.event.WyfReloadPage;
import com.welvavik.samrtlockb.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A check-in from the screen's start to the authorization on the lock: the guest's one as the H5
 * page's accredit opens it, and the lock owner's one as MainCaptureActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInFlowTest {
    /**
     * One day in milliseconds: 24 * 3600 = 86,400 fits an int, and the 1000L factor makes the
     * product a long, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private CheckInRun run;
    /**
     * Counts WyfReloadPage events received while registered; the guest test expects exactly one.
     */
    private int reloads;

    /**
     * EventBus finds this handler by the annotation and calls it once for each WyfReloadPage
     * posted.
     */
    @Subscribe
    public void onReload(WyfReloadPage event) {
        reloads++;
    }

    @Before
    public void setUp() throws Exception {
        run = new CheckInRun();
        // Registered after the run is built, so events from this test's run reach reloads.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Unregistering first keeps this instance off the shared default bus before the run is
        // stopped and the next test starts.
        run.stop();
    }

    @Test
    public void guestChecksInFromAccredit() {
        long now = System.currentTimeMillis();
        // A check-in on lock StandIns.SN, valid from now for one day.
        BackendServer.CheckIn checkIn = run.backend.addCheckIn(StandIns.SN, now, now + DAY);
        // The guest's stored photo is person 1 as a JPEG; the same person is set as the camera
        // scene below, so the comparison should match.
        BackendServer.Member guest = run.backend.addGuest(checkIn.id, "张三", "11010119900307123X", "13800000001",
                CheckInRun.jpeg(CheckInRun.person(1)), null);
        run.login(guest.id, "13800000001", "11010119900307123X");
        run.connectFromScreen();
        run.presentCard("张三", "11010119900307123X");

        // accredit builds the request the H5 page sends, and readCard returns the FaceAuthActivity
        // intent with the card read added; the asserts check the extras carried across.
        Intent faceAuth = run.readCard(run.accredit(checkIn.id, "张三", "11010119900307123X"));
        Bundle extras = faceAuth.getExtras();
        assertEquals("wyf", extras.getString("type"));
        assertEquals(checkIn.id, extras.getInt("id"));
        assertEquals("张三", extras.getString("name"));
        assertEquals("11010119900307123X", extras.getString("identityCard"));
        assertEquals(CheckInRun.DN, ((IdCard) extras.getParcelable("idcard")).getDn());

        CameraKitView.setScene(CheckInRun.person(1));
        run.open(FaceAuthActivity.class, faceAuth);
        // Waits until the screen's reload event arrives, which marks the end of the guest's flow.
        CheckInRun.idleUntil(() -> reloads > 0, 20000);

        assertEquals(1, reloads);
        assertEquals("face", guest.verifyMode);
        Map<String, Object> written = run.lock.getAuthorizations().get(guest.id);
        // The lock's idCode is "1,<member id>,<card DN>"; for member 7 it reads "1,7," followed by
        // CheckInRun.DN.
        assertEquals("1," + guest.id + "," + CheckInRun.DN, written.get("idCode"));
        // Compared in whole seconds, so a stored 1,700,000,000,999 ms still equals an endTime of
        // 1,700,000,000,123 ms.
        assertEquals(checkIn.endTime / 1000, ((Number) written.get("useEndTime")).longValue() / 1000);
        Map<String, String> log = run.backend.getVerifyLogs().get(0);
        assertEquals(StandIns.SN, log.get("lockno"));
        assertEquals("1", log.get("status"));
    }

    @Test
    public void ownerVerifiesFromMainCapture() {
        long now = System.currentTimeMillis();
        BackendServer.Member owner = run.backend.addMember(StandIns.SN, "李四", "110101198001011234", "13900000002",
                CheckInRun.jpeg(CheckInRun.person(2)));
        run.login(owner.id, "13900000002", "110101198001011234");
        // The check-in server is away, so its authorization sync (syncModifyAccredit) rewrites
        // nothing: the lock holds what FaceAuthActivity wrote itself.
        PreferenceUtil.saveSharedPreference(run.app, "wyf_api_server", run.backend.url() + "away/");
        // Called after the preference is saved, as in LockScreenTestBase, so the changed check-in
        // server address is the one in use.
        URLConstant.init(run.app);
        // Gson reads this lenient JSON (unquoted names, single quotes); the lock is valid from now
        // for one day and its nextVerifyTime is one day ahead.
        SmartLock smartLock = new Gson().fromJson("{serialNo:'" + StandIns.SN + "',mac:'" + StandIns.MAC
                + "',identityCard:'110101198001011234',status:1,userType:10,useStartTime:" + now
                + ",useEndTime:" + (now + DAY) + ",nextVerifyTime:" + (now + DAY) + "}", SmartLock.class);
        run.connectFromScreen();
        run.presentCard("李四", "110101198001011234");

        Bundle bundle = new Bundle();
        // The "serialNo" extra carries the MAC, not the serial number.
        bundle.putString("serialNo", StandIns.MAC);
        bundle.putSerializable("smartlock", smartLock);
        CameraKitView.setScene(CheckInRun.person(2));
        run.open(FaceAuthActivity.class, run.readCard(bundle));
        // The owner's flow posts no reload, so the wait is on the lock holding an entry for this
        // member.
        CheckInRun.idleUntil(() -> run.lock.getAuthorizations().containsKey(owner.id), 20000);

        String idCode = "1," + owner.id + "," + CheckInRun.DN;
        // The server's record of the lock got the same idcode the lock holds.
        assertEquals(idCode, run.backend.getLock(StandIns.SN).authors.get(owner.id).idcode);
        Map<String, Object> written = run.lock.getAuthorizations().get(owner.id);
        assertEquals(idCode, written.get("idCode"));
        assertEquals((now + DAY) / 1000, ((Number) written.get("useEndTime")).longValue() / 1000);
        // The verify log can arrive after the lock write, so it gets its own wait.
        CheckInRun.idleUntil(() -> !run.backend.getVerifyLogs().isEmpty(), 5000);
        assertEquals("110101198001011234", run.backend.getVerifyLogs().get(0).get("pno"));
        assertTrue(CheckInRun.loading().contains("认证成功"));
    }
}
