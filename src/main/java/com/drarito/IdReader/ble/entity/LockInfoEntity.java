/*
 * Carries the lock's information as decoded from a reply, filled through Builder and then only
 * read. Raw byte fields come back as signed Java bytes except serverType and optional, whose
 * getters widen them to 0..255, and the firmware version, which getSoftVer renders as text.
 * Builder writes straight into one instance, so the object handed out by build reflects any later
 * Builder call.
 */
package com.drarito.IdReader.ble.entity;

/**
 * The lock's information (reply to GetConfigPackage). Times are in ms. Which fields are filled
 * depends on the reply's layout: the NB, mode and volume fields from 138 bytes on, serverType and
 * nbIMSI from 154, optional and fingerTime from 159; the others stay 0 / null.
 */
public class LockInfoEntity {
    private byte hardVer;
    /**
     * Kept as the array passed to Builder.SoftVer, without a copy, so changes a caller makes to
     * that array later show up in getSoftVer.
     */
    private byte[] softVer;
    private byte bootVer;
    private String sn;
    private long setupDate;
    private String serverAddr;
    private int port;
    private String mac;
    private byte managerKey;
    private byte managerIC;
    private byte emergencyIC;
    private byte unitIC;
    private byte iCCard;
    private byte fingner;
    private byte key;
    private byte iDCard;
    private long accreditTime;
    private byte power;
    private byte nbSignal;
    private String nbIMEI;
    private String nbICCID;
    private String nbVersion;
    private byte workMode;
    private byte nbMode;
    private int wakeupTime;
    private byte sysVol;
    private byte tamperSwitch;
    private String reserve;
    private byte serverType;
    private String nbIMSI;
    private byte optional;
    private long fingerTime;

    public byte getHardVer() {
        return hardVer;
    }

    /**
     * The firmware version as LockManager renders it: high nibble "." low nibble of the first
     * byte, then "." the second byte when there is one; e.g. 0x31 0x09 gives "3.1.9", a single
     * 0x31 gives "3.1", and none gives "".
     */
    public String getSoftVer() {
        // Checked first so a missing or empty array gives "" instead of an exception from
        // softVer[0].
        if (softVer == null || softVer.length == 0) {
            return "";
        }
        String ver = Integer.toString(softVer[0] >> 4) + "." + Integer.toString(softVer[0] & 15);
        // The second byte is appended in decimal, so 0x31 0x10 gives "3.1.16" rather than a hex
        // digit; any bytes past the second are ignored.
        return softVer.length >= 2 ? ver + "." + softVer[1] : ver;
    }

