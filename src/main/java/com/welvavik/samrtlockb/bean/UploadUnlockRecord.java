/*
 * Mirrors the field names and accessors of UnlockRecord, but stores the numbers as Integer and
 * Long, so each one can be null until it is set. Neither class converts to the other, so copying
 * between them is left to the caller.
 */
package com.welvavik.samrtlockb.bean;

public class UploadUnlockRecord {

    /**
     * Boxed: reading this into an int, or passing it to UnlockRecord.setUnlocklogid, unboxes it
     * and throws NullPointerException while it is null. The same holds for every numeric field
     * here.
     */
    private Integer unlocklogid;
    private Integer userserial;
    private Integer unlockmode;
    private Integer unlockmodeorder;
    /**
     * Long, so setTime(1L) is autoboxed on the way in, and getTime returns null until a value is
     * set.
     */
    private Long time;
    private Integer lockstate;
    private String lockserialno;
    private Integer errorcode;
    private Integer usertype;

    public Integer getUnlocklogid() {
        return unlocklogid;
    }

    public void setUnlocklogid(Integer unlocklogid) {
        this.unlocklogid = unlocklogid;
    }

    public Integer getUserserial() {
        return userserial;
    }

    public void setUserserial(Integer userserial) {
        this.userserial = userserial;
    }

    public Integer getUnlockmode() {
        return unlockmode;
    }

    public void setUnlockmode(Integer unlockmode) {
        this.unlockmode = unlockmode;
    }

    public Integer getUnlockmodeorder() {
        return unlockmodeorder;
    }

    public void setUnlockmodeorder(Integer unlockmodeorder) {
        this.unlockmodeorder = unlockmodeorder;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getLockstate() {
        return lockstate;
    }

    public void setLockstate(Integer lockstate) {
        this.lockstate = lockstate;
    }

    public String getLockserialno() {
        return lockserialno;
    }

    public void setLockserialno(String lockserialno) {
        this.lockserialno = lockserialno;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public Integer getUsertype() {
        return usertype;
    }

    public void setUsertype(Integer usertype) {
        this.usertype = usertype;
    }
}
