/*
 * Runs FaceCompareUtils.faceCompare against a face-compare server on loopback. setUp points
 * AppParams at the server's port, and tearDown stops the server. Each request is signed with
 * AppParams.APPKEY, and createSign is checked against a digest built by hand. The tests check the
 * compare result, the refusal of a wrongly signed request and the log's contents. A hand-rolled
 * socket server sends a reply frame in two chunks to check how the client reads it.
 */
package com.drarito.IdReader.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.drarito.IdReader.DataDecoderTestEx;
import com.drarito.IdReader.DataPackage;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.domain.FaceCompareResult;
import com.welvavik.samrtlockb.CheckInRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import faceserver.FaceCompareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * FaceCompareUtils.faceCompare against the face-compare server on loopback (MINA, DataPackage
 * frames), and the sign of its request.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCompareUtilsTest {
    /**
     * Built in setUp with the same app id and key the client signs with, so its requests are
     * accepted.
     */
    private FaceCompareServer server;

    @Before
    public void setUp() throws Exception {
        AppParams.APPID = "samrtlockb";
        AppParams.APPKEY = "samrtlockb-key";
        server = new FaceCompareServer(AppParams.APPID, AppParams.APPKEY);
        AppParams.SERVER_ADDRESS = "127.0.0.1";
        // start() gives the port the server listens on, and the client reads its address from
        // AppParams.
        AppParams.SERVER_PORT = server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void comparesPortraitWithPhoto() {
        String portrait = base64(CheckInRun.person(1));
        // The same seed gives the same picture, while seed 3 gives another, so the two calls
        // should fall on either side of the baseline.
        FaceCompareResult same = compare(portrait, base64(CheckInRun.person(1)));
        FaceCompareResult other = compare(portrait, base64(CheckInRun.person(3)));

        assertEquals(1, same.getCode());
        assertEquals("SUCCESS", same.getData().getError());
        assertTrue(same.getData().getSimilarity() >= same.getData().getBaseline());
        // A non-matching face still gives code 1; only the similarity falls below the baseline.
        assertEquals(1, other.getCode());
        assertTrue(other.getData().getSimilarity() < other.getData().getBaseline());
        // The server counts one comparison per call.
        assertEquals(2, server.getCompareCount());
    }

    /** MD5 of "name|value|" over the fields in name order, the name URL-decoded, then the app key. */
    @Test
    public void signOfTheRequest() throws Exception {
        // The fields lack "dn", and pname is URL-encoded.
        Map<String, String> fields = new HashMap<>();
        fields.put("pno", "11010119900307123X");
        fields.put("appid", "samrtlockb");
        fields.put("pname", "%E5%BC%A0%E4%B8%89");
        String[] names = {"pno", "pname", "appid", "dn"};
        // Names are sorted as appid, dn, pname, pno. The missing dn goes in with an empty value as
        // "dn||", pname is decoded before hashing, and the key comes last. The digest is written
        // as 32 lowercase hex digits.
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                "appid|samrtlockb|dn||pname|张三|pno|11010119900307123X|key".getBytes(StandardCharsets.UTF_8))));

        assertEquals(expected, FaceCompareUtils.createSign(fields, names, new String[]{"pname"}, "key"));
        // Only the key changes, yet the sign changes with it.
        assertNotEquals(expected, FaceCompareUtils.createSign(fields, names, new String[]{"pname"}, "other"));

        // The client now signs with a key the server does not hold, so the request is refused:
        // code 0 and no data.
        AppParams.APPKEY = "another-key";
        FaceCompareResult refused = compare(base64(CheckInRun.person(1)), base64(CheckInRun.person(1)));
        assertEquals(0, refused.getCode());
        assertNull(refused.getData());
    }

    /** The request holds the guest's ID number, name and photos; none of it goes to the log. */
    @Test
    public void requestStaysOutOfTheLog() {
        compare(base64(CheckInRun.person(1)), base64(CheckInRun.person(1)));

        // Scans every line logged during the call for the guest's ID number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("logged by " + item.tag, item.msg.contains("11010119900307123X"));
        }
    }

    /** The reply's first chunk holds only part of its header: the frame is read once the rest arrives. */
    @Test
    public void aReplyWhoseHeaderComesInPartsIsReadWhole() throws Exception {
        DataPackage reply = new DataPackage();
        // A reply frame whose body is the JSON {"code":0}.
        reply.initWithString(false, false, 2, 0, 0, 8, "{\"code\":0}");
        byte[] frame = reply.toBytes();
        try (ServerSocket split = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = split.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Reads the 16-byte header and then the body length it gives, so the whole
                    // request is consumed before the reply is sent.
                    byte[] head = new byte[16];
                    in.readFully(head);
                    in.readFully(new byte[DataDecoderTestEx.getDataLength(head)]);
                    OutputStream out = s.getOutputStream();
                    // Only the first 4 header bytes go out, then the rest after 300 ms, so the
                    // client's first read gets part of a header.
                    out.write(frame, 0, 4);
                    out.flush();
                    Thread.sleep(300);
                    out.write(frame, 4, frame.length - 4);
                    out.flush();
                    // Waits for the client to close, so the server does not hang up before the
                    // client has read the reply.
                    in.read();
                } catch (IOException | InterruptedException ignored) {
                    // the client hung up
                }
            }).start();
            // From here on the client talks to this socket, not to the server from setUp, which
            // tearDown still stops.
            AppParams.SERVER_PORT = split.getLocalPort();
            FaceCompareResult result = compare(base64(CheckInRun.person(1)), base64(CheckInRun.person(1)));
            // Code 0 comes from the split frame's body, so it shows that the frame was read whole.
            assertEquals(0, result.getCode());
        }
    }

    private static FaceCompareResult compare(String portrait, String photo) {
        // Every call uses the same name and the ID number that requestStaysOutOfTheLog looks for.
        return FaceCompareUtils.faceCompare(portrait, photo, "张三", "11010119900307123X", RuntimeEnvironment.getApplication());
    }

    private static String base64(Bitmap bitmap) {
        // JPEG bytes as Base64 without line breaks.
        return Base64.encodeToString(CheckInRun.jpeg(bitmap), Base64.NO_WRAP);
    }
}
