/*
 * Same shape as Figerprinting: two int serials and a String data value, created only through the
 * nested Builder because the constructor is private, and mutable afterwards through public
 * setters.
 */
package com.welvavik.samrtlockb.bean;

public class ICCard {

    private int unlockModeSerial;
    private int userSerial;
    private String data;

    /**
     * builder.index feeds unlockModeSerial and builder.serialNumber feeds userSerial.
     */
    private ICCard(Builder builder) {
        setUnlockModeSerial(builder.index);
        setUserSerial(builder.serialNumber);
        setData(builder.data);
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


    /**
     * Fields left unset build as 0, 0 and null.
     */
    public static final class Builder {
        private int index;
        private int serialNumber;
        private String data;

        public Builder() {
        }

        public Builder index(int val) {
            index = val;
            return this;
        }

        public Builder serialNumber(int val) {
            serialNumber = val;
            return this;
        }

        public Builder data(String val) {
            data = val;
            return this;
        }

        /**
         * Returns a fresh ICCard on every call, reflecting the builder's current values.
         */
        public ICCard build() {
            return new ICCard(this);
        }
    }
}
