/*
 * Checks the lock's reader through the manager from lm() against the simulated lock: a card,
 * finger or ID card is put on the lock with lock.present..., then the read is started. Each call
 * gets a listener from a fresh Rec, and the test reads the outcome back from that Rec. IC-card and
 * fingerprint reads are a start followed by a poll. The ID-card and eID reads are one call each,
 * and each has its own stop. pump waits so that a read that should stay silent is seen to stay
 * silent.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.domain.IdCard;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * The lock's reader: IC card and fingerprint (read, poll, stop), ID card (read, stop), eID (read,
 * stop); the 1331-byte ID-card record.
 */
public class ReaderTest extends LockTestBase {
    /**
     * The 64-character DN is handed to the lock as it is, and assertCard compares it without trim,
     * so it must come back byte for byte.
     */
    private static final String DN = "00112233445566778899AABBCCDDEEFF0123456789ABCDEF0011223344556677";
    private void presentCard() {
        // The 1024 portrait bytes only have to be present; assertCard expects no decoded portrait,
        // so their value of 0x5A is never checked.
        byte[] wlt = new byte[1024];
        Arrays.fill(wlt, (byte) 0x5A);
        // Gender is passed as the code '2' and ethnicity as the code "03"; assertCard expects each
        // back as its decoded text.
        lock.presentIdCard("张三", '2', "03", "19900101", "北京市东城区东大街1号", "110101199001011234",
                "北京市公安局东城分局", "20200101", "20400101", DN, wlt);
    }

    /** Every field at its offset of the 1328 bytes after the header; no portrait without a decoder licence. */
    private static void assertCard(Object value) {
        IdCard card = (IdCard) value;
        // Text fields are trimmed before comparing, because each is read from a fixed-width slot
        // and may carry padding.
        assertEquals("张三", card.getName().trim());
        // Gender code '2' from presentCard must decode to this text.
        assertEquals("女", card.getGender());
        // Ethnic code "03" from presentCard must decode to this name.
        assertEquals("回", card.getEthnic());
        assertEquals("19900101", card.getBirthday().trim());
        assertEquals("北京市东城区东大街1号", card.getAddress().trim());
        assertEquals("110101199001011234", card.getNumber().trim());
        assertEquals("北京市公安局东城分局", card.getIssuing().trim());
        assertEquals("20200101", card.getIssuingDate().trim());
        assertEquals("20400101", card.getExpiryDate().trim());
        assertEquals(DN, card.getDn());
        // There is no portrait here even though 1024 bytes were presented.
        assertNull(card.getPortrait());
    }

    /**
     * Starts a read of the given type (1 for IC card, 2 for fingerprint in these tests) and waits
     * for the start's reply before polling. It returns the poll's Rec so that the caller can wait
     * for the card or finger.
     */
    private Rec read(int type) {
        Rec start = new Rec();
        lm().readICCardFingerprint(type, start.readIc());
        // The start's reply is taken before the poll is sent, so every poll follows a start the
        // lock has answered.
        start.value();
        Rec poll = new Rec();
        lm().queryReadICCardFingerprint(poll.query());
        return poll;
    }

    @Test
    public void anIcCardIsReadOnceItIsPresented() {
        Rec poll = read(1);
        // 300 ms with nothing on the reader: the poll must not report.
        pump(300);
        assertFalse("no card yet", poll.heard());
        // The card's four-byte UID comes back unchanged as the poll's value.
        lock.presentICCard(new byte[]{0x0A, 0x0B, 0x0C, 0x0D});
        assertArrayEquals(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, (byte[]) poll.value());

        // Stopping is checked only for getting a reply.
        Rec stop = new Rec();
        lm().stopReadICCardFingerprint(stop.stopIc());
        stop.value();
    }

    @Test
    public void aFingerGivesItsIdUnlessItIsEnrolled() {
        Rec auth = new Rec();
        // Enrolls the finger whose id is the two bytes 0x01 0x05.
        lm().writeAuthInfo(4, 1, 5, 0, 1700086400000L, 0, 0, 1, new byte[]{0x01, 0x05}, auth.write());
        auth.value();

        lock.presentFingerprint(0x0106);
        // Finger 0x0106 is not enrolled, so the poll gives its id as two big-endian bytes: 0x01,
        // then 0x06.
        assertArrayEquals(new byte[]{0x01, 0x06}, (byte[]) read(2).value());
        lock.presentFingerprint(0x0105);
        // Finger 0x0105 is enrolled, so the poll fails with code 19 instead of giving an id.
        assertEquals(19, read(2).code());
    }

    @Test
    public void readIDCardDecodesTheCard() {
        presentCard();
        Rec r = new Rec();
        lm().readIDCard("", r.readId());
        assertCard(r.value());
        // The first progress report is 20.
        assertEquals(20, (int) r.progress.get(0));
    }

    @Test
    public void stopReadIDCardEndsTheReadSilently() {
        Rec r = new Rec();
        lm().readIDCard("", r.readId());
        // The lock shows message 1 once the read is waiting for a card. The stop is sent only
        // after that, and after a further 300 ms.
        pump(() -> lock.getShownMsg() == 1, 5000);
        pump(300);
        Rec stop = new Rec();
        lm().stopReadIDCard(stop.stopId());
        stop.value();
        // After the stop the lock shows message 6, and the read's own listener gets nothing at
        // all, neither a card nor a failure.
        pump(() -> lock.getShownMsg() == 6, 5000);
        assertEquals(6, lock.getShownMsg());
        assertFalse(r.heard());
    }

    @Test
    public void readEIDDecodesTheCard() {
        presentCard();
        Rec r = new Rec();
        lm().readEID(r.eid());
        assertCard(r.value());
    }

    @Test
    public void stopReadEIDEndsThePollSilently() {
        Rec r = new Rec();
        // No card is presented, so the poll can only end through the stop.
        lm().readEID(r.eid());
        pump(300);
        Rec stop = new Rec();
        lm().stopReadEID(stop.stopEid());
        stop.value();
        pump(300);
        assertFalse(r.heard());
    }
}
