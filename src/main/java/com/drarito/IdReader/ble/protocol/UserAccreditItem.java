/*
 * Holds one user's authorization values as a plain mutable bean with a getter and setter per
 * field. The field names match the map keys that BatchWriteAuthInfoPackage reads, and nothing here
 * checks or converts values. Every int starts at 0 and every String at null.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * One user's authorization for batchWriteAuthInfo. The code fields are comma triples
 * "order,userId,data[,...]"; the is* flags say whether each kind is in use; times are in ms.
 */
public class UserAccreditItem {
    /**
     * In the batch frame, this value under the same key takes 4 bytes.
     */
    private int userId;
    /**
     * Sent as one byte in the batch frame, independent of whether pinCode is empty.
     */
    private int isPinCode;
    /**
     * Encoded as ASCII with a 2-byte length in front, and null gives a zero-length field.
     */
    private String pinCode;
    /**
     * Sent as one byte in the batch frame.
     */
    private int isFingerprintCode;
    private String fingerprintCode;
    /**
     * Sent as one byte in the batch frame.
     */
    private int isIcCode;
    private String icCode;
    /**
     * Has no is* flag of its own, unlike the other codes, and is encoded as length plus ASCII.
     */
    private String idCode;
    /**
     * Sent as one byte in the batch frame.
     */
    private int status;
    /**
     * Milliseconds, like the other three times. In the batch frame, 90500 becomes 90 seconds.
     */
    private long useStartTime;
    private long useEndTime;
    private long authenticationTime;
    /**
     * Sent as 4 bytes, while frequencyMode and userType each take one byte.
     */
    private int frequency;
    private int frequencyMode;
    private long nextVerifyTime;
    private int userType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsPinCode() {
        return isPinCode;
    }

    public void setIsPinCode(int isPinCode) {
        this.isPinCode = isPinCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public int getIsFingerprintCode() {
        return isFingerprintCode;
    }

    public void setIsFingerprintCode(int isFingerprintCode) {
        this.isFingerprintCode = isFingerprintCode;
    }

    public String getFingerprintCode() {
        return fingerprintCode;
    }

    public void setFingerprintCode(String fingerprintCode) {
        this.fingerprintCode = fingerprintCode;
    }

    public int getIsIcCode() {
        return isIcCode;
    }

    public void setIsIcCode(int isIcCode) {
        this.isIcCode = isIcCode;
    }

    public String getIcCode() {
        return icCode;
    }

    public void setIcCode(String icCode) {
        this.icCode = icCode;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUseStartTime() {
        return useStartTime;
    }

    public void setUseStartTime(long useStartTime) {
        this.useStartTime = useStartTime;
    }

    public long getUseEndTime() {
        return useEndTime;
    }

    public void setUseEndTime(long useEndTime) {
        this.useEndTime = useEndTime;
    }

    public long getAuthenticationTime() {
        return authenticationTime;
    }

    public void setAuthenticationTime(long authenticationTime) {
        this.authenticationTime = authenticationTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFrequencyMode() {
        return frequencyMode;
    }

    public void setFrequencyMode(int frequencyMode) {
        this.frequencyMode = frequencyMode;
    }

    public long getNextVerifyTime() {
        return nextVerifyTime;
    }

    public void setNextVerifyTime(long nextVerifyTime) {
        this.nextVerifyTime = nextVerifyTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
