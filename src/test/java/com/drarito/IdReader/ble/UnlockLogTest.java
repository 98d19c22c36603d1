/*
 * Fills the simulated lock with 25 unlock records and reads them back through getUnlockLog. Type 1
 * asks for the count. Type 2 asks for a range of records, which the lock sends in pages of ten, so
 * this range needs three pages: 10, 10 and 5. clearUnlockLog empties the log, and count() confirms
 * it.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.entity.UnLockLogEntity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** getUnlockLog (count, and records paged by ten) and clearUnlockLog; the 23-byte record. */
public class UnlockLogTest extends LockTestBase {
    @Before
    public void unlockTwentyFiveTimes() {
        // Record i gets user serial 100+i, unlock type 2, mode serial i%3, and error 5 only at
        // i=12, so record 12 has serial 112, mode 0 and error 5, and record 14 has mode 2.
        for (int i = 0; i < 25; i++) {
            lock.addUnlockLog(100 + i, 2, i % 3, i == 12 ? 5 : 0);
        }
    }

    private int count() {
        Rec r = new Rec();
        // With type 1 the listener gets an Integer: the number of stored records.
        lm().getUnlockLog(1, r.log());
        return (Integer) r.value();
    }

    @Test
    public void typeOneGivesTheCount() {
        assertEquals(25, count());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typeTwoGivesTheRecordsOfTheRange() {
        // The clock is read before the request, so record times can be checked to within 5 s of
        // it.
        long now = lock.getClockMillis();
        Rec r = new Rec();
        // Asks for indexes 0 to 25, which spans all three pages. The listener's value is the whole
        // list.
        lm().getUnlockLog(2, 0, 25, r.log());
        List<UnLockLogEntity> records = (List<UnLockLogEntity>) r.value();
        assertEquals(25, records.size());
        for (int i = 0; i < 25; i++) {
            assertEquals(i, records.get(i).getLogIndex());
        }
        UnLockLogEntity twelfth = records.get(12);
        assertEquals(112, twelfth.getUserSerial());
        assertEquals(2, twelfth.getUnlockType());
        assertEquals(0, twelfth.getUnlockModeSerial());
        assertEquals(5, twelfth.getErrorCode());
        assertEquals(now, twelfth.getTime(), 5000);
        // Times are whole seconds, so milliseconds are always 0.
        assertEquals(0, twelfth.getTime() % 1000);
        assertEquals(SN, twelfth.getSn());
        assertEquals(2, records.get(14).getUnlockModeSerial());
        // Waiting 200 ms after the last page shows that no further success arrives.
        pump(200);
        assertEquals("one success after the last page", 1, r.ok.size());
    }

    @Test
    public void clearUnlockLogEmptiesIt() {
        Rec r = new Rec();
        // Clears the same 0–25 range; the count read right after must be 0.
        lm().clearUnlockLog(0, 25, r.clearLog());
        r.value();
        assertEquals(0, count());
    }
}
