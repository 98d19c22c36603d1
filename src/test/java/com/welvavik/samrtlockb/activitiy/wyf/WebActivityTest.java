/*
 * Opens WebActivity through WebPage against a backend started by StandIns.start, with
 * backend.setLatestApp deciding what the update check receives. open() waits until the OkHttp
 * dispatcher behind WyfRetrofitFactory has no running calls, then idles the main looper so the
 * response callback runs and any update dialog appears. Each page is kept in pages and closed in
 * tearDown before the backend shuts down, so one test may open several screens. The tests read
 * their results from ShadowAlertDialog's latest dialog, the saved preferences and the page's
 * WebView history.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welvavik.samrtlockb.StandIns;
import com.welvavik.samrtlockb.URLConstant;
import com.welvavik.samrtlockb.api.WyfRetrofitFactory;
import com.welvavik.samrtlockb.utils.PreferenceUtil;
import com.welvavik.samrtlockb.web.fragment.WebPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen: the H5 page, the update check against the server, back in the page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private Application app;
    private BackendServer backend;
    /**
     * Every page opened by open() in a test, so tearDown can close each one, including several
     * opened by a single test.
     */
    private final List<WebPage> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh backend for each test; tearDown shuts it down.
        backend = StandIns.start(app);
    }

    @After
    public void tearDown() throws Exception {
        for (WebPage page : pages) {
            // Pages are closed before the backend stops.
            page.close();
        }
        backend.shutdown();
    }

    /** Opens the screen and waits until its update check has been answered. */
    private WebPage open() throws Exception {
        WebPage page = new WebPage(new Intent(app, WebActivity.class));
        pages.add(page);
        // The Retrofit call factory is cast to OkHttpClient to reach its dispatcher; any other
        // type throws ClassCastException.
        OkHttpClient client = (OkHttpClient) WyfRetrofitFactory.getINSTANCE().callFactory();
        StandIns.waitFor("the update check", 5000, () -> client.dispatcher().runningCallsCount() == 0);
        // The HTTP answer arrives off the main thread, and its callback is posted; idling runs it
        // so the dialog state can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void loadsH5PageOffersNewerVersionAndBackGoesBackInPage() throws Exception {
        // Compared with updateCheckBranches, where 1 and "1.0" offer nothing and a fourth argument
        // of 1 forces the update, this entry (2, "1.1", 0) gives an update that is offered and can
        // be put off.
        backend.setLatestApp(11, 2, "1.1", 0, backend.url() + "app.apk", "修复问题");

        WebPage page = open();

        assertEquals(URLConstant.WYF_H5_URL, page.lastLoaded());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertTrue(update.isShowing());
        assertEquals("发现新版本 v1.1", shadowOf(update).getTitle().toString());
        assertEquals("修复问题", shadowOf(update).getMessage().toString());
        // The offered version name is stored under check_update_code.
        assertEquals("1.1", PreferenceUtil.getSharedPreference(app, "check_update_code", ""));

        // Two history entries let the page go back once, so the first back press is handed to the
        // WebView (one goBack) and the activity stays; the second press finishes it.
        page.web.pushEntryToHistory(URLConstant.WYF_H5_URL);
        page.web.pushEntryToHistory(URLConstant.WYF_H5_URL + "#rooms");
        page.activity.onBackPressed();
        assertEquals(1, page.web.getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void updateCheckBranches() throws Exception {
        // the same version: nothing is offered
        backend.setLatestApp(11, 1, "1.0", 0, backend.url() + "app.apk", "");
        // Each open() builds a new screen, and with it a new update check against the backend's
        // current latest app.
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a forced update cannot be put off
        backend.setLatestApp(11, 2, "1.1", 1, backend.url() + "app.apk", "");
        open();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(forced);
        assertFalse(shadowOf(forced).isCancelable());
        // For a forced update the negative button exists but is hidden, so the dialog has no way
        // to be put off.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.dismiss();

        // the server cannot be reached: nothing is offered, the screen stays
        backend.shutdown();
        // Reset clears the latest dialog, so a null afterwards shows that the failed check opened
        // none.
        ShadowAlertDialog.reset();
        WebPage page = open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A failed check leaves the screen open.
        assertFalse(page.activity.isFinishing());
    }
}
