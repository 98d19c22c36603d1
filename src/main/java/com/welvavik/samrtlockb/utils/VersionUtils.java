/*
 * Reads this app's versionName and versionCode from the package manager, falling back to "" and 0
 * when its own package info cannot be found.
 */
package com.welvavik.samrtlockb.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, as the manifest gives it.
 */
public class VersionUtils {

    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Looks up the running package by its own name with no extra flags. Returns null on
     * NameNotFoundException, which both getters turn into their fallback values.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
