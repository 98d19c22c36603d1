package faceserver;

import com.drarito.IdReader.DataPackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Plain stand-in for the face-compare service that FaceCompareUtils calls: a TCP server on
 * loopback that reads DataPackage frames (16-byte header, JSON payload), checks the request's MD5
 * sign with the appid and appkey it is given, decodes the two base64 images and answers a
 * FaceCompareResult in a frame with the request's command id. The similarity (percent) is the
 * correlation of the two images' grey levels at 32x32; the baseline is 70. It judges no
 * liveness: a signed request gets code 1 (the liveness the request asks for), a wrong sign code 0
 * and no data. It keeps the images it compared, under the names it answers.
 */
public class FaceCompareServer {

    public static final int BASELINE = 70;
    /** The fields the client signs, as FaceCompareUtils.faceCompare lists them; pname may be URL-encoded. */
    private static final String[] SIGNED = {"appid", "avatar", "dn", "liveness", "photo", "pname", "pno", "uuid"};
    private static final int SIZE = 32;

    private final String appid;
    private final String appkey;
    private final Gson gson = new Gson();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger compares = new AtomicInteger();
    private ServerSocket serverSocket;

    public FaceCompareServer(String appid, String appkey) {
        this.appid = appid;
        this.appkey = appkey;
    }

    /** Listens on a free loopback port and returns it. */
    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "face-compare-server");
        thread.setDaemon(true);
        thread.start();
        return getPort();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** Number of comparisons made. */
    public int getCompareCount() {
        return compares.get();
    }

    /** An image kept under a name that an answer gave (avatar, photo or thumnate). */
    public byte[] getImage(String name) {
        return images.get(name);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "face-compare-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[16];
            while (true) {
                try {
                    in.readFully(header);
                } catch (EOFException e) {
                    return;
                }
                if (header[0] != 0x55 || header[1] != (byte) 0xAA) {
                    return;
                }
                DataPackage request = new DataPackage();
                request.parseHeaderBytes(header);
                byte[] payload = new byte[(int) request.getLength()];
                in.readFully(payload);
                DataPackage reply = new DataPackage();
                reply.initWithString(false, false, request.getVer(), 0, request.getToken(), request.getCMDID(),
                        answer(new String(payload, StandardCharsets.UTF_8)));
                out.write(reply.toBytes());
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no JSON: the connection ends
        }
    }

    String answer(String json) {
        Map<String, String> request = gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        Map<String, Object> result = new LinkedHashMap<>();
        if (!appid.equals(request.get("appid")) || !sign(request).equals(request.get("sign"))) {
            result.put("code", 0);
            return gson.toJson(result);
        }
        byte[] avatar = decode(request.get("avatar"));
        byte[] photo = decode(request.get("photo"));
        BufferedImage avatarImage = read(avatar);
        BufferedImage photoImage = read(photo);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("baseline", BASELINE);
        if (avatarImage == null || photoImage == null) {
            data.put("similarity", 0f);
            data.put("error", "IMAGE_ERROR");
        } else {
            data.put("similarity", Math.round(similarity(avatarImage, photoImage) * 100) / 100f);
            data.put("error", "SUCCESS");
            String prefix = "face/" + compares.incrementAndGet() + "/";
            images.put(prefix + "avatar.jpg", avatar);
            images.put(prefix + "photo.jpg", photo);
            images.put(prefix + "thumnate.png", thumbnail(photoImage));
            data.put("avatar", prefix + "avatar.jpg");
            data.put("photo", prefix + "photo.jpg");
            data.put("thumnate", prefix + "thumnate.png");
        }
        result.put("code", 1);
        result.put("data", data);
        return gson.toJson(result);
    }

    /** MD5 (lowercase hex) of "name|value|" over the signed fields in name order, then the appkey. */
    private String sign(Map<String, String> request) {
        StringBuilder sb = new StringBuilder();
        for (String name : SIGNED) {
            String value = request.get(name) == null ? "" : request.get(name);
            if ("pname".equals(name) && value.contains("%")) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IOException e) {
                    return "";
                }
            }
            sb.append(name).append('|').append(value).append('|');
        }
        sb.append(appkey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] decode(String base64) {
        try {
            return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static BufferedImage read(byte[] bytes) {
        try {
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** Similarity in percent of two encoded images, or -1 when one of them is no readable image. */
    public static float similarity(byte[] first, byte[] second) {
        BufferedImage a = read(first);
        BufferedImage b = read(second);
        return a == null || b == null ? -1 : similarity(a, b);
    }

    /**
     * Pearson correlation of the 32x32 grey levels, as percent (below 0 counts 0). Two flat images
     * compare by their tone; a flat and a textured one do not match.
     */
    static float similarity(BufferedImage first, BufferedImage second) {
        double[] a = grey(scale(first, SIZE, SIZE));
        double[] b = grey(scale(second, SIZE, SIZE));
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] / a.length;
            mb += b[i] / b.length;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        double flat = a.length; // a grey-level spread below 1 per pixel counts as flat
        if (aa < flat && bb < flat) {
            return (float) (100 - Math.abs(ma - mb) * 100 / 255);
        }
        if (aa < flat || bb < flat) {
            return 0;
        }
        return (float) Math.max(0, 100 * ab / Math.sqrt(aa * bb));
    }

    private static double[] grey(BufferedImage image) {
        double[] grey = new double[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                grey[y * image.getWidth() + x] = 0.299 * (rgb >> 16 & 0xFF) + 0.587 * (rgb >> 8 & 0xFF) + 0.114 * (rgb & 0xFF);
            }
        }
        return grey;
    }

    /** Box-averages the image down (or up) to w x h. */
    private static BufferedImage scale(BufferedImage image, int w, int h) {
        long[][] sum = new long[w * h][4];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                long[] cell = sum[(int) ((long) y * h / image.getHeight()) * w + (int) ((long) x * w / image.getWidth())];
                cell[0] += rgb >> 16 & 0xFF;
                cell[1] += rgb >> 8 & 0xFF;
                cell[2] += rgb & 0xFF;
                cell[3]++;
            }
        }
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < sum.length; i++) {
            long n = sum[i][3];
            int x = i % w;
            int y = i / w;
            // a cell that no source pixel fell in (the image is smaller) takes the nearest pixel
            scaled.setRGB(x, y, n == 0 ? image.getRGB(x * image.getWidth() / w, y * image.getHeight() / h)
                    : (int) (sum[i][0] / n) << 16 | (int) (sum[i][1] / n) << 8 | (int) (sum[i][2] / n));
        }
        return scaled;
    }

    private static byte[] thumbnail(BufferedImage photo) {
        int h = Math.max(1, 64 * photo.getHeight() / photo.getWidth());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(scale(photo, 64, h), "png", out);
        } catch (IOException e) {
            // an in-memory stream does not fail
        }
        return out.toByteArray();
    }
}
