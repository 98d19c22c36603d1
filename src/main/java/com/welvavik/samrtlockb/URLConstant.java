package com.welvavik.samrtlockb;

import android.content.Context;
import android.text.TextUtils;

import com.welvavik.samrtlockb.utils.PreferenceUtil;

/**
 * Addresses of the operator's servers and the app's credentials for the lock SDK. The defaults
 * are placeholders; init reads the real ones from the preferences ("h5_url", "wyf_api_server",
 * "api_server", "lock_api_server", "appid", "appkey").
 */
public class URLConstant {

    /**
     * The operator's H5 app that WebActivity shows.
     */
    public static String WYF_H5_URL = "https://h5.wyf.example/";

    /**
     * Base URLs of WyfApiService, ApiService and api.LockApiService; Retrofit needs the final "/".
     */
    public static String WYF_API_URL = "https://api.wyf.example/wyf/";
    public static String API_URL = "https://api.smartlock.example/api/";
    public static String LOCK_API_URL = "https://lock.smartlock.example/lock/";

    /**
     * Credentials handed to LockManager.setParams.
     */
    public static String APPID = "samrtlockb";
    public static String APPKEY = "samrtlockb-key";

    public static void init(Context context) {
        WYF_H5_URL = PreferenceUtil.getSharedPreference(context, "h5_url", WYF_H5_URL);
        WYF_API_URL = baseUrl(PreferenceUtil.getSharedPreference(context, "wyf_api_server", WYF_API_URL));
        API_URL = baseUrl(PreferenceUtil.getSharedPreference(context, "api_server", API_URL));
        LOCK_API_URL = baseUrl(PreferenceUtil.getSharedPreference(context, "lock_api_server", LOCK_API_URL));
        APPID = PreferenceUtil.getSharedPreference(context, "appid", APPID);
        APPKEY = PreferenceUtil.getSharedPreference(context, "appkey", APPKEY);
    }

    private static String baseUrl(String url) {
        return TextUtils.isEmpty(url) || url.endsWith("/") ? url : url + "/";
    }
}
