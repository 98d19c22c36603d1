/*
 * Same layout as WyfHandleCheckIn: a nested LockAuthorInfoBean reference and a primitive long
 * updateTime, both stored as given. Because the nested bean is declared separately,
 * WyfSetPassword.LockAuthorInfoBean and WyfHandleCheckIn.LockAuthorInfoBean are unrelated types,
 * and moving data between them means copying field by field. The outer long updateTime starts at 0
 * and is never synced with the inner String updatetime. Nothing here sets or checks pincode; it is
 * stored and returned like any other field.
 */
package com.welvavik.samrtlockb.bean;

public class WyfSetPassword {

    /**
     * null until setLockAuthorInfo runs. The getter hands back the same reference, so changes made
     * to the returned bean change this wrapper's content.
     */
    private LockAuthorInfoBean lockAuthorInfo;
    private long updateTime;

    public LockAuthorInfoBean getLockAuthorInfo() {
        return lockAuthorInfo;
    }

    public void setLockAuthorInfo(LockAuthorInfoBean lockAuthorInfo) {
        this.lockAuthorInfo = lockAuthorInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Static nested: it is created on its own as new WyfSetPassword.LockAuthorInfoBean() and keeps
     * no link to an outer instance.
     */
    public static class LockAuthorInfoBean {

        private String mobile;
        private String updatetime;
        /**
         * int fields such as this one start at 0, so an unset value and a real 0 look the same to
         * callers.
         */
        private int frequency;
        private int usertype;
        /**
         * The accessors keep the underscore too: getReal_name and setReal_name.
         */
        private String real_name;
        private String iccode;
        private String useendtime;
        private String idcode;
        private String authenticationtime;
        private int alertid;
        private String nextverifytime;
        private int isfingerprintcode;
        private String pno;
        /**
         * Stored as int even though the other time-like values in this bean are String; no
         * conversion happens between them.
         */
        private int synctime;
        private int ispincode;
        private int frequencymode;
        private int status;
        private String usestarttime;
        /**
         * Kept as plain String and returned unchanged. It is independent of ispincode, so a bean
         * can hold pincode text with ispincode still 0, and nothing here rejects that.
         */
        private String pincode;
        private int syncstatus;
        private int userid;
        private int isiccode;
        /**
         * Object type: any value, including null, is accepted, and its runtime type is decided
         * only by what the caller passes in.
         */
        private Object lockno;
        private String fingerprintcode;

        public String getFingerprintcode() {
            return fingerprintcode;
        }

        public void setFingerprintcode(String fingerprintcode) {
            this.fingerprintcode = fingerprintcode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getUsertype() {
            return usertype;
        }

        public void setUsertype(int usertype) {
            this.usertype = usertype;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getIccode() {
            return iccode;
        }

        public void setIccode(String iccode) {
            this.iccode = iccode;
        }

        public String getUseendtime() {
            return useendtime;
        }

        public void setUseendtime(String useendtime) {
            this.useendtime = useendtime;
        }

        public String getIdcode() {
            return idcode;
        }

        public void setIdcode(String idcode) {
            this.idcode = idcode;
        }

        public String getAuthenticationtime() {
            return authenticationtime;
        }

        public void setAuthenticationtime(String authenticationtime) {
            this.authenticationtime = authenticationtime;
        }

        public int getAlertid() {
            return alertid;
        }

        public void setAlertid(int alertid) {
            this.alertid = alertid;
        }

        public String getNextverifytime() {
            return nextverifytime;
        }

        public void setNextverifytime(String nextverifytime) {
            this.nextverifytime = nextverifytime;
        }

        public int getIsfingerprintcode() {
            return isfingerprintcode;
        }

        public void setIsfingerprintcode(int isfingerprintcode) {
            this.isfingerprintcode = isfingerprintcode;
        }

        public String getPno() {
            return pno;
        }

        public void setPno(String pno) {
            this.pno = pno;
        }

        public int getSynctime() {
            return synctime;
        }

        public void setSynctime(int synctime) {
            this.synctime = synctime;
        }

        public int getIspincode() {
            return ispincode;
        }

        public void setIspincode(int ispincode) {
            this.ispincode = ispincode;
        }

        public int getFrequencymode() {
            return frequencymode;
        }

        public void setFrequencymode(int frequencymode) {
            this.frequencymode = frequencymode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUsestarttime() {
            return usestarttime;
        }

        public void setUsestarttime(String usestarttime) {
            this.usestarttime = usestarttime;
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

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getIsiccode() {
            return isiccode;
        }

        public void setIsiccode(int isiccode) {
            this.isiccode = isiccode;
        }

        /**
         * Callers must cast the result. For example (String) bean.getLockno() works when a String
         * or null was set, but throws ClassCastException if an Integer was set.
         */
        public Object getLockno() {
            return lockno;
        }

        public void setLockno(Object lockno) {
            this.lockno = lockno;
        }
    }
}
