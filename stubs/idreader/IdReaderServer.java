package idreader;

import com.alibaba.fastjson.JSONObject;
import com.drarito.IdReader.DataDecoderTestEx;
import com.drarito.IdReader.DataPackage;
import com.drarito.IdReader.HolyReader;
import com.drarito.IdReader.utils.ReadCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Base64;

/**
 * A plain stand-in for the vendor's ID-card decoding server, not the real one. It listens on
 * loopback and speaks ReadCardUtils' DataPackage frames: after the client's SERVER_CMD_START it
 * reads the card through the client with READ BINARY (00 B0 offHi offLo Le) until the card's data
 * ends, then answers SERVER_CMD_RESULT with the identity decoded from that data (the layout of the
 * lock's ID-card reply: DN 0-31, UCS-2 text fields from 45, the portrait from 301).
 */
public class IdReaderServer {
    private static final int CHUNK = 0xE0;

    private final ServerSocket mServerSocket;

    /** Port 0 takes any free port; getPort tells which. */
    public IdReaderServer(int port) throws IOException {
        mServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = mServerSocket.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException e) {
                // closed
            }
        }, "IdReaderServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    public void close() throws IOException {
        mServerSocket.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            if (read(in).getCMDID() != ReadCardUtils.SERVER_CMD_START) {
                return;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            while (true) {
                int offset = data.size();
                write(out, ReadCardUtils.SERVER_CMD_CARD,
                        new byte[]{0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, (byte) CHUNK});
                DataPackage answer = read(in);
                byte[] r = answer.getBytes();
                if (answer.getCMDID() != ReadCardUtils.SERVER_CMD_CARD || r.length < 2) {
                    return;
                }
                boolean ok = r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0x00;
                if (ok) {
                    data.write(r, 0, r.length - 2);
                }
                if (!ok || r.length - 2 < CHUNK) {
                    break;
                }
            }
            write(out, ReadCardUtils.SERVER_CMD_RESULT, decode(data.toByteArray()).toJSONString().getBytes(Charset.forName("utf-8")));
        } catch (IOException e) {
            // the client went away
        }
    }

    private static JSONObject decode(byte[] d) {
        JSONObject json = new JSONObject();
        if (d.length < 295) {
            json.put("code", HolyReader.RESULT_UNSUPPORTED_CARD);
            json.put("msg", "不支持的卡");
            return json;
        }
        StringBuilder dn = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            dn.append(String.format("%02X", d[i] & 0xFF));
        }
        json.put("code", HolyReader.RESULT_SUCCESS);
        json.put("dn", dn.toString());
        json.put("name", text(d, 45, 30));
        json.put("gender", text(d, 75, 2));
        json.put("ethnic", text(d, 77, 4));
        json.put("birthday", text(d, 81, 16));
        json.put("address", text(d, 97, 70));
        json.put("number", text(d, 167, 36));
        json.put("issuing", text(d, 203, 30));
        json.put("issuingDate", text(d, 233, 16));
        json.put("expiryDate", text(d, 249, 16));
        if (d.length >= 301 + 1024) {
            json.put("wlt", Base64.getEncoder().encodeToString(Arrays.copyOfRange(d, 301, 301 + 1024)));
        }
        return json;
    }

    private static String text(byte[] d, int offset, int length) {
        return new String(d, offset, length, Charset.forName("UTF-16LE")).trim();
    }

    private static DataPackage read(DataInputStream in) throws IOException {
        byte[] head = new byte[16];
        in.readFully(head);
        byte[] body = new byte[DataDecoderTestEx.getDataLength(head)];
        in.readFully(body);
        DataPackage pack = new DataPackage();
        pack.parseHeaderBytes(head);
        pack.setBytes(body);
        return pack;
    }

    private static void write(OutputStream out, int cmd, byte[] data) throws IOException {
        DataPackage pack = new DataPackage();
        pack.initWithBytes(false, false, 2, 0, 0, cmd, data);
        out.write(pack.toBytes());
        out.flush();
    }
}
