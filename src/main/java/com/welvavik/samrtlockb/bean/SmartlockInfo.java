/*
 * Holds one lock's data as forty private fields, each read and written only through its own getter
 * and setter, plus a toString that joins every field into one line. Nothing validates input, fills
 * defaults or ties one field to another, so setting one value never changes any other. The
 * Integer, Double and String fields all start as null and stay null until their setter runs.
 * Time-like values such as createtime, setuptime and lastopentime are kept as String and never
 * parsed or compared here, so any format or ordering check belongs to the caller.
 */
package com.welvavik.samrtlockb.bean;

/**
 * Instances are mutable, and every setter is a plain unsynchronized field write, so one instance
 * shared between threads needs outside coordination for a write in one thread to be seen reliably
 * in another.
 */
public class SmartlockInfo {

    private String ioticcid;
    private String iotversion;
    /**
     * Stored and returned exactly as passed in; the class never reads or changes it.
     */
    private String secretkey;
    /**
     * Integer rather than int, so null means never set. Unboxing it, for example int x =
     * info.getIspincode(), throws NullPointerException while it is null. This holds for every
     * Integer and Double field in the class.
     */
    private Integer ispincode;
    private String city;
    /**
     * Kept as raw text; the class never compares it with nextdetectiontime, so the two may be in
     * any order or format.
     */
    private String predetectiontime;
    private String lastauthtime;
    private String mac;
    private String serialno;
    private Integer isfingerprintcode;
    private Integer vol;
    private Integer companyid;
    private String companycode;
    private String post;
    private String serverip;
    /**
     * Boxed, so a record that was never given an id reports null here rather than 0.
     */
    private Integer id;
    private String doorno;
    private Integer signal;
    /**
     * lat and lng are independent Double fields: setting one leaves the other untouched, and
     * either may be null, so code that uses them as a pair has to check both.
     */
    private Double lat;
    private String nextdetectiontime;
    private String factory;
    private String createtime;
    private Double lng;
    private String setuptime;
    private Integer isiccode;
    private Integer remaintimes;
    private Integer authusers;
    private String bootversion;
    /**
     * usestatus, status and statusexplain are three separate fields; nothing here derives
     * statusexplain from either number or keeps them in step.
     */
    private Integer usestatus;
    private String statusexplain;
    private String shortname;
    private String version;
    private String createname;
    private String iotno;
    private String district;
    private Integer online;
    private String lockno;
    private String lastopentime;
    /**
     * The getter, setter and toString key all use the form firewareversion, so any code that
     * matches this property by name has to use exactly that form.
     */
    private String firewareversion;
    private Integer status;

    public String getIoticcid() {
        return ioticcid;
    }

    public void setIoticcid(String ioticcid) {
        this.ioticcid = ioticcid;
    }

    public String getIotversion() {
        return iotversion;
    }

