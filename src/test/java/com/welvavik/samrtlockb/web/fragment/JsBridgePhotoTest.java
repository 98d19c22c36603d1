package com.welvavik.samrtlockb.web.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.camerakit.CameraKitView;
import com.welvavik.samrtlockb.StandIns;
import com.welvavik.samrtlockb.activitiy.wyf.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import backend.BackendServer;

import static com.welvavik.samrtlockb.StandIns.fromPage;
import static com.welvavik.samrtlockb.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** takePhotoEx: the ID-card camera, Luban's compression, the upload, the page told the path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsBridgePhotoTest {

    private Application app;
    private BackendServer backend;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = StandIns.start(app);
        page = new WebPage(new Intent(app, WebActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        page.close();
        backend.shutdown();
        CameraKitView.setScene(null);
    }

    /** The page asks for an ID-card photo; the person takes it on the camera screen. */
    private void takePhoto() throws Exception {
        fromPage(() -> page.bridge.takePhotoEx("idcard", "1", "", "", ""));
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(Class.forName(camera.intent.getComponent().getClassName()).asSubclass(Activity.class),
                camera.intent).setup().get();
        button(screen.getWindow().getDecorView()).performClick();
        waitFor("the picture", 5000, screen::isFinishing);
        shadowOf(page.activity).receiveResult(camera.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static View button(View view) {
        if (view instanceof Button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void takePhotoExUploadsCompressedPhotoAndHandsPathToPage() throws Exception {
        int[] pixels = new int[2000 * 1200];
        Random random = new Random(3);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        CameraKitView.setScene(Bitmap.createBitmap(pixels, 2000, 1200, Bitmap.Config.ARGB_8888));

        takePhoto();
        waitFor("the page told", 10000, () -> page.lastLoaded().startsWith("javascript:handleCheckOtherCard"));

        assertEquals(1, backend.getFilePaths().size());
        String path = backend.getFilePaths().get(0);
        assertEquals("javascript:handleCheckOtherCard('" + path.replace("/", "\\u002f").replace("_", "\\u005f")
                .replace(".", "\\u002e") + "')", page.lastLoaded());
        byte[] uploaded = backend.getFile(path);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertEquals(1000, size.outWidth);
        assertEquals(600, size.outHeight);
        assertEquals("上传成功 ", ShadowToast.getTextOfLatestToast());

        // the server answers with an HTTP error, then is gone: the person is told, the page hears nothing
        String told = page.lastLoaded();
        backend.failNext("/wyf/file/upload");
        takePhoto();
        waitFor("the error", 10000, () -> "上传失败 ".equals(ShadowToast.getTextOfLatestToast()));
        backend.shutdown();
        takePhoto();
        waitFor("the failure", 10000, () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(told, page.lastLoaded());
        assertEquals(1, backend.getFilePaths().size());
    }
}
