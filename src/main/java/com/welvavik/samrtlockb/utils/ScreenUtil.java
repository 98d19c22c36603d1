/*
 * Changes the brightness of one activity's window, not the system-wide setting.
 */
package com.welvavik.samrtlockb.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Sets this window's brightness, 0 (darkest) to 255 (brightest).
     */
    public static void setLight(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps the 0–255 scale onto the window's 0–1 float. For example, 128 gives 128 / 255 ≈
        // 0.502.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
