/*
 * Holds two int serials and a String data value. The constructor is private, so the nested
 * Builder's build call is the only way to create an instance; build copies whatever values the
 * builder holds at that moment. Public setters leave the object mutable afterwards.
 */
package com.welvavik.samrtlockb.bean;

public class Figerprinting {

    private int unlockModeSerial;
    private int userSerial;
    private String data;

    /**
     * Maps builder.index to unlockModeSerial and builder.serialNumber to userSerial, so the
     * builder's names differ from the getters'.
     */
    private Figerprinting(Builder builder) {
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
     * Unset fields keep Java defaults: index and serialNumber 0, data null.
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
         * Each call makes a new instance from the values held at that moment, so one builder can
         * produce several objects.
         */
        public Figerprinting build() {
            return new Figerprinting(this);
        }
    }
}
