/*
 * Carries one authorization record as private fields, each with a getter and a setter. The setters
 * store values without checks, so any range or format rule lives in whatever fills the object. It
 * has the same fields as LockAuthorInfoBean.DataBean but is a separate type, so moving data
 * between them means copying field by field.
 */
package com.welvavik.samrtlockb.bean;

public class LockAuthorInfo {

    /**
     * Numeric fields default to 0 when never set, which callers cannot tell apart from an explicit
     * 0.
     */
    private int frequency;
    private int alertid;
    /**
     * Flags such as isfingerprintcode, ispincode and isiccode are ints, not booleans, so code
     * reading them compares numbers rather than testing truth.
     */
    private int isfingerprintcode;
    private int ispincode;
    private int synctime;
    private int userid;
    private int frequencymode;

    /**
     * Code values are kept as Strings and are null until set.
     */
    private String idcode;
    private String iccode;
    /**
     * nextverifytime, useendtime, usestarttime, updatetime and authenticationtime are unparsed
     * Strings, while synctime is an int, so any date comparison needs parsing first.
     */
    private String nextverifytime;
    private String fingerprintcode;
    private String pincode;
    /**
     * syncstatus sits among the Strings but is an int, defaulting to 0.
     */
    private int syncstatus;
    private String useendtime;
    private String usestarttime;
    private int isiccode;
    private String mobile;
    private int usertype;
    private String pno;
    private String real_name;
    /**
     * Typed as Object, so its runtime type depends on whatever assigned it, and readers must check
     * or cast it.
     */
    private Object lockno;
    private String updatetime;
    private String authenticationtime;
    private int status;

    /**
     * Getters return the stored reference or value directly, so a String or the lockno Object
     * comes back exactly as set.
     */
    public String getUsestarttime() {
        return usestarttime;
    }

    public void setUsestarttime(String usestarttime) {
        this.usestarttime = usestarttime;
    }

    public int getIspincode() {
        return ispincode;
    }

    public void setIspincode(int ispincode) {
        this.ispincode = ispincode;
    }

    public String getIccode() {
        return iccode;
    }

    public void setIccode(String iccode) {
        this.iccode = iccode;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getIsfingerprintcode() {
        return isfingerprintcode;
    }

    public void setIsfingerprintcode(int isfingerprintcode) {
        this.isfingerprintcode = isfingerprintcode;
    }

    public String getIdcode() {
        return idcode;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

    public String getFingerprintcode() {
        return fingerprintcode;
    }

    public void setFingerprintcode(String fingerprintcode) {
        this.fingerprintcode = fingerprintcode;
    }

    public String getNextverifytime() {
        return nextverifytime;
    }

    public void setNextverifytime(String nextverifytime) {
        this.nextverifytime = nextverifytime;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public int getSyncstatus() {
        return syncstatus;
    }

    public void setSyncstatus(int syncstatus) {
        this.syncstatus = syncstatus;
    }

    public String getUseendtime() {
        return useendtime;
    }

    public void setUseendtime(String useendtime) {
        this.useendtime = useendtime;
    }

    public int getIsiccode() {
        return isiccode;
    }

    public void setIsiccode(int isiccode) {
        this.isiccode = isiccode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public int getFrequencymode() {
        return frequencymode;
    }

    public void setFrequencymode(int frequencymode) {
        this.frequencymode = frequencymode;
    }

    /**
     * Returns the raw Object; a caller expecting a number or String must cast.
     */
    public Object getLockno() {
        return lockno;
    }

    /**
     * Accepts any object, including null, with no type check.
     */
    public void setLockno(Object lockno) {
        this.lockno = lockno;
    }

    public int getAlertid() {
        return alertid;
    }

    public void setAlertid(int alertid) {
        this.alertid = alertid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getAuthenticationtime() {
        return authenticationtime;
    }

    public void setAuthenticationtime(String authenticationtime) {
        this.authenticationtime = authenticationtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSynctime() {
        return synctime;
    }

    /**
     * synctime is the one time-named field held as an int.
     */
    public void setSynctime(int synctime) {
        this.synctime = synctime;
    }
}
