/*
 * Holds one unlock log entry as primitive fields with a getter and setter each and no other logic.
 * Because the numbers are int and long, a field that was never set reads as 0, and 0 cannot be
 * told apart from a missing value.
 */
package com.welvavik.samrtlockb.bean;

public class UnlockRecord {

    private int unlocklogid;
    private int userserial;
    private int unlockmode;
    private int unlockmodeorder;
    /**
     * The only long field; the others are int, and the class gives it no unit or range.
     */
    private long time;
    private int lockstate;
    /**
     * The only reference field: it starts null, while every numeric field starts at 0.
     */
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
