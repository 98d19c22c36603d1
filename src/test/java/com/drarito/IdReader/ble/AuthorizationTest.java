/*
 * Tests the lock's authorization commands through the LockManager from LockTestBase. Each test
 * issues commands, reads each Rec result before moving on, and then checks the user map that the
 * lock returns from getAuthorizations. writeUsers is the shared setup: a batch write of users
 * numbered from 1, whose fields the later tests read back or change.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.protocol.UserAccreditItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** batchWriteAuthInfo, writeAuthInfo (both forms), removeAutoInfo, enableUser. */
public class AuthorizationTest extends LockTestBase {
    /**
     * For a user id, it builds a PIN entry "id,id,12345id" and an IC entry "id,id,A1B2C3Did". For
     * id 7 these are "7,7,123457" and "7,7,A1B2C3D7". Every user gets the same status, type and a
     * one-day validity window.
     */
    private void writeUsers(int count) {
        List<UserAccreditItem> users = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            UserAccreditItem user = new UserAccreditItem();
            user.setUserId(id);
            user.setIsPinCode(10);
            user.setPinCode(id + "," + id + ",12345" + id);
            user.setIcCode(id + "," + id + ",A1B2C3D" + id);
            user.setStatus(1);
            user.setUseStartTime(1700000000000L);
            user.setUseEndTime(1700086400000L);
            user.setUserType(2);
            users.add(user);
        }
        Rec r = new Rec();
        lm().batchWriteAuthInfo(users, 1700000000000L, 1700000000000L, 0, r.write());
        // Reads the batch's result so the write has finished before the caller inspects the lock.
        r.value();
    }

    @Test
    public void batchWriteAuthInfoStoresEveryUser() {
        writeUsers(7);
        Map<Integer, Map<String, Object>> auths = lock.getAuthorizations();
        // Checks that all seven ids from writeUsers(7) are stored, with the user map's keys in
        // order.
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", auths.keySet().toString());
        Map<String, Object> seventh = auths.get(7);
        assertEquals("7,7,123457", seventh.get("pinCode"));
        assertEquals("7,7,A1B2C3D7", seventh.get("icCode"));
        assertEquals(10, seventh.get("isPinCode"));
        assertEquals(1, seventh.get("status"));
        assertEquals(1700000000000L, seventh.get("useStartTime"));
        assertEquals(1700086400000L, seventh.get("useEndTime"));
        assertEquals(2, seventh.get("userType"));
    }

    @Test
    public void batchWriteAuthInfoWithNoUsersFails() {
        Rec r = new Rec();
        lm().batchWriteAuthInfo(Collections.<UserAccreditItem>emptyList(), 0, 0, 0, r.write());
        // An empty list gives result code 18 instead of a success.
        assertEquals(18, r.code());
    }

    @Test
    public void writeAuthInfoStoresTheUsersCodes() {
        Rec ic = new Rec();
        lm().writeAuthInfo(2, 3, 21, 1700000000000L, 1700086400000L, 0, 1700000000000L, 1,
                new byte[]{0x11, 0x22, 0x33, 0x44}, ic.write());
        ic.value();
        Rec pins = new Rec();
        // The PIN form stores two entries under user 22, each built from its number, the user id
        // and its text: "1,22,1234" and "2,22,5678".
        lm().writeAuthInfo(1, 1, 2, 22, 1700000000000L, 1700086400000L, 0, 1700000000000L, 1,
                "1234".getBytes(), "5678".getBytes(), pins.write());
        pins.value();

        Map<Integer, Map<String, Object>> auths = lock.getAuthorizations();
        assertEquals("3,21,11223344", auths.get(21).get("icCode"));
        assertEquals(1700086400000L, auths.get(21).get("useEndTime"));
        assertEquals("1,22,1234,2,22,5678", auths.get(22).get("pinCode"));
    }

    @Test
    public void removeAutoInfoRemovesUsersOrOneCredential() {
        writeUsers(4);
        Rec users = new Rec();
        // The arguments 2, 3, 0 remove users 2 through 3 entirely, leaving users 1 and 4.
        lm().removeAutoInfo(2, 3, 0, users.remove());
        users.value();
        Rec cards = new Rec();
        // The arguments 4, 4, 2 clear only user 4's IC code, while its PIN code "4,4,123454"
        // remains.
        lm().removeAutoInfo(4, 4, 2, cards.remove());
        cards.value();

        Map<Integer, Map<String, Object>> auths = lock.getAuthorizations();
        assertEquals("[1, 4]", auths.keySet().toString());
        assertEquals("", auths.get(4).get("icCode"));
        assertEquals("4,4,123454", auths.get(4).get("pinCode"));
    }

    @Test
    public void enableUserSetsTheUsersStatus() {
        writeUsers(3);
        Rec r = new Rec();
        // Sets user 2's status to 0. User 3 keeps status 1, which shows that only the given range
        // changes.
        lm().enableUser(2, 2, 0, r.enable());
        r.value();
        assertEquals(0, lock.getAuthorizations().get(2).get("status"));
        assertEquals(1, lock.getAuthorizations().get(3).get("status"));
    }
}
