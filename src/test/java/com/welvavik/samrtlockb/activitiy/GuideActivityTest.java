/*
 * Checks that GuideActivity needs the back key twice to exit: the first press shows a tip toast
 * and keeps the screen open, the second finishes it.
 */
package com.welvavik.samrtlockb.activitiy;

import android.view.KeyEvent;

import com.welvavik.samrtlockb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** Back once shows the tip and stays; back again within 3 s exits. */
    @Test
    public void backTwiceExits() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // The first press is consumed (dispatchKeyEvent returns true), not passed on as a normal
        // back.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Runs the posted work so the toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.snack_exit_once_more), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press follows at once, well inside the 3 s window.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
