/*
 * Holds one fingerprint entry as an unlock-mode serial, a user serial and a data string, assembled
 * through the nested Builder and then freely changed through setters. The builder's index value
 * becomes unlockModeSerial and its serialNumber becomes userSerial, so callers chain index,
 * serialNumber and data before calling build.
 */
package com.drarito.IdReader.business.bean;

public class Figerprinting {
    private int unlockModeSerial;
    private int userSerial;
    private String data;


    /**
     * Copies the builder's values once; any builder method that was not called leaves 0 for the
     * ints or null for data here.
     */
    private Figerprinting(Builder builder) {
        unlockModeSerial = builder.index;
        userSerial = builder.serialNumber;
        data = builder.data;

    }

    public int getUnlockModeSerial() {
        return unlockModeSerial;
    }

    public void setUnlockModeSerial(int unlockModeSerial) {
        this.unlockModeSerial = unlockModeSerial;
    }

    public int getUserSerial() {
        return userSerial;
    }

    public void setUserSerial(int userSerial) {
        this.userSerial = userSerial;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    public final static class Builder {
        private int index;
        private int serialNumber;
        private String data;


        public Builder(){

        }
        public Builder index(int index) {
            this.index = index;
            return this;
        }

        public Builder serialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Figerprinting build() {
            return new Figerprinting(this);
        }
    }
}
