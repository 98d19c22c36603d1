/*
 * Server URLs. The endpoint constants are joined from URL_PREFIX, so reassigning LOCKUP_API_URL,
 * the only non-final field, changes none of them.
 */
package com.drarito.IdReader;

public class UrlConstant {
    public static String LOCKUP_API_URL = "https://lockup.example/manager/";
    public static final String URL_PREFIX = "https://203.0.113.20:25811/manager/";

    public static final String MERCHANT_LOGIN = URL_PREFIX + "merchant/login";
    public static final String GET_LATEST_FIRMWARE = URL_PREFIX + "update/getLatestFirmware";
    public static final String SEND_LOGIN_SMS_CODE = URL_PREFIX + "sms/sendLoginSmsCode/";
    public static final String SMARTLOCK_INIT = URL_PREFIX + "smartlock/init";
    public static final String SMARTLOCK_CLEAR_ACCREDIT = URL_PREFIX + "smartlock/clearAccredit";
}
