/*
 * A mutable holder for the lock's factory self-test results: one flag and nine int counters, each
 * with a plain getter and setter and no checks, so values are stored exactly as set and read as
 * false or 0 until then.
 */
package com.drarito.IdReader.ble.entity;

/**
 * The lock's factory self-test counters (reply to GetFactoryTestInfoPackage).
 */
public class FactoryTestInfo {
    /**
     * enable is read with isEnable, not getEnable, following the bean form for boolean fields.
     */
    private boolean enable;
    /**
     * testTimes and testTime are separate fields with near-identical names; each has its own
     * getter and setter, so check which one a caller means.
     */
    private int testTimes;
    private int testTime;
    private int nbSuccessTimes;
    private int nbFailTimes;
    private int fingerprintTimes;
    private int touchKeyTimes;
    private int rfCardTimes;
    /**
     * The two signal fields are stored independently; nothing here keeps nbMaxSignal at or above
     * nbMinSignal.
     */
    private int nbMaxSignal;
    private int nbMinSignal;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getTestTimes() {
        return testTimes;
    }

    public void setTestTimes(int testTimes) {
        this.testTimes = testTimes;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public int getNbSuccessTimes() {
        return nbSuccessTimes;
    }

    public void setNbSuccessTimes(int nbSuccessTimes) {
        this.nbSuccessTimes = nbSuccessTimes;
    }

    public int getNbFailTimes() {
        return nbFailTimes;
    }

    public void setNbFailTimes(int nbFailTimes) {
        this.nbFailTimes = nbFailTimes;
    }

    public int getFingerprintTimes() {
        return fingerprintTimes;
    }

    public void setFingerprintTimes(int fingerprintTimes) {
        this.fingerprintTimes = fingerprintTimes;
    }

    public int getTouchKeyTimes() {
        return touchKeyTimes;
    }

    public void setTouchKeyTimes(int touchKeyTimes) {
        this.touchKeyTimes = touchKeyTimes;
    }

    public int getRfCardTimes() {
        return rfCardTimes;
    }

    public void setRfCardTimes(int rfCardTimes) {
        this.rfCardTimes = rfCardTimes;
    }

    public int getNbMaxSignal() {
        return nbMaxSignal;
    }

    public void setNbMaxSignal(int nbMaxSignal) {
        this.nbMaxSignal = nbMaxSignal;
    }

    public int getNbMinSignal() {
        return nbMinSignal;
    }

    public void setNbMinSignal(int nbMinSignal) {
        this.nbMinSignal = nbMinSignal;
    }
}
