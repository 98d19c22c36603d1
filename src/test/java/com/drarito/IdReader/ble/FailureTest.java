/*
 * Checks that LockManager jobs report failure only through fail, with the code each job uses, and
 * never through success. One test drops the link and calls every job, expecting 7 from each. The
 * other leaves the link up, has the simulated lock refuse each job's first command, and expects
 * the code that job reports for a refusal: mostly 5, but 6, 16 or 17 for some. A Rec per job
 * records what its listener heard.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.entity.AuthInfo;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.*;

/** Every job failing as its code says: with no link (7), and when the lock refuses the command. */
public class FailureTest extends LockTestBase {
    /**
     * Four bytes, passed wherever a job needs a card number, template or image payload.
     */
    private static final byte[] IDS = {1, 2, 3, 4};

    /**
     * One user with one IC card entry, so that batchWriteAuthInfo has something to write.
     */
    private static List<UserAccreditItem> oneUser() {
        UserAccreditItem user = new UserAccreditItem();
        user.setUserId(1);
        user.setIcCode("1,1,01020304");
        return Collections.singletonList(user);
    }

    /**
     * Every Rec that rec() hands out in the no-link test, in call order, so the final loop can
     * name each job by its index.
     */
    private final List<Rec> recs = new ArrayList<>();

    private Rec rec() {
        Rec r = new Rec();
        recs.add(r);
        return r;
    }

    @Test
    public void everyJobFailsWithSevenWithoutALink() {
        // With the link down, every job below is expected to fail with 7.
        ble().disconnect();
        LockManager lm = lm();
        // The key and time values only need to be accepted by the builder, because no command
        // reaches a lock.
        AuthInfo auth = new AuthInfo.Builder().lockno(SN).secrytKey("k").time(1).mac(MAC).build();
        lm.verifyAuthorization(1, auth, rec().verify());
        lm.getLockInfo(rec().info());
        lm.clockAlignment(0, rec().clock());
        lm.initFactory(SN, "k", "127.0.0.1", 1, null, rec().initFactory());
        lm.initInstall(SN, "k", "k2", "127.0.0.1", 1, rec().initInstall());
        lm.getUnlockLog(1, rec().log());
        lm.clearUnlockLog(0, 1, rec().clearLog());
        lm.batchWriteAuthInfo(oneUser(), 0, 0, 0, rec().write());
        lm.writeAuthInfo(2, 1, 1, 0, 0, 0, 0, 1, IDS, rec().write());
        lm.writeAuthInfo(1, 1, 2, 1, 0, 0, 0, 0, 1, IDS, IDS, rec().write());
        lm.removeAutoInfo(0, 1, 0, rec().remove());
        lm.enableUser(2, 1, 1, rec().enable());
        lm.readICCardFingerprint(1, rec().readIc());
        lm.queryReadICCardFingerprint(rec().query());
        lm.stopReadICCardFingerprint(rec().stopIc());
        lm.readIDCard("", rec().readId());
        lm.stopReadIDCard(rec().stopId());
        lm.readEID(rec().eid());
        lm.stopReadEID(rec().stopEid());
        lm.keepRouse(rec().rouse());
        // keepRouse with a null listener must not throw. It adds no Rec, so nothing is checked for
        // it.
        lm.keepRouse(null);
        lm.showMsg(1, rec().msg());
        lm.setConfig(1, 1, 1, 1, 1, true, true, true, true, true, rec().config());
        // All three setConfig forms are called, each with its own Rec.
        lm.setConfig(1, 1, 1, 1, 1, rec().config());
        lm.setConfig(1, 1, 1, 1, 1, Integer.valueOf(16), rec().config());
        lm.setNetworkConfig("127.0.0.1", 1, 1, rec().network());
        lm.setMacAddress(MAC, rec().mac());
        lm.setTamperSwitch(true, rec().tamper());
        lm.setLogSwitch(true, rec().logSwitch());
        lm.queryChipCode(rec().chip());
        lm.getFactoryTestInfo(rec().factory());
        lm.writeFingerprintData(1, 1, IDS, rec().writeFinger());
        lm.readFingerprintFeature(1, rec().feature());
        lm.readFingerprintImage(1, rec().image());
        // Both firmware update forms are called. Without a link, even the path to no file yields
        // 7, not the 16 that the connected test gets.
        lm.firewareUpdate("5.0.0", IDS, rec().update());
        lm.firewareUpdate("5.0.0", "/no/such/file", rec().update());
        // Each Rec must have heard exactly one fail, 7, and no success. The index in the message
        // identifies the job that broke.
        for (int i = 0; i < recs.size(); i++) {
            assertEquals("job " + i, "[7]", recs.get(i).no.toString());
            assertEquals("job " + i, "[]", recs.get(i).ok.toString());
        }
    }

