/*
 * Holds one unlock-log record, filled through Builder and then only read; the three byte fields
 * stay signed in storage and are widened by their getters, e.g. a stored (byte) 0xF0 unlockType
 * reads 240.
 */
package com.drarito.IdReader.ble.entity;

/**
 * One record of the lock's unlock log (23 bytes in the reply to GetUnlockLogPackage). The byte
 * fields read as 0..255; time is in ms.
 */
public class UnLockLogEntity {
    /**
     * logIndex and userSerial are ints kept exactly as given, with no range check.
     */
    private int logIndex;
    private int userSerial;
    private byte unlockType;
    private byte unlockModeSerial;
    private long time;
    private byte errorCode;
    private String sn;

    public int getLogIndex() {
        return logIndex;
    }

    public int getUserSerial() {
        return userSerial;
    }

    public int getUnlockType() {
        return unlockType & 0xff;
    }

    public int getUnlockModeSerial() {
        return unlockModeSerial & 0xff;
    }

    public long getTime() {
        return time;
    }

    public int getErrorCode() {
        return errorCode & 0xff;
    }

    public String getSn() {
        return sn;
    }

    /**
     * All setters write into the one instance that build returns, so later Builder calls change an
     * entity already handed out; unset fields stay 0 or null.
     */
    public static class Builder {
        private final UnLockLogEntity entity = new UnLockLogEntity();

        public Builder logIndex(int logIndex) {
            entity.logIndex = logIndex;
            return this;
        }

        public Builder userSerial(int userSerial) {
            entity.userSerial = userSerial;
            return this;
        }

        public Builder unlockType(byte unlockType) {
            entity.unlockType = unlockType;
            return this;
        }

        public Builder unlockModeSerial(byte unlockModeSerial) {
            entity.unlockModeSerial = unlockModeSerial;
            return this;
        }

        public Builder time(long time) {
            entity.time = time;
            return this;
        }

        /**
         * Stored signed; getErrorCode restores 0..255, so a raw byte 0xFF reads 255, not -1.
         */
        public Builder errorCode(byte errorCode) {
            entity.errorCode = errorCode;
            return this;
        }

        public Builder sn(String sn) {
            entity.sn = sn;
            return this;
        }

        public UnLockLogEntity build() {
            return entity;
        }
    }
}
