/*
 * Holds a lock's identity and the member's authorization on it. That covers the codes of each kind
 * with int flags for which kinds are on, the validity window, verification times, frequency
 * settings, user type and alert id. The only setters are those for idCode and icCode, so every
 * other field keeps the value it was built with.
 */
package com.welvavik.samrtlockb.bean;

import java.io.Serializable;

/**
 * One lock as the server lists it for a member, with that member's authorization on it. Screens
 * receive it as the "smartlock" extra. Times are milliseconds; nextNextVerifyTime is null when the
 * server has none.
 */
public class SmartLock implements Serializable {

    /**
     * The key that syncModifyAccredit uses to fetch this lock's authorizations from the server.
     */
    private String serialNo;
    private String mac;
    private String identityCard;
    private String idCode;
    private String icCode;
    private String pinCode;
    private String fingerprintCode;
    /**
     * These flags and codes match the fields that syncModifyAccredit copies into UserAccreditItem.
     */
    private int isPinCode;
    private int isFingerprintCode;
    private int isIcCode;
    private int status;
    /**
     * All time fields are in ms, so 0 can stand for a time that was never set.
     */
    private long useStartTime;
    private long useEndTime;
    private long authenticationTime;
    private long nextVerifyTime;
    /**
     * A boxed Long so that absence can be held as null; unboxing it without a null check throws.
     */
    private Long nextNextVerifyTime;
    private int frequency;
    private int frequencyMode;
    private int userType;
    private int alertId;

    public String getSerialNo() {
        return serialNo;
    }

    public String getMac() {
        return mac;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getIdCode() {
        return idCode;
    }

    /**
     * One of only two setters; idCode and icCode are the fields a screen can change after the
     * object is built.
     */
    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getIcCode() {
        return icCode;
    }

    public void setIcCode(String icCode) {
        this.icCode = icCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getFingerprintCode() {
        return fingerprintCode;
    }

    public int getIsPinCode() {
        return isPinCode;
    }

    public int getIsFingerprintCode() {
        return isFingerprintCode;
    }

    public int getIsIcCode() {
        return isIcCode;
    }

    public int getStatus() {
        return status;
    }

    public long getUseStartTime() {
        return useStartTime;
    }

    public long getUseEndTime() {
        return useEndTime;
    }

    public long getAuthenticationTime() {
        return authenticationTime;
    }

    public long getNextVerifyTime() {
        return nextVerifyTime;
    }

    public Long getNextNextVerifyTime() {
        return nextNextVerifyTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getFrequencyMode() {
        return frequencyMode;
    }

    public int getUserType() {
        return userType;
    }

    public int getAlertId() {
        return alertId;
    }
}
