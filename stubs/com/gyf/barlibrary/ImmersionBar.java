package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Stand-in for ImmersionBar (com.gyf.barlibrary, not served by any registry), with only the
 * members the app calls: the system bar heights, read from the framework's own dimens.
 */
public class ImmersionBar {

    public static int getStatusBarHeight(Activity activity) {
        return frameworkDimen(activity.getResources(), "status_bar_height");
    }

    /** 0 when the device shows no navigation bar. */
    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int shown = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (shown != 0 && !res.getBoolean(shown)) {
            return 0;
        }
        return frameworkDimen(res, "navigation_bar_height");
    }

    private static int frameworkDimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
