package com.welvavik.samrtlockb.utils;

import android.content.Context;

import com.drarito.IdReader.utils.SPUtils;

/**
 * The app's string settings ("idcard_server", "phoneNum", "check_update_code", "user"), kept in
 * the same store as the SDK's own.
 */
public class PreferenceUtil {

    public static String getSharedPreference(Context context, String key, String defValue) {
        return SPUtils.getInstance(context).getString(key, defValue);
    }

    public static void saveSharedPreference(Context context, String key, String value) {
        SPUtils.getInstance(context).put(key, value);
    }
}
