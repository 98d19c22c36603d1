/*
 * Holds a lock query response made of a primitive int result and a DataBean. The DataBean carries
 * the lock's identity, owning company, detection times, capability flags, counters, network,
 * version and location fields. Each member is a private field whose getter and setter pass the
 * value through unchanged. Unlike the other responses here, most numbers are primitive int or
 * double. An unset value therefore reads as 0 or 0.0 and cannot be told apart from a real zero.
 */
package com.drarito.IdReader.http.response;

/**
 * Adds result and data to whatever BaseResponse provides.
 */
public class LockQueryResponse extends BaseResponse {

    /**
     * Primitive int starting at 0, so a response whose result was never set looks the same as one
     * set to 0.
     */
    private int result;
    /**
     * Null until setData is called; getData never creates one, so null-check before reading nested
     * fields.
     */
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, constructible as new LockQueryResponse.DataBean() without an outer
     * instance. Accessors are not in field order, so find them by name when adding or changing a
     * property.
     */
    public static class DataBean {

        /**
         * Names are run-together lowercase with no underscores, and each accessor uses that
         * spelling after get or set, for example getSerialno and getIsfingerprintcode.
         */
        private int id;
        private int companyid;
        /**
         * companyid is an int and companycode a String; both are stored side by side, with no
         * check that they agree.
         */
        private String companycode;
        private String serialno;
        private String shortname;
        private String createname;
        /**
         * Times here and below, such as predetectiontime, lastopentime and createtime, are plain
         * strings that nothing parses or checks.
         */
        private String setuptime;
        private int usestatus;
        /**
         * Declared as Object, so it accepts a value of any type; callers must test the runtime
         * type before casting, or a mismatched cast throws ClassCastException.
         */
        private Object statusexplain;
        private String predetectiontime;
        private String nextdetectiontime;
        /**
         * mac, lockno and iotno are independent strings; nothing here links them to serialno.
         */
        private String mac;
        private String lockno;
        /**
         * signal, remaintimes, vol and authusers are primitive ints defaulting to 0, so a zero
         * does not prove the value was supplied.
         */
        private int signal;
        /**
         * Kept as int rather than boolean, like isiccode and ispincode, so any integer is
         * accepted; nothing here limits it to 0 or 1.
         */
        private int isfingerprintcode;
        private int isiccode;
        private int remaintimes;
        private int vol;
        private int authusers;
        private String iotno;
        private int status;
        private String lastopentime;
        private String lastauthtime;
        private String doorno;
        private String post;
        private String createtime;
        private int online;//在线状态
        private int servertype;
        /**
         * A single address string with no matching port field, unlike
         * CreateGatewayResponse.DataDTO, which keeps server_ip and server_port apart.
         */
        private String serverip;
        private String firewareversion;//应用代码版本
        private String bootversion;//设备启动版本
        private String secretkey;//密钥
        private int ispincode;//临时密码支持状态
        private String factory;//工厂代码
        private String version;//版本号
        private String ioticcid;//iot卡号
        private String iotversion;//iot卡固件版本
        private String district;// 区
        private String city;// 市
        /**
         * Primitive double, so an unset coordinate reads as 0.0, which is also a legal coordinate;
         * CreateGatewayResponse.DataDTO uses boxed Double and keeps null instead.
         */
        private double lat;
        private double lng;

        /**
         * Setters assign and getters return directly, with no range or format checks, so values
         * such as a negative vol or an empty serialno pass through unchanged.
         */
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

        public int getIspincode() {
            return ispincode;
        }

        public void setIspincode(int ispincode) {
            this.ispincode = ispincode;
        }

        public int getServertype() {
            return servertype;
        }

        public void setServertype(int servertype) {
            this.servertype = servertype;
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

        public int getIsfingerprintcode() {
            return isfingerprintcode;
        }

        public void setIsfingerprintcode(int isfingerprintcode) {
            this.isfingerprintcode = isfingerprintcode;
        }

        public int getVol() {
            return vol;
        }

        public void setVol(int vol) {
            this.vol = vol;
        }

        public int getCompanyid() {
            return companyid;
        }

        public void setCompanyid(int companyid) {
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDoorno() {
            return doorno;
        }

        public void setDoorno(String doorno) {
            this.doorno = doorno;
        }

        public int getSignal() {
            return signal;
        }

        public void setSignal(int signal) {
            this.signal = signal;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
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

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getSetuptime() {
            return setuptime;
        }

        public void setSetuptime(String setuptime) {
            this.setuptime = setuptime;
        }

        public int getIsiccode() {
            return isiccode;
        }

        public void setIsiccode(int isiccode) {
            this.isiccode = isiccode;
        }

        public int getRemaintimes() {
            return remaintimes;
        }

        public void setRemaintimes(int remaintimes) {
            this.remaintimes = remaintimes;
        }

        public int getAuthusers() {
            return authusers;
        }

        public void setAuthusers(int authusers) {
            this.authusers = authusers;
        }

        public String getBootversion() {
            return bootversion;
        }

        public void setBootversion(String bootversion) {
            this.bootversion = bootversion;
        }

        public int getUsestatus() {
            return usestatus;
        }

        public void setUsestatus(int usestatus) {
            this.usestatus = usestatus;
        }

        /**
         * Returns the stored object uncast; null means it was never set or was set to null.
         */
        public Object getStatusexplain() {
            return statusexplain;
        }

        public void setStatusexplain(Object statusexplain) {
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

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