    public void setIotversion(String iotversion) {
        this.iotversion = iotversion;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public Integer getIspincode() {
        return ispincode;
    }

    public void setIspincode(Integer ispincode) {
        this.ispincode = ispincode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPredetectiontime() {
        return predetectiontime;
    }

    public void setPredetectiontime(String predetectiontime) {
        this.predetectiontime = predetectiontime;
    }

    public String getLastauthtime() {
        return lastauthtime;
    }

    public void setLastauthtime(String lastauthtime) {
        this.lastauthtime = lastauthtime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public Integer getIsfingerprintcode() {
        return isfingerprintcode;
    }

    public void setIsfingerprintcode(Integer isfingerprintcode) {
        this.isfingerprintcode = isfingerprintcode;
    }

    public Integer getVol() {
        return vol;
    }

    public void setVol(Integer vol) {
        this.vol = vol;
    }

    public Integer getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getServerip() {
        return serverip;
    }

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDoorno() {
        return doorno;
    }

    public void setDoorno(String doorno) {
        this.doorno = doorno;
    }

    public Integer getSignal() {
        return signal;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    /**
     * Returns the wrapper itself; assigning the result to a double unboxes it and throws
     * NullPointerException if lat was never set.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getNextdetectiontime() {
        return nextdetectiontime;
    }

    public void setNextdetectiontime(String nextdetectiontime) {
        this.nextdetectiontime = nextdetectiontime;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getSetuptime() {
        return setuptime;
    }

    public void setSetuptime(String setuptime) {
        this.setuptime = setuptime;
    }

    public Integer getIsiccode() {
        return isiccode;
    }

    public void setIsiccode(Integer isiccode) {
        this.isiccode = isiccode;
    }

    public Integer getRemaintimes() {
        return remaintimes;
    }

    public void setRemaintimes(Integer remaintimes) {
        this.remaintimes = remaintimes;
    }

    public Integer getAuthusers() {
        return authusers;
    }

    public void setAuthusers(Integer authusers) {
        this.authusers = authusers;
    }

    public String getBootversion() {
        return bootversion;
    }

    public void setBootversion(String bootversion) {
        this.bootversion = bootversion;
    }

    public Integer getUsestatus() {
        return usestatus;
    }

    public void setUsestatus(Integer usestatus) {
        this.usestatus = usestatus;
    }

    public String getStatusexplain() {
        return statusexplain;
    }

    public void setStatusexplain(String statusexplain) {
        this.statusexplain = statusexplain;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreatename() {
        return createname;
    }

    public void setCreatename(String createname) {
        this.createname = createname;
    }

    public String getIotno() {
        return iotno;
    }

    public void setIotno(String iotno) {
        this.iotno = iotno;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public String getLockno() {
        return lockno;
    }

    public void setLockno(String lockno) {
        this.lockno = lockno;
    }

    public String getLastopentime() {
        return lastopentime;
    }

    public void setLastopentime(String lastopentime) {
        this.lastopentime = lastopentime;
    }

    public String getFirewareversion() {
        return firewareversion;
    }

    public void setFirewareversion(String firewareversion) {
        this.firewareversion = firewareversion;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Builds the text by concatenation in declaration order under the label Smartlock. String
     * values are wrapped in single quotes and numbers are not, so an unset city prints as
     * city='null' while an unset vol prints as vol=null.
     */
    @Override
    public String toString() {
        // Concatenating a null reference into a String gives the text null, so this method does
        // not throw even when every field is unset.
        return "Smartlock{" +
                "ioticcid='" + ioticcid + '\'' +
                ", iotversion='" + iotversion + '\'' +
                ", secretkey='" + secretkey + '\'' +
                ", ispincode=" + ispincode +
                ", city='" + city + '\'' +
                ", predetectiontime='" + predetectiontime + '\'' +
                ", lastauthtime='" + lastauthtime + '\'' +
                ", mac='" + mac + '\'' +
                ", serialno='" + serialno + '\'' +
                ", isfingerprintcode=" + isfingerprintcode +
                ", vol=" + vol +
                ", companyid=" + companyid +
                ", companycode='" + companycode + '\'' +
                ", post='" + post + '\'' +
                ", serverip='" + serverip + '\'' +
                ", id=" + id +
                ", doorno='" + doorno + '\'' +
                ", signal=" + signal +
                ", lat=" + lat +
                ", nextdetectiontime='" + nextdetectiontime + '\'' +
                ", factory='" + factory + '\'' +
                ", createtime='" + createtime + '\'' +
                ", lng=" + lng +
                ", setuptime='" + setuptime + '\'' +
                ", isiccode=" + isiccode +
                ", remaintimes=" + remaintimes +
                ", authusers=" + authusers +
                ", bootversion='" + bootversion + '\'' +
                ", usestatus=" + usestatus +
                ", statusexplain='" + statusexplain + '\'' +
                ", shortname='" + shortname + '\'' +
                ", version='" + version + '\'' +
                ", createname='" + createname + '\'' +
                ", iotno='" + iotno + '\'' +
                ", district='" + district + '\'' +
                ", online=" + online +
                ", lockno='" + lockno + '\'' +
                ", lastopentime='" + lastopentime + '\'' +
                ", firewareversion='" + firewareversion + '\'' +
                ", status=" + status +
                '}';
    }
}
