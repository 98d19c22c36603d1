/*
 * Drives AuthenticationActivity as the H5 page's accredit opens it, in a CheckInRun. setUp adds a
 * check-in and a guest on the back-end, logs that guest in, connects to the lock from a screen,
 * and only then registers for WyfAutoReloginEvent. Each test puts a card on the simulated lock and
 * opens the screen. It then follows the dialogs, toasts and started screens by pumping the main
 * looper. The results are checked both on the screens and in the back-end's records.
 */
package com.welvavik.samrtlockb.activitiy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvavik.samrtlockb.CheckInRun;
import com.welvavik.samrtlockb.StandIns;
import com.welvavik.samrtlockb.Navigation;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.activitiy.wyf.WyfBuDengActivity;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.event.WyfAutoReloginEvent;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.widget.dialog.ConfirmMobileDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * AuthenticationActivity as the H5 page's accredit opens it, with the card on the simulated lock's
 * reader: another person's card leads to the mobile confirmation, a broken reader to the manual
 * check-in; then the card comparison it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    /**
     * The guest's ID number: it is both the logged-in member's number and the card number accredit
     * expects.
     */
    private static final String GUEST_NO = "11010119900307123X";
    private CheckInRun run;
    private BackendServer.CheckIn checkIn;
    private BackendServer.Member guest;
    /**
     * Set by onRelogin when the screen asks for a relogin; it stays null when no relogin happens.
     */
    private WyfAutoReloginEvent relogin;

    @Subscribe
    public void onRelogin(WyfAutoReloginEvent event) {
        relogin = event;
    }

    @Before
    public void setUp() throws Exception {
        run = new CheckInRun();
        long now = System.currentTimeMillis();
        // The check-in is valid from now for 24 hours, on the lock's serial number.
        checkIn = run.backend.addCheckIn(StandIns.SN, now, now + 24 * 3600 * 1000L);
        guest = run.backend.addGuest(checkIn.id, "张三", GUEST_NO, "13800000001", null, null);
        // The logged-in member is the guest just added, so a card with GUEST_NO is this member's
        // own.
        run.login(guest.id, "13800000001", GUEST_NO);
        run.connectFromScreen();
        // Registering last means only events from the test itself are caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistered first, so no event from a closing screen reaches the test after run.stop.
        EventBus.getDefault().unregister(this);
        run.stop();
    }

    @Test
    public void otherCardAddsCheckInMemberAfterSmsCode() {
        // A card whose number differs from GUEST_NO, so the screen asks for a mobile confirmation.
        run.presentCard("王五", "110101199501019876");
        AuthenticationActivity screen = openFromAccredit(GUEST_NO);
        ConfirmMobileDialog dialog = confirmMobileDialog();

        // a refused send ends the countdown: the button reads "发送" again and stays so
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("23700000003");
        // The mobile typed above is refused by the back-end.
        dialog.getBtnSendSms().performClick();
        CheckInRun.idleUntil(() -> "发送失败 手机号格式错误".equals(CheckInRun.toast()), 5000);
        // Runs the looper for about 1.5 s without any stop condition, long enough for a running
        // countdown to change the button text.
        CheckInRun.idleUntil(() -> false, 1500);
        assertEquals("发送", dialog.getBtnSendSms().getText().toString());
        assertTrue(dialog.getBtnSendSms().isEnabled());

        // Confirming with a new mobile adds a new member to the check-in and asks for a relogin
        // under that mobile.
        confirm(dialog, "13700000003");
        CheckInRun.idleUntil(() -> relogin != null, 5000);

        assertEquals("系统即将自动重新登录您的账户！\n请稍等",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("13700000003", relogin.getMobile());
        // The relogin carries the login code the back-end issued for that mobile.
        assertEquals(run.backend.getLoginCode("13700000003"), relogin.getCode());
        // The new member is the second guest of the check-in, after the original guest at index 0.
        assertEquals("王五", checkIn.guests.get(1).name.trim());
        CheckInRun.idleUntil(screen::isFinishing, 3000);
        assertTrue(screen.isFinishing());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherCardWithOwnMobileChangesIdNumber() {
        // Same name, another number: confirming with the member's own mobile changes the member's
        // ID number instead of adding someone.
        run.presentCard("张三", "110101199003071111");
        openFromAccredit(GUEST_NO);

        confirm(confirmMobileDialog(), "13800000001");
        Intent faceAuth = run.started(5000);

        assertEquals(FaceAuthActivity.class.getName(), faceAuth.getComponent().getClassName());
        assertEquals("110101199003071111", faceAuth.getStringExtra("identityCard"));
        assertEquals("110101199003071111", guest.idNo);
        assertEquals("110101199003071111", AppManager.getInstance().getUser().getIdentityCard());
        // No relogin is needed, because the member stays the same.
        assertNull(relogin);
    }

    @Test
    public void threeReadFailuresOpenManualCheckIn() {
        // With the reader fault set, every card read fails.
        run.lock.setFault(9);
        AuthenticationActivity screen = openFromAccredit(GUEST_NO);
        // Up to 10 s, long enough for the three failed reads before the manual check-in opens.
        Intent next = run.started(10000);

        assertEquals(WyfBuDengActivity.class.getName(), next.getComponent().getClassName());
        // The manual check-in screen gets the check-in's id.
        assertEquals(checkIn.id, next.getIntExtra("checkInId", 0));
        assertEquals("未找到卡,请重试", CheckInRun.toast());
        CheckInRun.idleUntil(screen::isFinishing, 1000);
        assertTrue(screen.isFinishing());
    }

    /** Another person's card again after the screen resumes: no keep-awake poll (command 7) reaches the lock once the screen is gone. */
    @Test
    public void keepAwakeEndsWithTheScreen() {
        run.presentCard("王五", "110101199501019876");
        Navigation.showAuthentication(run.accredit(checkIn.id, "张三", GUEST_NO));
        ActivityController<AuthenticationActivity> screen = run.follow(AuthenticationActivity.class, 1000);
        confirmMobileDialog();
        // The card is changed while the first dialog is up, so the resumed screen reads a
        // different card and shows a second dialog.
        run.presentCard("赵六", "110101199601011234");
        screen.pause().resume();
        // Waits until two mobile confirmations have been shown, the second one after the resume.
        CheckInRun.idleUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmMobileDialog).count() == 2, 5000);
        screen.pause().stop().destroy();

        // Counts the keep-awake polls (command 7) the lock has received so far, after the screen
        // is destroyed.
        int polls = run.lock.received(7);
        CheckInRun.idleUntil(() -> false, 3000);
        // Three more seconds of looper time add no poll, so polling stopped with the screen.
        assertEquals(polls, run.lock.received(7));
    }

    /** The card's number against the expected one: case aside, and an empty one takes any card. */
    @Test
    public void cardComparison() {
        run.presentCard("王五", "110101199501019876");
        // An empty expected number accepts any card, and the card's number is passed on to the
        // next screen.
        openFromAccredit("");
        assertEquals("110101199501019876", run.started(5000).getStringExtra("identityCard"));

        // MainCaptureActivity's bundle: the card must be the smart lock's owner's.
        SmartLock owner = new Gson().fromJson("{serialNo:'" + StandIns.SN + "',identityCard:'" + GUEST_NO + "'}", SmartLock.class);
        // The bundle carries the lock's MAC as serialNo and the owner, whose identityCard is
        // GUEST_NO.
        Bundle bundle = new Bundle();
        bundle.putString("serialNo", StandIns.MAC);
        bundle.putSerializable("smartlock", owner);
        Navigation.showAuthentication(bundle);
        run.follow(AuthenticationActivity.class, 1000);
        // Still holding the other person's card, the screen shows a loading prompt with a line
        // break and starts nothing.
        CheckInRun.idleUntil(() -> CheckInRun.loading().startsWith("请使用本人"), 5000);
        assertEquals("请使用本人\n身份证", CheckInRun.loading());
        assertNull(run.started(0));

        // The owner's number in lowercase is accepted, so the comparison ignores case.
        run.presentCard("张三", GUEST_NO.toLowerCase());
        Intent faceAuth = run.started(8000);
        // With this bundle, face authentication opens with type "normal" and the owner it was
        // given.
        assertEquals("normal", faceAuth.getStringExtra("type"));
        assertEquals(GUEST_NO, ((SmartLock) faceAuth.getSerializableExtra("smartlock")).getIdentityCard());
    }

    private AuthenticationActivity openFromAccredit(String identityCard) {
        // The check-in, the name and the expected card number go into the bundle that accredit
        // builds.
        Navigation.showAuthentication(run.accredit(checkIn.id, "张三", identityCard));
        return run.follow(AuthenticationActivity.class, 1000).get();
    }

    private ConfirmMobileDialog confirmMobileDialog() {
        // Waits until the mobile confirmation is the latest dialog, then returns it.
        CheckInRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmMobileDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("mobile confirmation shown", dialog instanceof ConfirmMobileDialog);
        return (ConfirmMobileDialog) dialog;
    }

    /** The person types the mobile, asks for the code, types the code the server sent, confirms. */
    private void confirm(ConfirmMobileDialog dialog, String mobile) {
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText(mobile);
        // The code can only be typed after the send succeeds, because it is taken from the
        // back-end's record for that mobile.
        dialog.findViewById(R.id.btn_send_valid_code).performClick();
        CheckInRun.idleUntil(() -> "发送成功".equals(CheckInRun.toast()), 5000);
        String code = run.backend.getSmsCode(mobile);
        assertNotNull("code sent", code);
        ((EditText) dialog.findViewById(R.id.et_valid_code)).setText(code);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }
}
