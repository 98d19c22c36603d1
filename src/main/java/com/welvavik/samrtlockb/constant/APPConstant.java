/*
 * Holds shared app constants: three index values, each set to 1, plus the Bugly app ID and key
 * strings.
 */
package com.welvavik.samrtlockb.constant;

public class APPConstant {
    /**
     * All three indexes are 1, so their values alone cannot tell them apart.
     */
    public static final int IC_CARD_INDEX = 1;
    public static final int ID_CARD_INDEX = 1;
    public static final int PASSWORD_INDEX = 1;
    // BUGLY
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
}
