/*
 * Pairs a LockAuthorInfo reference from this package with a primitive long updateTime that starts
 * at 0. Both are just stored and returned.
 */
package com.welvavik.samrtlockb.bean;

public class WyfBudengResult {

    private LockAuthorInfo lockAuthorInfo;
    private long updateTime;

    public LockAuthorInfo getLockAuthorInfo() {
        return lockAuthorInfo;
    }

    public void setLockAuthorInfo(LockAuthorInfo lockAuthorInfo) {
        this.lockAuthorInfo = lockAuthorInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
