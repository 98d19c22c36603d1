/*
 * Holds one IC card entry as an unlock-mode serial, a user serial and a data string, built through
 * the nested Builder and mutable afterwards through setters. Builder.index fills unlockModeSerial
 * and Builder.serialNumber fills userSerial, so the builder's names differ from the getters'.
 */
package com.drarito.IdReader.business.bean;

public class ICCard {
    private int unlockModeSerial;
    private int userSerial;
    private String data;


    /**
     * Reads the builder once; builder values left unset arrive as 0 for the ints and null for
     * data.
     */
    private ICCard(Builder builder) {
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

        /**
         * Each call yields a separate ICCard from the builder's current values.
         */
        public ICCard build() {
            return new ICCard(this);
        }
    }
}
