/*
 * Robolectric tests for HolyReader.nfcReadCard. A shadowed IsoDep answers APDUs from an IdCardChip
 * byte image, and the reader relays them to a local IdReaderServer. setUp builds the card image
 * and points the reader's stored server address at that server. Each test then runs one read and
 * checks the result delivered to a ReadResult. Other tests swap in a silent socket, a tag that
 * stops answering, or a scripted socket that sends one chosen reply, and check which result code
 * comes back.
 */
package com.drarito.IdReader;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.drarito.IdReader.utils.ReadCardUtils;
import com.drarito.IdReader.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

import idreader.IdCardChip;
import idreader.IdReaderServer;

import static org.junit.Assert.assertEquals;

/** HolyReader.nfcReadCard against the ID-reader stand-in, and the relay's error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcReadCardTest.Card.class)
public class NfcReadCardTest {

    /** The ID card behind the NFC tag: its data, answering this many APDUs before it is lost. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        /**
         * A 1328-byte card image shared through static fields, because Robolectric creates the
         * shadow instance itself. setUp resets both fields before each test.
         */
        static byte[] data;
        static int answers;

        @Implementation
        protected byte[] transceive(byte[] apdu) throws IOException {
            // The counter is decremented on every call. With answers = 1, the first APDU is
            // answered (1 > 0, then 0), and the second sees 0 <= 0 and throws TagLostException.
            if (answers-- <= 0) {
                throw new TagLostException();
            }
            return IdCardChip.answer(data, apdu);
        }
    }

    private static final String DN = "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF";

    private Context ctx;
    private IdReaderServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port, which pointAt then records.
        server = new IdReaderServer(0);
        pointAt(server.getPort());
        Card.data = new byte[1328];
        // Converts the 64-character hex DN into 32 bytes at offsets 0–31. For example, i = 0
        // parses characters 0–1.
        for (int i = 0; i < 32; i++) {
            Card.data[i] = (byte) Integer.parseInt(DN.substring(2 * i, 2 * i + 2), 16);
        }
        // Writes the name and ID number that readsTheCardOnTheTag asserts on, plus two short
        // fields.
        text(45, 30, "张三");
        text(75, 2, "1");
        text(77, 4, "01");
        text(167, 36, "110101199001011234");
        // By default the card never runs out of answers. Only the disconnect test lowers this.
        Card.answers = Integer.MAX_VALUE;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void readsTheCardOnTheTag() throws Exception {
        ReadResult r = read(tagIntent());
        // The reader's message is the failure text, so a wrong code shows why.
        assertEquals(r.msg, HolyReader.RESULT_SUCCESS, r.code);
        assertEquals("张三", r.card.getName());
        assertEquals("110101199001011234", r.card.getNumber());
        assertEquals("男", r.card.getGender());
        assertEquals(DN, r.card.getDn());
    }

    @Test
    public void noTagIsNoCard() throws Exception {
        // An intent without EXTRA_TAG gives the reader no tag to open.
        assertEquals(HolyReader.RESULT_FINDCARD_NO_CARD, read(new Intent()).code);
    }

    @Test
    public void silentServerTimesOut() throws Exception {
        // Backlog 1 on loopback, and accept() is never called, so the reader's connection gets no
        // reply and must time out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pointAt(silent.getLocalPort());
            assertEquals(HolyReader.RESULT_NETWORK_TIMEOUT, read(tagIntent()).code);
        }
    }

    @Test
    public void cardLostMidReadIsDisconnect() throws Exception {
        // Allows exactly one APDU before the tag is lost, so the loss happens mid-read.
        Card.answers = 1;
        assertEquals(HolyReader.RESULT_CARD_DISCONNECT, read(tagIntent()).code);
    }

    @Test
    public void serverErrorCodeIsPassedOn() throws Exception {
        // A result frame whose JSON code 11 maps to RESULT_CURRENT_ACCESS_DENY, with the msg
        // passed through unchanged.
        ReadResult r = readWith(frame(ReadCardUtils.SERVER_CMD_RESULT,
                "{\"code\":11,\"msg\":\"拒绝访问\"}".getBytes(Charset.forName("utf-8"))));
        assertEquals(HolyReader.RESULT_CURRENT_ACCESS_DENY, r.code);
        assertEquals("拒绝访问", r.msg);
    }

    @Test
    public void garbledFramesAreServerErrors() throws Exception {
        // Covers raw bytes that are not a frame at all, and a frame with command 9 and three data
        // bytes. Both are expected to be reported as server errors.
        assertEquals(HolyReader.RESULT_NFC_SERVER_ERR,
                readWith("<html>502 Bad Gateway</html>".getBytes(Charset.forName("utf-8"))).code);
        assertEquals(HolyReader.RESULT_NFC_SERVER_ERR, readWith(frame(9, new byte[]{1, 2, 3})).code);
    }

    private ReadResult read(Intent intent) throws Exception {
        ReadResult r = new ReadResult();
        // The "1.0" argument is passed as is. The read completes asynchronously, and await
        // collects the result.
        new HolyReader(ctx).nfcReadCard("1.0", intent, r);
        return r.await();
    }

    /** Reads the tag against a server that answers the start with these bytes, then waits. */
    private ReadResult readWith(final byte[] reply) throws Exception {
        // Closed by try-with-resources once read returns, after the reader has made its one
        // connection.
        try (final ServerSocket scripted = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = scripted.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Consumes the reader's first frame, a 16-byte header followed by the body
                    // length taken from that header, before sending the scripted reply.
                    byte[] head = new byte[16];
                    in.readFully(head);
                    in.readFully(new byte[DataDecoderTestEx.getDataLength(head)]);
                    s.getOutputStream().write(reply);
                    // Blocks until the reader sends more or hangs up, so the socket stays open and
                    // the outcome depends on the reply, not on a closed connection.
                    in.read();
                } catch (IOException ignored) {
                    // the client hung up
                }
            }).start();
            pointAt(scripted.getLocalPort());
            return read(tagIntent());
        }
    }

    private void pointAt(int port) {
        // Writes the host and port into the same SPUtils keys from which the reader takes its
        // server address. The port is stored as a long.
        SPUtils.getInstance(ctx).put(HolyConstant.DEFAULT_SERVER_IP_KEY, "127.0.0.1");
        SPUtils.getInstance(ctx).put(HolyConstant.DEFAULT_SERVER_PORT_KEY, (long) port);
    }

    private static byte[] frame(int cmd, byte[] data) {
        DataPackage pack = new DataPackage();
        // The arguments other than cmd and data are fixed at these values for every scripted
        // frame.
        pack.initWithBytes(false, false, 2, 0, 0, cmd, data);
        return pack.toBytes();
    }

    private static void text(int offset, int width, String s) {
        byte[] b = s.getBytes(Charset.forName("UTF-16LE"));
        for (int i = 0; i < width; i++) {
            // Pads with UTF-16LE spaces: even bytes get ' ' and odd bytes 0. "1" written into
            // width 2 fills it exactly.
            Card.data[offset + i] = i < b.length ? b[i] : (byte) (i % 2 == 0 ? ' ' : 0);
        }
    }

    private static Intent tagIntent() {
        // Tag.createMockTag is a hidden static method, so it is called through reflection. It gets
        // id bytes {1,2,3,4}, one technology entry, an empty extras bundle and handle 0.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }
}
