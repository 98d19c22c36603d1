/*
 * Holds the credentials a lock command is sent with, filled once through Builder and read back
 * only through getters, since the class has no setters.
 */
package com.drarito.IdReader.ble.entity;

/**
 * The credentials a lock command is sent with: lock number, secret key, the time (seconds) and
 * the lock's MAC address.
 */
public class AuthInfo {
    private String lockno;
    private String secrytKey;
    private long time;
    private String mac;

    public String getLockno() {
        return lockno;
    }

    public String getSecrytKey() {
        return secrytKey;
    }

    public long getTime() {
        return time;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Writes into one AuthInfo made with the Builder and build returns that same object, so calls
     * on the Builder after build still change it; fields never set stay null or 0.
     */
    public static class Builder {
        private final AuthInfo info = new AuthInfo();

        public Builder lockno(String lockno) {
            info.lockno = lockno;
            return this;
        }

        public Builder secrytKey(String secrytKey) {
            info.secrytKey = secrytKey;
            return this;
        }

        public Builder time(long time) {
            info.time = time;
            return this;
        }

        public Builder mac(String mac) {
            info.mac = mac;
            return this;
        }

        public AuthInfo build() {
            return info;
        }
    }
}
