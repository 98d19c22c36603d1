/*
 * Makes an activity draw edge to edge under a transparent status bar and pads a chosen view so its
 * content clears the bar.
 */
package com.welvavik.samrtlockb.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Draws the screen under a transparent status bar and pads topView down by the bar's height;
     * darkText asks for dark status-bar icons on a light background.
     */
    public static void initStatusBar(Activity activity, View topView, boolean darkText) {
        // Before Lollipop the window's status bar colour cannot be set, so nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
        // layout from shifting when system bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status-bar icons need API 23 or later. Below that, darkText is ignored.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        if (topView != null) {
            // The bar's height comes from the platform dimen "status_bar_height". When it is
            // missing the id is 0, and the padding stays unchanged.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The height is added to the existing top padding. Calling this twice on the same view
            // pads it twice.
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + height, topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }
}
