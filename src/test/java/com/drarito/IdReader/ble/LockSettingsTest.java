/*
 * Sends each settings command to the simulated lock and checks the result on the lock itself or in
 * the info read back through getLockInfo. The chip code and factory counter reads return values
 * that the test gave the lock first. The info helper waits for getLockInfo's success and returns
 * its LockInfoEntity.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.entity.FactoryTestInfo;
import com.drarito.IdReader.ble.entity.LockInfoEntity;

import org.junit.Test;

import static org.junit.Assert.*;

/** showMsg, keepRouse, the three setConfig forms, the other setters, queryChipCode, getFactoryTestInfo. */
public class LockSettingsTest extends LockTestBase {
    private LockInfoEntity info() {
        Rec r = new Rec();
        lm().getLockInfo(r.info());
        return (LockInfoEntity) r.value();
    }

    @Test
    public void showMsgShowsTheMessageType() {
        Rec r = new Rec();
        lm().showMsg(3, r.msg());
        r.value();
        // The lock records the message type it was told to show.
        assertEquals(3, lock.getShownMsg());
    }

    @Test
    public void keepRouseReportsSuccess() {
        Rec r = new Rec();
        lm().keepRouse(r.rouse());
        // keepRouse is only checked for a success callback with no fail code.
        r.value();
    }

    @Test
    public void setConfigFlagsBecomeTheOptionalBits() {
        Rec r = new Rec();
        // The five booleans become optional byte 0x12. The other arguments come back as work mode,
        // wakeup time and volume.
        lm().setConfig(2, 1, 30, 4, 1, true, false, true, true, true, r.config());
        r.value();
        LockInfoEntity info = info();
        assertEquals(0x12, info.getOptional());
        assertEquals(2, info.getWorkMode());
        assertEquals(30, info.getWakeupTime());
        assertEquals(4, info.getSysVol());
    }

    @Test
    public void setConfigWithoutOptionalKeepsTheLocksOwn() {
        Rec r = new Rec();
        lm().setConfig(1, 2, 60, 3, 0, r.config());
        r.value();
        LockInfoEntity info = info();
        // Without the optional argument, the lock keeps its own optional byte, 0x10.
        assertEquals(0x10, info.getOptional());
        assertEquals(1, info.getWorkMode());
        assertEquals(2, info.getNbMode());
        assertEquals(60, info.getWakeupTime());
        assertEquals(3, info.getSysVol());
    }

    @Test
    public void setNetworkConfigPointsTheLockAtItsServer() {
        Rec r = new Rec();
        lm().setNetworkConfig("127.0.0.1", 7001, 2, r.network());
        r.value();
        LockInfoEntity info = info();
        assertEquals("127.0.0.1", info.getServerAddr());
        assertEquals(7001, info.getPort());
        assertEquals(2, info.getServerType());
    }

    @Test
    public void setMacAddressTakesOnlyAWellFormedAddress() {
        Rec r = new Rec();
        // A colon-separated address with mixed digits and hex letters is stored as given.
        lm().setMacAddress("11:22:33:44:5A:6B", r.mac());
        r.value();
        assertEquals("11:22:33:44:5A:6B", info().getMac());

        Rec bad = new Rec();
        // A dash-separated address is refused with 4, and the stored address stays as before.
        lm().setMacAddress("11-22-33-44-55-66", bad.mac());
        assertEquals(4, bad.code());
        assertEquals("11:22:33:44:5A:6B", info().getMac());
    }

    @Test
    public void setTamperSwitchTurnsItOn() {
        Rec r = new Rec();
        lm().setTamperSwitch(true, r.tamper());
        r.value();
        // Turning the switch on reads back as 1.
        assertEquals(1, info().getTamperSwitch());
    }

    @Test
    public void setLogSwitchOffStopsTheLog() {
        Rec r = new Rec();
        lm().setLogSwitch(false, r.logSwitch());
        r.value();
        // With logging off, the lock's addUnlockLog returns -1 instead of adding an entry.
        assertEquals(-1, lock.addUnlockLog(1, 1, 1, 0));
    }

    @Test
    public void queryChipCodeGivesTheChipId() {
        Rec r = new Rec();
        lm().queryChipCode(r.chip());
        // The chip id the simulated lock reports, returned as a string.
        assertEquals("0000AABBCCDDEE01", r.value());
    }

    @Test
    public void getFactoryTestInfoGivesTheCounters() {
        // Distinct counters 1 to 9, so two swapped fields would show up.
        lock.setFactoryTestInfo(true, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        Rec r = new Rec();
        lm().getFactoryTestInfo(r.factory());
        FactoryTestInfo info = (FactoryTestInfo) r.value();
        assertTrue(info.isEnable());
        int[] got = {info.getTestTimes(), info.getTestTime(), info.getNbSuccessTimes(), info.getNbFailTimes(),
                info.getFingerprintTimes(), info.getTouchKeyTimes(), info.getRfCardTimes(), info.getNbMaxSignal(),
                info.getNbMinSignal()};
        // The order of got matches the order of the counters given to setFactoryTestInfo.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, got);
    }
}