    public byte getBootVer() {
        return bootVer;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Returned exactly as given to Builder.SetupDate; nothing here converts units.
     */
    public long getSetupDate() {
        return setupDate;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public int getPort() {
        return port;
    }

    public String getMac() {
        return mac;
    }

    public byte getManagerKey() {
        return managerKey;
    }

    public byte getManagerIC() {
        return managerIC;
    }

    public byte getEmergencyIC() {
        return emergencyIC;
    }

    public byte getUnitIC() {
        return unitIC;
    }

    public byte getICCard() {
        return iCCard;
    }

    public byte getFingner() {
        return fingner;
    }

    public byte getKey() {
        return key;
    }

    public byte getIDCard() {
        return iDCard;
    }

    public long getAccreditTime() {
        return accreditTime;
    }

    /**
     * Returned as a signed byte, so a stored value above 0x7F reads negative: (byte) 0xC8 comes
     * back as -56, where getServerType would give 200 for the same byte.
     */
    public byte getPower() {
        return power;
    }

    public byte getNbSignal() {
        return nbSignal;
    }

    /**
     * The NB text fields are whatever strings the Builder was given and stay null when never set,
     * so callers should expect null here.
     */
    public String getNbIMEI() {
        return nbIMEI;
    }

    public String getNbICCID() {
        return nbICCID;
    }

    public String getNbVersion() {
        return nbVersion;
    }

    public byte getWorkMode() {
        return workMode;
    }

    public byte getNbMode() {
        return nbMode;
    }

    /**
     * wakeupTime is an int rather than a byte, so unlike the neighbouring mode and volume fields
     * it is not limited to -128..127.
     */
    public int getWakeupTime() {
        return wakeupTime;
    }

    public byte getSysVol() {
        return sysVol;
    }

    public byte getTamperSwitch() {
        return tamperSwitch;
    }

    public String getReserve() {
        return reserve;
    }

    /**
     * Masking with 0xff widens the byte without its sign, giving 0..255; e.g. 0xC8 gives 200
     * instead of -56.
     */
    public int getServerType() {
        return serverType & 0xff;
    }

    public String getNbIMSI() {
        return nbIMSI;
    }

    /**
     * Same 0..255 widening as getServerType; a value never set through the Builder reads 0.
     */
    public int getOptional() {
        return optional & 0xff;
    }

    public long getFingerTime() {
        return fingerTime;
    }

    /**
     * Each setter assigns one field and returns this, so calls chain in any order; a field never
     * set keeps 0 or null.
     */
    public static class Builder {
        private final LockInfoEntity entity = new LockInfoEntity();

        public Builder HardVer(byte hardVer) {
            entity.hardVer = hardVer;
            return this;
        }

        /**
         * The array is stored as is; passing null or an empty array makes getSoftVer return "".
         */
        public Builder SoftVer(byte[] softVer) {
            entity.softVer = softVer;
            return this;
        }

        public Builder BootVer(byte bootVer) {
            entity.bootVer = bootVer;
            return this;
        }

        public Builder Sn(String sn) {
            entity.sn = sn;
            return this;
        }

        public Builder SetupDate(long setupDate) {
            entity.setupDate = setupDate;
            return this;
        }

        public Builder ServerAddr(String serverAddr) {
            entity.serverAddr = serverAddr;
            return this;
        }

        public Builder Port(int port) {
            entity.port = port;
            return this;
        }

        public Builder Mac(String mac) {
            entity.mac = mac;
            return this;
        }

        public Builder ManagerKey(byte managerKey) {
            entity.managerKey = managerKey;
            return this;
        }

        public Builder ManagerIC(byte managerIC) {
            entity.managerIC = managerIC;
            return this;
        }

        public Builder EmergencyIC(byte emergencyIC) {
            entity.emergencyIC = emergencyIC;
            return this;
        }

        public Builder UnitIC(byte unitIC) {
            entity.unitIC = unitIC;
            return this;
        }

        public Builder ICCard(byte iCCard) {
            entity.iCCard = iCCard;
            return this;
        }

        public Builder Fingner(byte fingner) {
            entity.fingner = fingner;
            return this;
        }

        public Builder Key(byte key) {
            entity.key = key;
            return this;
        }

        public Builder IDCard(byte iDCard) {
            entity.iDCard = iDCard;
            return this;
        }

        public Builder AccreditTime(long accreditTime) {
            entity.accreditTime = accreditTime;
            return this;
        }

        public Builder power(byte power) {
            entity.power = power;
            return this;
        }

        public Builder nbSignal(byte nbSignal) {
            entity.nbSignal = nbSignal;
            return this;
        }

        public Builder nbIMEI(String nbIMEI) {
            entity.nbIMEI = nbIMEI;
            return this;
        }

        public Builder nbICCID(String nbICCID) {
            entity.nbICCID = nbICCID;
            return this;
        }

        public Builder nbVersion(String nbVersion) {
            entity.nbVersion = nbVersion;
            return this;
        }

        public Builder workMode(byte workMode) {
            entity.workMode = workMode;
            return this;
        }

        public Builder nbMode(byte nbMode) {
            entity.nbMode = nbMode;
            return this;
        }

        public Builder wakeupTime(int wakeupTime) {
            entity.wakeupTime = wakeupTime;
            return this;
        }

        public Builder sysVol(byte sysVol) {
            entity.sysVol = sysVol;
            return this;
        }

        public Builder tamperSwitch(byte tamperSwitch) {
            entity.tamperSwitch = tamperSwitch;
            return this;
        }

        public Builder reserve(String reserve) {
            entity.reserve = reserve;
            return this;
        }

        /**
         * Takes the raw byte; the 0..255 reading happens only in getServerType.
         */
        public Builder serverType(byte serverType) {
            entity.serverType = serverType;
            return this;
        }

        public Builder nbIMSI(String nbIMSI) {
            entity.nbIMSI = nbIMSI;
            return this;
        }

        public Builder optional(byte optional) {
            entity.optional = optional;
            return this;
        }

        public Builder fingerTime(long fingerTime) {
            entity.fingerTime = fingerTime;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a fresh one, so reusing one Builder for a second
         * entity would overwrite the first.
         */
        public LockInfoEntity build() {
            return entity;
        }
    }
}