    /** The lock answers the job's first command [code | 0x80, 5]. */
    private void refused(int expected, Consumer<Rec> job) {
        // Armed before the job starts, so the refusal lands on that job's first command.
        lock.failNext(5);
        Rec r = new Rec();
        job.accept(r);
        // code() waits for a callback and fails the test if success was heard instead.
        assertEquals(expected, r.code());
        // settle waits until no job holds mHolyReader, so the next job starts with no reply left
        // over from this one.
        settle();
    }

    @Test
    public void aRefusalIsReportedAsTheJobsCodeSays() {
        AuthInfo auth = new AuthInfo.Builder().lockno(SN).secrytKey("k").time(1).mac(MAC).build();
        refused(5, r -> lm().verifyAuthorization(1, auth, r.verify()));
        refused(5, r -> lm().getLockInfo(r.info()));
        refused(5, r -> lm().clockAlignment(0, r.clock()));
        refused(5, r -> lm().initFactory(SN, "k", "127.0.0.1", 1, null, r.initFactory()));
        refused(5, r -> lm().initInstall(SN, "k", "k2", "127.0.0.1", 1, r.initInstall()));
        // The three-argument getUnlockLog form, unlike the one-argument form in the no-link test.
        refused(5, r -> lm().getUnlockLog(2, 0, 5, r.log()));
        refused(5, r -> lm().clearUnlockLog(0, 1, r.clearLog()));
        // The lock-info read goes first; batchWriteAuthInfo reports its failure as 6.
        refused(6, r -> lm().batchWriteAuthInfo(oneUser(), 0, 0, 0, r.write()));
        refused(5, r -> lm().writeAuthInfo(2, 1, 1, 0, 0, 0, 0, 1, IDS, r.write()));
        refused(5, r -> lm().removeAutoInfo(0, 1, 0, r.remove()));
        refused(5, r -> lm().enableUser(2, 1, 1, r.enable()));
        refused(5, r -> lm().readICCardFingerprint(1, r.readIc()));
        refused(5, r -> lm().queryReadICCardFingerprint(r.query()));
        refused(5, r -> lm().stopReadICCardFingerprint(r.stopIc()));
        refused(5, r -> lm().readIDCard("", r.readId()));
        refused(5, r -> lm().readEID(r.eid()));
        refused(5, r -> lm().stopReadEID(r.stopEid()));
        refused(5, r -> lm().showMsg(1, r.msg()));
        refused(5, r -> lm().setConfig(1, 1, 1, 1, 1, r.config()));
        refused(5, r -> lm().setNetworkConfig("127.0.0.1", 1, 1, r.network()));
        refused(5, r -> lm().setMacAddress(MAC, r.mac()));
        refused(5, r -> lm().setTamperSwitch(true, r.tamper()));
        refused(5, r -> lm().setLogSwitch(true, r.logSwitch()));
        refused(5, r -> lm().queryChipCode(r.chip()));
        refused(5, r -> lm().getFactoryTestInfo(r.factory()));
        // A reply of 7 bytes or less counts as none.
        refused(6, r -> lm().readFingerprintFeature(1, r.feature()));
        refused(6, r -> lm().readFingerprintImage(1, r.image()));
        // A refused update reports 17.
        refused(17, r -> lm().firewareUpdate("5.0.0", IDS, r.update()));

        // No failNext is armed here. With the link up, a path to no file fails with 16.
        Rec missing = new Rec();
        lm().firewareUpdate("5.0.0", "/no/such/file", missing.update());
        assertEquals(16, missing.code());
    }
}
