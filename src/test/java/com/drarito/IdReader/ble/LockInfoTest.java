/*
 * Reads the lock's info back through getLockInfo and checks it field by field. It covers what
 * initFactory and initInstall store, which fields each firmware version's reply layout carries, a
 * reply of no known length, and what verifyAuthorization and clockAlignment change on the
 * simulated lock. The info helper waits for getLockInfo's success and returns the LockInfoEntity
 * it delivered.
 */
package com.drarito.IdReader.ble;

import android.os.Looper;

import com.drarito.IdReader.ble.entity.AuthInfo;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** getLockInfo and its layouts by reply length, initFactory, initInstall, verifyAuthorization, clockAlignment. */
public class LockInfoTest extends LockTestBase {
    private LockInfoEntity info() {
        Rec r = new Rec();
        lm().getLockInfo(r.info());
        return (LockInfoEntity) r.value();
    }

    @Test
    public void initFactoryBindsTheLockToItsServer() {
        // Taken before the call, so the lock's setup date can be compared to it below.
        long now = System.currentTimeMillis();
        Rec r = new Rec();
        lm().initFactory("1122334455667788", "factory-key", "127.0.0.1", 9001, 3, r.initFactory());
        assertEquals("初始化成功", r.value());
        // waitInitSuccess is a separate callback from success, so the test pumps until it sets
        // waitOk.
        pump(() -> r.waitOk, 5000);
        assertTrue("waitInitSuccess", r.waitOk);

        LockInfoEntity info = info();
        assertEquals("1122334455667788", info.getSn());
        assertEquals("127.0.0.1", info.getServerAddr());
        assertEquals(9001, info.getPort());
        assertEquals(3, info.getServerType());
        // The setup date is compared in whole seconds, with 5 seconds of tolerance.
        assertEquals(now / 1000, info.getSetupDate() / 1000, 5);
    }

    @Test
    public void initInstallRekeysOnlyWithTheKeyTheLockHolds() {
        Rec first = new Rec();
        // An empty old key is accepted for the first install, which sets the serial and port 9002.
        lm().initInstall("1122334455667788", "", "key-1", "127.0.0.1", 9002, first.initInstall());
        assertEquals("初始化成功", first.value());
        assertEquals("1122334455667788", info().getSn());
        assertEquals(9002, info().getPort());

        // The lock refuses [132, 4]: a wrong old key is bad data.
        Rec wrong = new Rec();
        lm().initInstall("8877665544332211", "not-the-key", "key-2", "127.0.0.1", 9003, wrong.initInstall());
        assertEquals(4, wrong.code());
        // The refused install leaves port 9002 in place.
        assertEquals(9002, info().getPort());
    }

    @Test
    public void eachReplyLengthHasItsLayout() {
        // Network, config with optional 0x12, and one user with an IC card and a fingerprint are
        // set up first, so every field below has a known value.
        Rec net = new Rec();
        lm().setNetworkConfig("127.0.0.1", 9001, 3, net.network());
        net.value();
        Rec config = new Rec();
        lm().setConfig(2, 1, 200, 5, 1, Integer.valueOf(0x12), config.config());
        config.value();
        UserAccreditItem user = new UserAccreditItem();
        user.setUserId(9);
        user.setIcCode("1,9,AABBCCDD");
        user.setFingerprintCode("2,9,0005");
        Rec write = new Rec();
        // 1700000000000 is the accredit time expected back unchanged in every layout.
        lm().batchWriteAuthInfo(Collections.singletonList(user), 1700000000000L, 0, 0, write.write());
        write.value();

        String[] firmware = {"3.1", "3.1.0", "3.1.5", "4.2.0", "4.3.0"};
        for (String version : firmware) {
            // Each version makes the lock answer with that version's reply layout.
            lock.setFirmware(version);
            LockInfoEntity info = info();
            // True for the layouts that carry work mode, NB mode, wakeup, volume, tamper and
            // power. 3.1 and 3.1.0 give false and read 0 in those fields; 3.1.5, 4.2.0 and 4.3.0
            // give true.
            boolean nb = !version.startsWith("3.1") || version.equals("3.1.5");
            assertEquals(version, info.getSoftVer());
            assertEquals(version, 1, info.getBootVer());
            assertEquals(version, SN, info.getSn());
            assertEquals(version, "127.0.0.1", info.getServerAddr());
            assertEquals(version, 9001, info.getPort());
            assertEquals(version, MAC, info.getMac());
            assertEquals(version, 1, info.getICCard());
            assertEquals(version, 1, info.getFingner());
            assertEquals(version, 0, info.getKey());
            assertEquals(version, 1700000000000L, info.getAccreditTime());
            assertEquals(version, nb ? 2 : 0, info.getWorkMode());
            assertEquals(version, nb ? 1 : 0, info.getNbMode());
            assertEquals(version, nb ? 200 : 0, info.getWakeupTime());
            assertEquals(version, nb ? 5 : 0, info.getSysVol());
            assertEquals(version, nb ? 1 : 0, info.getTamperSwitch());
            assertEquals(version, nb ? 100 : 0, info.getPower());
            // Server type is only carried past 4.2. String comparison puts 4.2.0 after 4.2, so
            // both 4.2.0 and 4.3.0 read 3, while 3.1.5 compares lower and reads 0.
            assertEquals(version, version.compareTo("4.2") > 0 ? 3 : 0, info.getServerType());
            // Only the 4.3.0 layout carries the optional byte.
            assertEquals(version, version.equals("4.3.0") ? 0x12 : 0, info.getOptional());
        }
    }

    @Test
    public void anUnknownReplyLengthFailsOnce() throws Exception {
        Rec r = new Rec();
        lm().getLockInfo(r.info());
        // The lock's answer waits on the paused main looper; a 100-byte one goes in first.
        long end = System.currentTimeMillis() + 3000;
        // The main looper stops being idle once the lock's real answer is queued. The 3 s bound
        // keeps the loop from hanging.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(50);
        // A 100-byte payload, a length that no layout uses.
        byte[] odd = new byte[100];
        odd[0] = 5;
        odd[2] = 0x43;
        ble().receive(frame(odd));
        // Waits for the first callback, then pumps 300 ms more so that a second callback, for
        // example from the real answer, would show. Exactly one fail, 1, and no success must be
        // heard.
        r.await();
        pump(300);
        assertEquals("[1]", r.no.toString());
        assertEquals("[]", r.ok.toString());
    }

    @Test
    public void verifyAuthorizationSetsThePermission() {
        Rec r = new Rec();
        AuthInfo auth = new AuthInfo.Builder().lockno(SN).secrytKey("key").time(1).mac(MAC).build();
        lm().verifyAuthorization(2, auth, r.verify());
        r.value();
        // The level passed to verifyAuthorization becomes the lock's permission.
        assertEquals(2, lock.getPermission());
    }

    @Test
    public void clockAlignmentSetsTheLocksClock() {
        long dayAgo = System.currentTimeMillis() - 86400000L;
        Rec r = new Rec();
        lm().clockAlignment(dayAgo, r.clock());
        r.value();
        // The lock's clock must be within 3 s of the time sent, which is a day in the past.
        assertEquals(dayAgo, lock.getClockMillis(), 3000);
    }
}
