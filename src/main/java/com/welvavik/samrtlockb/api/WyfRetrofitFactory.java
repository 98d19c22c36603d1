package com.welvavik.samrtlockb.api;

import com.welvavik.samrtlockb.URLConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for URLConstant.WYF_API_URL; built again when that setting has changed.
 */
public class WyfRetrofitFactory {

    private static Retrofit INSTANCE;

    public static synchronized Retrofit getINSTANCE() {
        if (INSTANCE == null || !INSTANCE.baseUrl().toString().equals(URLConstant.WYF_API_URL)) {
            INSTANCE = new Retrofit.Builder()
                    .baseUrl(URLConstant.WYF_API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return INSTANCE;
    }
}
