/*
 * Mutable record of one unlock event: the user and unlock mode involved, the lock's serial and
 * state, a timestamp, an error code and a user type, each exposed through a plain getter and
 * setter pair. Nothing is validated or derived, so a new instance holds zeros and a null lock
 * serial until setters fill it.
 */
package com.drarito.IdReader.business.bean;

public class UnlockRecord {

    private int unlocklogid;
    private int userserial;
    private int unlockmode;
    private int unlockmodeorder;
    /**
     * The only 64-bit field, passed through unchanged by its getter and setter, so its unit is
     * whatever the caller stores.
     */
    private long time;
    private int lockstate;
    private String lockserialno;
    private int errorcode;
    private int usertype;

    public int getUnlocklogid() {
        return unlocklogid;
    }

    public void setUnlocklogid(int unlocklogid) {
        this.unlocklogid = unlocklogid;
    }

    public int getUserserial() {
        return userserial;
    }

    public void setUserserial(int userserial) {
        this.userserial = userserial;
    }

    public int getUnlockmode() {
        return unlockmode;
    }

    public void setUnlockmode(int unlockmode) {
        this.unlockmode = unlockmode;
    }

    public int getUnlockmodeorder() {
        return unlockmodeorder;
    }

    public void setUnlockmodeorder(int unlockmodeorder) {
        this.unlockmodeorder = unlockmodeorder;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLockstate() {
        return lockstate;
    }

    public void setLockstate(int lockstate) {
        this.lockstate = lockstate;
    }

    public String getLockserialno() {
        return lockserialno;
    }

    public void setLockserialno(String lockserialno) {
        this.lockserialno = lockserialno;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
}
