package idreader;

import java.util.Arrays;

/**
 * A plain stand-in for an ID card's chip, for the simulated lock and the tests' NFC card: it
 * answers READ BINARY (00 B0 offHi offLo Le, Le 0 = 256) from the card's data with the bytes and
 * 90 00; an offset past the end gives 6B 00 and any other command 6D 00.
 */
public class IdCardChip {

    public static byte[] answer(byte[] data, byte[] apdu) {
        if (apdu.length < 5 || apdu[0] != 0x00 || apdu[1] != (byte) 0xB0) {
            return new byte[]{0x6D, 0x00};
        }
        int offset = ((apdu[2] & 0x7F) << 8) | (apdu[3] & 0xFF);
        if (offset > data.length) {
            return new byte[]{0x6B, 0x00};
        }
        int n = Math.min(apdu[4] == 0 ? 256 : apdu[4] & 0xFF, data.length - offset);
        byte[] r = Arrays.copyOfRange(data, offset, offset + n + 2);
        r[n] = (byte) 0x90;
        r[n + 1] = 0x00;
        return r;
    }
}
