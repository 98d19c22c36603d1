package com.welvavik.samrtlockb.event;

/**
 * Asks the H5 page to log in again with this mobile and code (EventBus).
 */
public class WyfAutoReloginEvent {

    private final String mobile;
    private final String code;

    public WyfAutoReloginEvent(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }
}
