package com.welvavik.samrtlockb.api;

import android.os.Handler;
import android.os.Looper;

import com.welvavik.samrtlockb.URLConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for URLConstant.LOCK_API_URL; built again when that setting has changed.
 * Callbacks run on the main thread, as Retrofit runs them on Android (not on OkHttp's threads).
 */
public class LockRetrofitFactory {

    private static Retrofit INSTANCE;

    public static synchronized Retrofit getINSTANCE() {
        if (INSTANCE == null || !INSTANCE.baseUrl().toString().equals(URLConstant.LOCK_API_URL)) {
            INSTANCE = new Retrofit.Builder()
                    .baseUrl(URLConstant.LOCK_API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return INSTANCE;
    }
}
