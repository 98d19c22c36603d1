/*
 * Holds a response made of a boxed integer result and one nested DataDTO record. The record
 * carries the gateway's identity, network, location, version and Wi-Fi measurement fields as plain
 * mutable properties. Every member is a private field with a public getter and setter that store
 * and return the value unchanged, with no validation, conversion or defaults. Whatever a caller or
 * populating code sets is exactly what later readers get. All numeric fields are boxed types, so
 * each starts as null and a missing value stays distinct from zero.
 */
package com.drarito.IdReader.http.response;

/**
 * Extends BaseResponse, so whatever that class declares comes along; this class itself adds only
 * result, data and the nested DataDTO type.
 */
public class CreateGatewayResponse extends BaseResponse {
    /**
     * Boxed, so it reads as null until set; comparing it with an int auto-unboxes it, and a null
     * value then throws NullPointerException, so check for null first.
     */
    private Integer result;
    /**
     * Null until setData is called; getData never creates an instance, so callers must null-check
     * before reading any nested field.
     */
    private CreateGatewayResponse.DataDTO data;


    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }


    public CreateGatewayResponse.DataDTO getData() {
        return data;
    }

    /**
     * Keeps the reference as given, so later changes made to the same DataDTO object are visible
     * through getData.
     */
    public void setData(CreateGatewayResponse.DataDTO data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created on its own with new
     * CreateGatewayResponse.DataDTO() without an outer response instance.
     */
    public static class DataDTO {
        /**
         * Field names keep their underscores, and each getter and setter repeats that exact
         * spelling, for example getSerial_no and setSerial_no, so bean property names equal field
         * names; renaming a field without its two accessors breaks that pairing.
         */
        private Integer id;
        private String serial_no;
        private Integer status;
        /**
         * Times here, like setup_time and last_active_time below, are plain strings rather than
         * date types; no format is checked, so any parsing is left to the reader of the value.
         */
        private String create_time;
        private String ble_mac;
        private String version;
        private String factory;
        private String secret_key;
        /**
         * Address and port are kept in separate fields; server_port is an Integer, so an unset
         * port reads as null rather than 0.
         */
        private String server_ip;
        private Integer server_port;
        private String district;
        private String door_no;
        /**
         * Boxed Double coordinates stay null when unset, whereas LockQueryResponse.DataBean
         * declares lat and lng as primitive double, which default to 0.0.
         */
        private Double lat;
        private Double lng;
        private String city;
        private String setup_time;
        /**
         * Spelled without underscores, unlike most fields here, so the accessors are
         * getFirewareversion and getBootversion.
         */
        private String firewareversion;
        private String bootversion;
        /**
         * A String here, while LockQueryResponse.DataBean declares servertype as int, so copying
         * between the two needs an explicit conversion.
         */
        private String servertype;
        private Integer type_id;
        private String wifi_mac;
        private String last_active_time;
        /**
         * Boxed like every other count here, so zero bound and not reported are different states:
         * 0 versus null.
         */
        private Integer bind_num;
        private String short_name;
        private String memo;
        private Integer busy_status;
        private String wifi_name;
        private String ble_name;
        private String protocol_version;
        /**
         * The Wi-Fi measurement fields down to wifi_verify_success_rate are all Integer, so they
         * hold whole numbers only and each stays null until set.
         */
        private Integer wifi_rssi;
        private Integer wifi_delay;
        private Integer wifi_success_rate;
        private Integer wifi_verify_delay;
        private Integer wifi_verify_success_rate;
        private String ota_server;
        /**
         * A second address and port pair, kept apart from server_ip and server_port; neither pair
         * is checked against the other.
         */
        private String verify_server_ip;
        private Integer verify_server_port;

        /**
         * Every accessor below returns or assigns its field directly; none checks ranges or
         * formats, so a value such as a negative port or an empty serial number passes through
         * unchanged.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getSerial_no() {
            return serial_no;
        }

        public void setSerial_no(String serial_no) {
            this.serial_no = serial_no;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getBle_mac() {
            return ble_mac;
        }

        public void setBle_mac(String ble_mac) {
            this.ble_mac = ble_mac;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getFactory() {
            return factory;
        }

        public void setFactory(String factory) {
            this.factory = factory;
        }

        public String getSecret_key() {
            return secret_key;
        }

        public void setSecret_key(String secret_key) {
            this.secret_key = secret_key;
        }

        public String getServer_ip() {
            return server_ip;
        }

        public void setServer_ip(String server_ip) {
            this.server_ip = server_ip;
        }

        public Integer getServer_port() {
            return server_port;
        }

        public void setServer_port(Integer server_port) {
            this.server_port = server_port;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDoor_no() {
            return door_no;
        }

        public void setDoor_no(String door_no) {
            this.door_no = door_no;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSetup_time() {
            return setup_time;
        }

        public void setSetup_time(String setup_time) {
            this.setup_time = setup_time;
        }

        public String getFirewareversion() {
            return firewareversion;
        }

        public void setFirewareversion(String firewareversion) {
            this.firewareversion = firewareversion;
        }

        public String getBootversion() {
            return bootversion;
        }

        public void setBootversion(String bootversion) {
            this.bootversion = bootversion;
        }

        public String getServertype() {
            return servertype;
        }

        public void setServertype(String servertype) {
            this.servertype = servertype;
        }

        public Integer getType_id() {
            return type_id;
        }

        public void setType_id(Integer type_id) {
            this.type_id = type_id;
        }

        public String getWifi_mac() {
            return wifi_mac;
        }

        public void setWifi_mac(String wifi_mac) {
            this.wifi_mac = wifi_mac;
        }

        public String getLast_active_time() {
            return last_active_time;
        }

        public void setLast_active_time(String last_active_time) {
            this.last_active_time = last_active_time;
        }

        public Integer getBind_num() {
            return bind_num;
        }

        public void setBind_num(Integer bind_num) {
            this.bind_num = bind_num;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public Integer getBusy_status() {
            return busy_status;
        }

        public void setBusy_status(Integer busy_status) {
            this.busy_status = busy_status;
        }

        public String getWifi_name() {
            return wifi_name;
        }

        public void setWifi_name(String wifi_name) {
            this.wifi_name = wifi_name;
        }

        public String getBle_name() {
            return ble_name;
        }

        public void setBle_name(String ble_name) {
            this.ble_name = ble_name;
        }

        public String getProtocol_version() {
            return protocol_version;
        }

        public void setProtocol_version(String protocol_version) {
            this.protocol_version = protocol_version;
        }

        public Integer getWifi_rssi() {
            return wifi_rssi;
        }

        public void setWifi_rssi(Integer wifi_rssi) {
            this.wifi_rssi = wifi_rssi;
        }

        public Integer getWifi_delay() {
            return wifi_delay;
        }

        public void setWifi_delay(Integer wifi_delay) {
            this.wifi_delay = wifi_delay;
        }

        public Integer getWifi_success_rate() {
            return wifi_success_rate;
        }

        public void setWifi_success_rate(Integer wifi_success_rate) {
            this.wifi_success_rate = wifi_success_rate;
        }

        public Integer getWifi_verify_delay() {
            return wifi_verify_delay;
        }

        public void setWifi_verify_delay(Integer wifi_verify_delay) {
            this.wifi_verify_delay = wifi_verify_delay;
        }

        public Integer getWifi_verify_success_rate() {
            return wifi_verify_success_rate;
        }

        public void setWifi_verify_success_rate(Integer wifi_verify_success_rate) {
            this.wifi_verify_success_rate = wifi_verify_success_rate;
        }

        public String getOta_server() {
            return ota_server;
        }

        public void setOta_server(String ota_server) {
            this.ota_server = ota_server;
        }

        public String getVerify_server_ip() {
            return verify_server_ip;
        }

        public void setVerify_server_ip(String verify_server_ip) {
            this.verify_server_ip = verify_server_ip;
        }

        public Integer getVerify_server_port() {
            return verify_server_port;
        }

        public void setVerify_server_port(Integer verify_server_port) {
            this.verify_server_port = verify_server_port;
        }
    }
}
