/*
 * Keeps one shared instance around the private SharedPreferences file "drarito_sdk" for string and
 * long values. A key must be read with the getter of the type it was stored as, or
 * SharedPreferences throws ClassCastException.
 */
package com.drarito.IdReader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key-value store, one SharedPreferences file.
 */
public class SPUtils {
    private static SPUtils mInstance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("drarito_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used, and keeping its application context holds no
     * Activity alive.
     */
    public static synchronized SPUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPUtils(context);
        }
        return mInstance;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }
}
