/*
 * Drives the JS bridge of a WebPage opened on WebActivity against the backend and SimulatedLock.
 * Each bridge call goes through fromPage, and its outcome is read from the javascript: URL the
 * page last loaded, toasts, dialogs, started activities and the authorization tables of the lock
 * and the server. The bridge finishes its work asynchronously, so every check polls with waitFor
 * under a time limit. MAC names a lock that scans find; UNKNOWN_MAC names one they do not, so
 * scans for it run to their end. backend.failNext makes the next request to a path fail, which
 * lets each error branch be reached in turn.
 */
package com.welvavik.samrtlockb.web.fragment;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.welvavik.samrtlockb.StandIns;
import com.welvavik.samrtlockb.activitiy.AuthenticationActivity;
import com.welvavik.samrtlockb.activitiy.wyf.WebActivity;
import com.welvavik.samrtlockb.activitiy.wyf.WyfBuDengActivity;

import com.drarito.IdReader.ble.param.AppParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import simulated.SimulatedLock;

import static com.welvavik.samrtlockb.StandIns.MAC;
import static com.welvavik.samrtlockb.StandIns.SN;
import static com.welvavik.samrtlockb.StandIns.fromPage;
import static com.welvavik.samrtlockb.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge calls that reach the lock: touchLock, syncAuthorize, accredit, setLockPassword. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeLockTest {

    private static final String UNKNOWN_MAC = "AA:BB:CC:DD:EE:99";
    /**
     * The ID number given to the owner, to the accredit calls and to the guest setting a password.
     */
    private static final String ID_NO = "110101199003078888";

    private Application app;
    private BackendServer backend;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = StandIns.start(app);
        // A new page per test, closed in tearDown before the backend stops.
        page = new WebPage(new Intent(app, WebActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        page.close();
        backend.shutdown();
    }

    /**
     * Drains started intents and returns the first with a component, of any package; intents
     * without a component are skipped.
     */
    private Intent nextScreen() {
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void touchLockTellsPageWhetherLockIsInRange() throws Exception {
        fromPage(() -> page.bridge.touchLock(MAC, SN, "onTouch"));
        // The callback is named by the page and is called with the serial, 1 for found, and an
        // empty third argument.
        waitFor("the lock found", 5000, () -> ("javascript:onTouch('" + SN + "',1,'')").equals(page.lastLoaded()));

        // a lock out of range: the whole scan (5 x 3 s) passes without it
        fromPage(() -> page.bridge.touchLock(UNKNOWN_MAC, SN, "onTouch"));
        // The 20000 ms limit covers the whole scan of 5 × 3 s = 15 s, with margin, before the page
        // hears 0.
        waitFor("the scan's end", 20000, () -> ("javascript:onTouch('" + SN + "',0,'')").equals(page.lastLoaded()));

        // Bluetooth off: the system is asked to switch it on, no scan is made
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        fromPage(() -> page.bridge.touchLock(MAC, SN, "onTouch"));
        waitFor("the request", 2000, () -> shadowOf(page.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The enable request is started for result with request code 1313.
        assertEquals(1313, request.requestCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:onTouch('" + SN + "',0,'')", page.lastLoaded());
    }

    @Test
    public void syncAuthorizeReinitialisesLockAndWritesServersAuthorizations() throws Exception {
        // This member exists only before the first sync, so the second sync shows whether the lock
        // drops it.
        int gone = backend.addMember(SN, "王五", "110101199003075555", "13700000000", null).id;
        fromPage(() -> page.bridge.syncAuthorize(MAC, SN));
        // The page reload is the sign that a sync has finished; the count climbs by one per
        // successful sync.
        waitFor("the first sync", 8000, () -> page.web.getReloadInvocations() == 1);
        assertTrue(SimulatedLock.get(MAC).getAuthorizations().containsKey(gone));

        // the member leaves on the server, two others come: the lock holds just those two
        backend.getLock(SN).authors.remove(gone);
        int owner = backend.addMember(SN, "张三", ID_NO, "13800000000", null).id;
        int staff = backend.addMember(SN, "李四", "110101199003071234", "13900000000", null).id;
        fromPage(() -> page.bridge.syncAuthorize(MAC, SN));
        waitFor("the second sync", 8000, () -> page.web.getReloadInvocations() == 2);

        // After the second sync the lock holds exactly the server's two members, so the removed
        // one is gone.
        Map<Integer, Map<String, Object>> onLock = SimulatedLock.get(MAC).getAuthorizations();
        assertEquals(2, onLock.size());
        assertTrue(onLock.containsKey(owner) && onLock.containsKey(staff));
        // The lock stores useEndTime as a Long; BackendServer.format turns it into the server's
        // string form for the comparison.
        assertEquals(BackendServer.format((Long) onLock.get(owner).get("useEndTime")),
                backend.getLock(SN).authors.get(owner).useendtime);
        assertEquals("授权同步成功", ShadowToast.getTextOfLatestToast());

        // the server holds no authorizations for the lock: the person is told, the panel goes
        backend.getLock(SN).authors.clear();
        fromPage(() -> page.bridge.syncAuthorize(MAC, SN));
        waitFor("the refusal", 8000, () -> "授权数据错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, page.web.getReloadInvocations());

        // the lock refuses the re-initialisation: the person hears the lock's reason
        SimulatedLock.get(MAC).failNext(4, 4);
        fromPage(() -> page.bridge.syncAuthorize(MAC, SN));
        waitFor("the lock's refusal", 8000, () -> ("初始化失败 " + AppParams.getNameByType(4)).equals(ShadowToast.getTextOfLatestToast()));

        // the server answers either request with an HTTP error: the person is told, the panel goes
        backend.failNext("/wyf/smartlock/getLockInfo");
        fromPage(() -> page.bridge.syncAuthorize(MAC, SN));
        waitFor("the failed lock info", 8000, () -> "获取初始化信息失败 ".equals(ShadowToast.getTextOfLatestToast()));
        backend.failNext("/wyf/smartlock/getLockAuthorInfo");
        fromPage(() -> page.bridge.syncAuthorize(MAC, SN));
        waitFor("the failed authorizations", 8000, () -> "授权获取失败 ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accreditOpensIdCardScreenOnceConnected() throws Exception {
        fromPage(() -> page.bridge.accredit(MAC, SN, "7", "张三", ID_NO));
        // peekNextStartedActivity leaves the intent in place, so nextScreen still returns it
        // below.
        waitFor("the ID-card screen", 5000, () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = nextScreen();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wyf", next.getStringExtra("type"));
        assertTrue(next.getBooleanExtra("bind", false));
        // The id passed as the string "7" arrives as the int extra 7.
        assertEquals(7, next.getIntExtra("id", 0));
        assertEquals("张三", next.getStringExtra("name"));
        assertEquals(ID_NO, next.getStringExtra("identityCard"));
    }

    @Test
    public void accreditSendsGuestToManualCheckInAtThirdFailedSearch() throws Exception {
        for (int attempt = 1; attempt <= 2; attempt++) {
            // The toast count is taken before each call, so the wait sees only a toast from this
            // attempt.
            int toasts = ShadowToast.shownToastCount();
            fromPage(() -> page.bridge.accredit(UNKNOWN_MAC, SN, "7", "张三", ID_NO));
            waitFor("a failed search", 10000, () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("请按星号键（*），点亮键盘", ShadowToast.getTextOfLatestToast());
            assertNull(nextScreen());
        }
        // The third failed search opens the manual check-in screen with the same id as checkInId.
        fromPage(() -> page.bridge.accredit(UNKNOWN_MAC, SN, "7", "张三", ID_NO));
        waitFor("the third failed search", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = nextScreen();
        assertEquals(WyfBuDengActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("checkInId", 0));
    }

    @Test
    public void setLockPasswordSetsPinOnServerThenLock() throws Exception {
        BackendServer.Member guest = backend.addMember(SN, "张三", ID_NO, "13800000000", null);
        // The stay runs for 86,400,000 ms, one day, from now.
        BackendServer.CheckIn checkIn = backend.addCheckIn(SN, System.currentTimeMillis(), System.currentTimeMillis() + 86400000L);
        checkIn.guests.add(guest);

        fromPage(() -> page.bridge.setLockPassword(MAC, SN, String.valueOf(checkIn.id), "246810"));
        waitFor("the result", 8000, () -> "javascript:setPasswordResult(1)".equals(page.lastLoaded())
                && "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The PIN is stored as "1,<guest id>,<password>"; a guest with id 3 gives "1,3,246810" on
        // both the server and the lock.
        String pin = "1," + guest.id + ",246810";
        assertEquals(pin, backend.getLock(SN).authors.get(guest.id).pincode);
        assertEquals(pin, SimulatedLock.get(MAC).getAuthorizations().get(guest.id).get("pinCode"));

        // the server refuses a short password: the page hears 0, the lock keeps the old one
        fromPage(() -> page.bridge.setLockPassword(MAC, SN, String.valueOf(checkIn.id), "12"));
        waitFor("the refusal", 8000, () -> "javascript:setPasswordResult(0)".equals(page.lastLoaded())
                && "密码修改失败 密码须为6位数字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(pin, SimulatedLock.get(MAC).getAuthorizations().get(guest.id).get("pinCode"));

        // an HTTP error from the server: the page hears 0 as well
        backend.failNext("/wyf/checkin/setPassword");
        fromPage(() -> page.bridge.setLockPassword(MAC, SN, String.valueOf(checkIn.id), "135790"));
        waitFor("the error", 8000, () -> "密码修改失败 ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:setPasswordResult(0)", page.lastLoaded());
    }
}
