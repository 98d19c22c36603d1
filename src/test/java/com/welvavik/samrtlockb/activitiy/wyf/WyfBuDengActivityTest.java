/*
 * Runs the manual check-in screen inside CheckInRun, which supplies the application, the backend
 * and helpers for toasts, the loading indicator and idling. setUp registers the test on the
 * default EventBus, so onReload counts WyfReloadPage events, and installs a camera activity that
 * resolves ACTION_IMAGE_CAPTURE so the screen's capture intent has a target. takePhoto plays that
 * camera by writing a JPEG to the file the media store holds for the screen's output uri. The test
 * walks through a failed upload, a failed ID read, the form's checks and a failed submit, then a
 * successful submit that must send exactly one reload event.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.welvavik.samrtlockb.CheckInRun;
import com.welvavik.samrtlockb.StandIns;
import com.welvavik.samrtlockb.Navigation;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.event.WyfReloadPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manual check-in as the ID-card screen opens it after three failed reads: three photos
 * through the system camera (played here, with the media store it writes to), the ID front read
 * by the server, the form's own checks, then the submit.
 */
@RunWith(RobolectricTestRunner.class)
public class WyfBuDengActivityTest {
    private CheckInRun run;
    /**
     * Incremented by onReload and read through CheckInRun.idleUntil to tell when the submit has
     * finished.
     */
    private int reloads;

    @Subscribe
    public void onReload(WyfReloadPage event) {
        reloads++;
    }

    @Before
    public void setUp() throws Exception {
        run = new CheckInRun();
        // Registered before the screen opens so that no reload event is missed.
        EventBus.getDefault().register(this);
        // a camera app is installed
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so the filter must list
        // it for the camera to resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(run.app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(run.app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @After
    public void tearDown() throws Exception {
        // The default EventBus is process-wide, so the subscriber is removed before the next test
        // registers a new instance.
        EventBus.getDefault().unregister(this);
        run.stop();
    }

    @Test
    public void guestChecksInWithPhotos() throws Exception {
        long now = System.currentTimeMillis();
        // The check-in runs from now for 24 × 3600 × 1000 = 86,400,000 ms; the L suffix keeps the
        // product in long.
        BackendServer.CheckIn checkIn = run.backend.addCheckIn(StandIns.SN, now, now + 24 * 3600 * 1000L);
        BackendServer.Member guest = run.backend.addGuest(checkIn.id, "张三", "11010119900307123X", "13800000001",
                null, CheckInRun.jpeg(CheckInRun.person(5)));
        Bundle bundle = new Bundle();
        bundle.putInt("checkInId", checkIn.id);
        Navigation.showBudeng(bundle);
        // follow waits up to 1000 ms for the screen started by Navigation.showBudeng with the
        // checkInId bundle.
        WyfBuDengActivity screen = run.follow(WyfBuDengActivity.class, 1000).get();
        EditText name = screen.findViewById(R.id.et_name);
        EditText number = screen.findViewById(R.id.et_idcard_number);

        // HTTP errors from the server are told, not thrown
        run.backend.failNext("/wyf/file/upload");
        takePhoto(screen, R.id.rl_fanmian, CheckInRun.person(6));
        assertEquals("上传失败 ", CheckInRun.toast());
        run.backend.failNext("/wyf/card/discern");
        takePhoto(screen, R.id.rl_zhengmian, CheckInRun.person(5));
        CheckInRun.idleUntil(() -> "识别失败，请重新上传".equals(CheckInRun.toast()), 5000);
        assertEquals("识别失败，请重新上传", CheckInRun.toast());

        takePhoto(screen, R.id.rl_zhengmian, CheckInRun.person(5));
        // The form fields are filled from the server's read of the front photo, so the test idles
        // until the number field has text.
        CheckInRun.idleUntil(() -> number.length() > 0, 10000);
        assertEquals("张三", name.getText().toString());
        assertEquals("11010119900307123X", number.getText().toString());
        takePhoto(screen, R.id.rl_fanmian, CheckInRun.person(6));
        takePhoto(screen, R.id.rl_touxiang, CheckInRun.person(7));

        // A name made only of a space counts as missing.
        name.setText(" ");
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写姓名", CheckInRun.toast());
        name.setText("张三");
        // Seventeen characters fails the 18-character rule for the ID number.
        number.setText("11010119900307123");
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("身份证号不能为空且长度为18位", CheckInRun.toast());
        number.setText("11010119900307123X");
        // The first submit fails on the server; the repeated click below then succeeds.
        run.backend.failNext("/wyf/checkin/handleByOtherCard");
        screen.findViewById(R.id.btn_commit).performClick();
        CheckInRun.idleUntil(() -> "操作失败，请重新提交".equals(CheckInRun.toast()), 5000);
        assertEquals("操作失败，请重新提交", CheckInRun.toast());
        screen.findViewById(R.id.btn_commit).performClick();
        CheckInRun.idleUntil(() -> reloads > 0, 5000);

        assertEquals(1, reloads);
        assertEquals("入住办理成功", CheckInRun.toast());
        // A successful submit sets the guest's verifyMode to card and adds the guest to the lock's
        // authorizations on the server.
        assertEquals("card", guest.verifyMode);
        assertTrue(run.backend.getLock(StandIns.SN).authors.containsKey(guest.id));
        // The screen finishes a short time after success, so the test idles up to 2 s for it.
        CheckInRun.idleUntil(screen::isFinishing, 2000);
        assertTrue(screen.isFinishing());
    }

    /**
     * Taps the photo slot; the camera app saves the picture in the media store's file for the uri
     * the screen gave it, and returns.
     */
    private void takePhoto(WyfBuDengActivity screen, int slot, Bitmap picture) throws IOException {
        screen.findViewById(slot).performClick();
        // started waits up to 2000 ms for the capture intent that the tap starts.
        Intent capture = run.started(2000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file;
        // The DATA column gives the file path behind the content uri; moveToFirst fails the test
        // if the media store holds no row for it.
        try (Cursor row = run.app.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            file = new File(row.getString(0));
        }
        // The directory may not exist yet, and FileOutputStream cannot create it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CheckInRun.jpeg(picture));
        }
        // No data intent is passed because the picture is in the output file, as with a camera
        // given EXTRA_OUTPUT.
        screen.onActivityResult(0x12, Activity.RESULT_OK, null);
        // "正在上传..." shows until the upload is in and handed to the slot
        CheckInRun.idleUntil(CheckInRun::loadingShown, 5000);
        CheckInRun.idleUntil(() -> !"正在上传...".equals(CheckInRun.loading()) || !CheckInRun.loadingShown(), 10000);
    }
}
