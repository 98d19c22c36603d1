package simulated;

import com.drarito.IdReader.ble.utils.CheckCRCUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simulated smart lock: a plain stand-in for the Bluetooth lock / card-reader device, reached
 * through the BluetoothKit stand-in (com.inuker.bluetooth.library.BluetoothClient). It is not
 * rebuilt firmware. It takes the AA frames that BLEManager writes ([0xAA][lenHi][lenLo][payload]
 * [crc], crc = CheckCRCUtils.calcCrc over the length bytes and payload), answers each command with
 * the reply layout that LockManager parses (byte 0 = the command code; an error is
 * [code | 0x80, errorCode]) framed the same way, and keeps the state the replies come from. The
 * command layouts are those of com.drarito.IdReader.ble.protocol. Runs and tests add locks here and
 * present cards and fingers to them.
 */
public class SimulatedLock {

    /**
     * The BLE connection a lock answers on.
     */
    public interface Link {
        void reply(byte[] chunk);

        void lost();
    }

    private static final Map<String, SimulatedLock> LOCKS = new LinkedHashMap<>();
    private static final int CHUNK = 180;
    private static final int ERR_FAIL = 1;
    private static final int ERR_DATA = 4;
    private static final int ERR_NO_CARD = 9;
    private static final int MODE_IDLE = 0;
    private static final int MODE_IC = 1;
    private static final int MODE_FINGER = 2;
    private static final int MODE_EID = 4;
    private static final int MODE_IDCARD = 10;

    private final String mac;
    private final String name;
    private Link link;
    private boolean inRange = true;
    private ByteArrayOutputStream rx;
    private int rxLength;
    private Integer failNext;
    private Integer failCmd;
    private Integer fault;
    private Integer dropNext;
    private boolean notifyRefused;

    private String firmware = "4.3.0";
    private byte[] sn;
    private long setupDate;
    private String serverAddr = "";
    private int serverPort;
    private int serverType;
    private String secrytKey;
    private final byte[] infoMac;
    private long accreditTime;
    private int workMode;
    private int nbMode;
    private int wakeupTime;
    private int sysVol;
    private int tamperSwitch;
    private int optional = 0x10;
    private final int[] received = new int[256];
    private long fingerTime;
    private boolean logSwitch = true;
    private final byte[] chipCode = new byte[8];
    private boolean factoryTestEnable;
    private int[] factoryTest = new int[9];
    private long clockOffset;
    private int permission;
    private int shownMsg;

    private final TreeMap<Integer, HashMap<String, Object>> auths = new TreeMap<>();
    private final List<byte[]> unlockLog = new ArrayList<>();
    private int nextLogIndex;

    private int mode;
    private byte[] idCard;
    private byte[] icCard;
    private Integer finger;
    private final Map<Integer, byte[]> templates = new HashMap<>();
    private final Map<Integer, byte[]> images = new HashMap<>();
    private ByteArrayOutputStream fpParts;
    private int fpNext;

    private boolean bootMode;
    private byte[] image;
    private boolean imageFlag;
    private String pendingVersion;

    private SimulatedLock(String mac, String sn) {
        this.mac = mac;
        this.name = "VL" + (sn.length() > 4 ? sn.substring(sn.length() - 4) : sn);
        this.sn = fixed(hexBytes(sn), 8);
        this.infoMac = fixed(hexBytes(mac.replace(":", "")), 6);
        System.arraycopy(infoMac, 0, chipCode, 2, 6);
    }

    // ------------------------------------------------------------------ registry

    /**
     * Adds (or replaces) the lock with this BLE address, in range, advertising "VL" + the last 4
     * characters of sn (hex, 8 bytes).
     */
    public static synchronized SimulatedLock add(String mac, String sn) {
        SimulatedLock lock = new SimulatedLock(mac, sn);
        SimulatedLock old = LOCKS.put(mac, lock);
        if (old != null) {
            old.setInRange(false);
        }
        return lock;
    }

    public static synchronized SimulatedLock get(String mac) {
        return LOCKS.get(mac);
    }

    public static synchronized void remove(String mac) {
        SimulatedLock lock = LOCKS.remove(mac);
        if (lock != null) {
            lock.setInRange(false);
        }
    }

    public static synchronized void clear() {
        for (SimulatedLock lock : LOCKS.values()) {
            lock.setInRange(false);
        }
        LOCKS.clear();
    }

    public static synchronized List<SimulatedLock> inRange() {
        List<SimulatedLock> list = new ArrayList<>();
        for (SimulatedLock lock : LOCKS.values()) {
            if (lock.isInRange()) {
                list.add(lock);
            }
        }
        return list;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isInRange() {
        return inRange;
    }

    /**
     * A lock leaving range drops its connection.
     */
    public synchronized void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && link != null) {
            Link lost = link;
            link = null;
            rx = null;
            lost.lost();
        }
    }

    // ------------------------------------------------------------------ what a run or test does

    /**
     * Firmware version "maj.min.patch" (or "maj.min" for the oldest, 66-byte lock info). It picks
     * the lock-info layout: up to 3.1.0 66/67 bytes, to 3.1.8 138, to 4.2.8 154, from 4.2.9 159.
     */
    public synchronized void setFirmware(String version) {
        firmware = version;
    }

    public synchronized String getFirmware() {
        return firmware;
    }

    /**
     * The next command is answered [cmd | 0x80, code].
     */
    public synchronized void failNext(int code) {
        failNext(-1, code);
    }

    /**
     * The next command with code cmd (any command for -1) is answered [cmd | 0x80, code].
     */
    public synchronized void failNext(int cmd, int code) {
        failCmd = cmd;
        failNext = code;
    }

    /**
     * The next command with code cmd goes unanswered, as when its reply is lost on the way.
     */
    public synchronized void dropNext(int cmd) {
        dropNext = cmd;
    }

    /**
     * While set, the lock refuses to enable notifications on a new connection.
     */
    public synchronized void setNotifyRefused(boolean refused) {
        notifyRefused = refused;
    }

    public synchronized boolean isNotifyRefused() {
        return notifyRefused;
    }

    /** How many commands with code cmd the lock has received. */
    public synchronized int received(int cmd) {
        return received[cmd];
    }

    /**
     * True while a BLE connection to the lock is open.
     */
    public synchronized boolean isConnected() {
        return link != null;
    }

    /**
     * While set, every command is answered [cmd | 0x80, code], as by a reader that has broken
     * down; null mends it.
     */
    public synchronized void setFault(Integer code) {
        fault = code;
    }

    /**
     * The lock records an unlock at its own clock time, with its SN; returns the record's index, or
     * -1 while the log switch is off.
     */
    public synchronized int addUnlockLog(int userSerial, int unlockType, int unlockModeSerial, int errorCode) {
        if (!logSwitch) {
            return -1;
        }
        int index = nextLogIndex++;
        unlockLog.add(ByteBuffer.allocate(23).putInt(index).putInt(userSerial).put((byte) unlockType)
                .put((byte) unlockModeSerial).putInt((int) (clock() / 1000)).put((byte) errorCode).put(sn).array());
        return index;
    }

    /**
     * An ID card on the reader. Text goes in as UTF-16LE, space-padded, at the offsets the 1331-byte
     * reply carries (after its 3 header bytes): DN 0 (32 bytes from hex), name 45, gender code 75
     * ('1' 男, '2' 女), ethnic code 77 ("01".."57"), birthday 81, address 97, number 167, issuing
     * 203, issue date 233, expiry 249, portrait (wlt bytes, may be null) 301.
     */
    public synchronized void presentIdCard(String name, char gender, String ethnic, String birthday, String address,
                                           String number, String issuing, String issuingDate, String expiryDate,
                                           String dn, byte[] portrait) {
        byte[] c = new byte[1328];
        if (dn != null) {
            byte[] d = hexBytes(dn);
            System.arraycopy(d, 0, c, 0, Math.min(32, d.length));
        }
        utf16(c, 45, 30, name);
        utf16(c, 75, 2, String.valueOf(gender));
        utf16(c, 77, 4, ethnic);
        utf16(c, 81, 16, birthday);
        utf16(c, 97, 70, address);
        utf16(c, 167, 36, number);
        utf16(c, 203, 30, issuing);
        utf16(c, 233, 16, issuingDate);
        utf16(c, 249, 16, expiryDate);
        utf16(c, 265, 18, "");
        utf16(c, 283, 4, "");
        utf16(c, 293, 2, "");
        if (portrait != null) {
            System.arraycopy(portrait, 0, c, 301, Math.min(portrait.length, c.length - 301));
        }
        idCard = c;
    }

    /**
     * An IC card (4- or 5-byte UID) on the reader.
     */
    public synchronized void presentICCard(byte[] uid) {
        if (uid.length != 4 && uid.length != 5) {
            throw new IllegalArgumentException("IC UID is 4 or 5 bytes");
        }
        icCard = uid.clone();
    }

    /**
     * A finger on the sensor, known to the sensor as id.
     */
    public synchronized void presentFingerprint(int id) {
        finger = id;
    }

    public synchronized void removeCard() {
        idCard = null;
        icCard = null;
        finger = null;
    }

    /**
     * The sensor image kept for fingerprint index, as ReadFingerImage reads it.
     */
    public synchronized void setFingerImage(int index, byte[] data) {
        images.put(index, data.clone());
    }

    public synchronized void setFactoryTestInfo(boolean enable, int... counters) {
        factoryTestEnable = enable;
        factoryTest = Arrays.copyOf(counters, 9);
    }

    /**
     * The authorizations written, by user id; keys as LockManager's batch map, times in ms (whole
     * seconds).
     */
    public synchronized Map<Integer, Map<String, Object>> getAuthorizations() {
        Map<Integer, Map<String, Object>> copy = new TreeMap<>();
        for (Map.Entry<Integer, HashMap<String, Object>> e : auths.entrySet()) {
            copy.put(e.getKey(), new HashMap<>(e.getValue()));
        }
        return copy;
    }

    public synchronized long getClockMillis() {
        return clock();
    }

    public synchronized int getPermission() {
        return permission;
    }

    public synchronized int getShownMsg() {
        return shownMsg;
    }

    // ------------------------------------------------------------------ BLE side

    public synchronized boolean connect(Link l) {
        if (!inRange) {
            return false;
        }
        link = l;
        rx = null;
        return true;
    }

    public synchronized void disconnect(Link l) {
        if (link == l) {
            link = null;
            rx = null;
        }
    }

    /**
     * One written chunk. A whole frame with a good CRC is answered; a broken one is dropped
     * unanswered, as on the device.
     */
    public synchronized void write(Link from, byte[] chunk) {
        if (link != from || !inRange || chunk == null || chunk.length == 0) {
            return;
        }
        if (rx == null) {
            if (chunk.length < 3 || chunk[0] != (byte) 0xAA) {
                return;
            }
            rxLength = (((chunk[1] & 0xff) << 8) | (chunk[2] & 0xff)) + 4;
            rx = new ByteArrayOutputStream();
        }
        rx.write(chunk, 0, chunk.length);
        if (rx.size() < rxLength) {
            return;
        }
        byte[] f = rx.toByteArray();
        rx = null;
        if (f.length != rxLength || CheckCRCUtils.calcCrc(f, 1, f.length - 2) != f[f.length - 1]) {
            return;
        }
        byte[] payload = handle(Arrays.copyOfRange(f, 3, f.length - 1));
        if (payload == null) {
            return;
        }
        byte[] out = new byte[payload.length + 4];
        out[0] = (byte) 0xAA;
        out[1] = (byte) (payload.length >> 8);
        out[2] = (byte) payload.length;
        System.arraycopy(payload, 0, out, 3, payload.length);
        out[out.length - 1] = CheckCRCUtils.calcCrc(out, 1, out.length - 2);
        for (int i = 0; i < out.length; i += CHUNK) {
            link.reply(Arrays.copyOfRange(out, i, Math.min(out.length, i + CHUNK)));
        }
    }

    // ------------------------------------------------------------------ commands

    private byte[] handle(byte[] p) {
        int cmd = p[0] & 0xff;
        received[cmd]++;
        if (cmd == 0x0A) {
            // HolyReader.getReadData's raw read start [0x0A, idCode]: LockManager writes it
            // outside sendCmd and waits for no reply, so none is sent (a reply would be taken as
            // the answer to the next poll). The card then comes back through query 7.
            mode = MODE_IDCARD;
            return null;
        }
        if (dropNext != null && dropNext == cmd) {
            dropNext = null;
            return null;
        }
        if (failNext != null && (failCmd == -1 || failCmd == cmd)) {
            int code = failNext;
            failNext = null;
            return err(cmd, code);
        }
        if (fault != null) {
            return err(cmd, fault);
        }
        ByteBuffer in = ByteBuffer.wrap(p, 1, p.length - 1);
        try {
            switch (cmd) {
                case 4:
                    return initFactory(in);
                case 0x12:
                    if (p.length == 1) {
                        return idCard != null ? ok(cmd) : err(cmd, ERR_NO_CARD);
                    }
                    return initInstall(in);
                case 0x13:
                    // ReadCardUtils' card relay: the APDU goes to the ID card on the reader.
                    return idCard != null ? concat(new byte[]{0x13}, idreader.IdCardChip.answer(idCard, java.util.Arrays.copyOfRange(p, 1, p.length))) : err(cmd, 1);
                case 5:
                    return lockInfo();
                case 6:
                    shownMsg = u8(in);
                    return ok(cmd);
                case 7:
                    return query();
                case 8:
                    return readMode(u8(in));
                case 9:
                    return removeAuth(in.getInt(), u8(in), in.getInt());
                case 14:
                    return unlockLog(u8(in), in.getInt(), in.getInt());
                case 15: {
                    int begin = in.getInt();
                    int end = in.getInt();
                    range(begin, end).clear();
                    return ok(cmd);
                }
                case 16:
                    clockOffset = u32(in) * 1000 - System.currentTimeMillis();
                    return ok(cmd);
                case 17:
                    permission = u8(in);
                    return ok(cmd);
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    return update(cmd, in);
                case 29:
                    return enableUser(u8(in), in.getShort() & 0xffff, u8(in));
                case 30:
                    return batchWrite(in);
                case 33:
                    tamperSwitch = u8(in);
                    return ok(cmd);
                case 34:
                    return setConfig(in);
                case 35: {
                    String addr = text(in, 30);
                    int port = in.getShort() & 0xffff;
                    serverType = u8(in);
                    serverAddr = addr;
                    serverPort = port;
                    return ok(cmd);
                }
                case 36:
                    return ByteBuffer.allocate(9).put((byte) cmd).put(chipCode).array();
                case 37:
                    in.get(infoMac);
                    return ok(cmd);
                case 38: {
                    ByteBuffer out = ByteBuffer.allocate(38).put((byte) cmd).put((byte) (factoryTestEnable ? 1 : 0));
                    for (int v : factoryTest) {
                        out.putInt(v);
                    }
                    return out.array();
                }
                case 39:
                    logSwitch = u8(in) != 0;
                    return ok(cmd);
                case 40:
                    return writeFinger(in);
                case 42:
                    return readFinger(cmd, templates, in);
                case 43:
                    return readFinger(cmd, images, in);
                default:
                    return err(cmd, ERR_FAIL);
            }
        } catch (RuntimeException e) {
            return err(cmd, ERR_DATA);
        }
    }

    /**
     * Binds the lock to its server: SN, key, setup date, server; earlier authorizations are
     * dropped.
     */
    private byte[] initFactory(ByteBuffer in) {
        byte[] no = new byte[8];
        in.get(no);
        String key = text(in, 32);
        long time = u32(in);
        String addr = text(in, 30);
        int port = in.getShort() & 0xffff;
        if (in.hasRemaining()) {
            serverType = u8(in);
        }
        sn = no;
        secrytKey = key;
        setupDate = time;
        serverAddr = addr;
        serverPort = port;
        auths.clear();
        accreditTime = 0;
        return ok(4);
    }

    /**
     * Re-keys the lock; the old key must match the one it holds.
     */
    private byte[] initInstall(ByteBuffer in) {
        byte[] no = new byte[8];
        in.get(no);
        String key = text(in, 32);
        String newKey = text(in, 32);
        long time = u32(in);
        String addr = text(in, 30);
        int port = in.getShort() & 0xffff;
        if (secrytKey != null && !secrytKey.equals(key)) {
            return err(18, ERR_DATA);
        }
        sn = no;
        secrytKey = newKey;
        setupDate = time;
        serverAddr = addr;
        serverPort = port;
        return ok(18);
    }

    private byte[] lockInfo() {
        int[] v = new int[3];
        String[] parts = firmware.split("\\.");
        for (int i = 0; i < Math.min(3, parts.length); i++) {
            v[i] = Integer.parseInt(parts[i].trim());
        }
        int n = v[0] * 10000 + v[1] * 100 + v[2];
        int len = n <= 30100 ? (parts.length < 3 ? 66 : 67) : n < 30109 ? 138 : n < 40209 ? 154 : 159;
        ByteBuffer b = ByteBuffer.allocate(159);
        b.put((byte) 5).put((byte) 1).put((byte) ((v[0] << 4) | (v[1] & 0x0f))).put((byte) v[2]).put((byte) 1)
                .put(sn).putInt((int) setupDate).put(ascii(serverAddr, 30)).putShort((short) serverPort).put(infoMac)
                .put(new byte[4]) // manager key, manager IC, emergency IC, unit IC
                .put((byte) count("icCode")).put((byte) count("fingerprintCode"))
                .put((byte) count("pinCode")).put((byte) count("idCode"))
                .putInt((int) accreditTime)
                .put((byte) 100).put((byte) 0) // power %, NB signal
                .put(new byte[15 + 20 + 18]) // NB IMEI, ICCID, version: no NB module
                .put((byte) workMode).put((byte) nbMode).put((byte) wakeupTime).put((byte) sysVol).put((byte) tamperSwitch)
                .put(new byte[11]) // reserve
                .put((byte) serverType).put(new byte[15]) // IMSI
                .put((byte) optional).putInt((int) fingerTime);
        byte[] all = b.array();
        if (len == 66) {
            byte[] out = new byte[66];
            System.arraycopy(all, 0, out, 0, 3);
            System.arraycopy(all, 4, out, 3, 63);
            return out;
        }
        return Arrays.copyOf(all, len);
    }

    /**
     * The reader's answer for its mode: [7,1] while nothing is there, [7,0,0,data] for a card or
     * finger, [7,3] for a finger that is already enrolled.
     */
    private byte[] query() {
        if (mode == MODE_IC && icCard != null) {
            return concat(new byte[]{7, 0, 0}, icCard);
        }
        if (mode == MODE_FINGER && finger != null) {
            return enrolled(finger) ? new byte[]{7, 3} : new byte[]{7, 0, 0, (byte) (finger >> 8), (byte) (int) finger};
        }
        if ((mode == MODE_EID || mode == MODE_IDCARD) && idCard != null) {
            return concat(new byte[]{7, 0, 0}, idCard);
        }
        return new byte[]{7, 1};
    }

    private byte[] readMode(int type) {
        if (type == MODE_IC || type == MODE_FINGER || type == MODE_EID) {
            mode = type;
        } else if (type == 3) {
            mode = MODE_IDLE;
        } else {
            return err(8, ERR_DATA);
        }
        return ok(8);
    }

    /**
     * Users begin..end (both included): type 0 removes them, 1-4 clear that credential.
     */
    private byte[] removeAuth(int begin, int type, int end) {
        String key = codeKey(type);
        if (type != 0 && key == null) {
            return err(9, ERR_DATA);
        }
        Map<Integer, HashMap<String, Object>> users = auths.subMap(begin, true, end, true);
        if (type == 0) {
            users.clear();
        } else {
            for (HashMap<String, Object> user : users.values()) {
                user.put(key, "");
            }
        }
        return ok(9);
    }

    private byte[] unlockLog(int type, int begin, int end) {
        if (type == 1) {
            return ByteBuffer.allocate(5).put((byte) 14).putInt(unlockLog.size()).array();
        } else if (type != 2) {
            return err(14, ERR_DATA);
        }
        List<byte[]> records = range(begin, end);
        ByteBuffer out = ByteBuffer.allocate(2 + 23 * records.size()).put((byte) 14).put((byte) records.size());
        for (byte[] record : records) {
            out.put(record);
        }
        return out.array();
    }

    /**
     * Log positions begin (included) to end (excluded), clipped to the log.
     */
    private List<byte[]> range(int begin, int end) {
        int from = Math.max(0, Math.min(begin, unlockLog.size()));
        return unlockLog.subList(from, Math.max(from, Math.min(end, unlockLog.size())));
    }

    /**
     * Firmware update: 28 asks the mode, 26 goes to boot mode for a version, 23 wipes the image
     * area, 24 writes a chunk (ack: length and the chunk's CRC), 25 checks the whole image's CRC,
     * 27 restarts, on the new version once the image checked out.
     */
    private byte[] update(int cmd, ByteBuffer in) {
        switch (cmd) {
            case 28:
                return new byte[]{28, (byte) (bootMode ? 1 : 2)};
            case 26:
                pendingVersion = text(in, 10);
                bootMode = true;
                return ok(cmd);
            case 23:
                if (!bootMode) {
                    return err(cmd, ERR_FAIL);
                }
                image = new byte[in.getInt()];
                Arrays.fill(image, (byte) 0xFF);
                imageFlag = false;
                return ok(cmd);
            case 24: {
                int start = in.getInt();
                int len = in.getShort() & 0xffff;
                if (image == null || start < 0 || start + len > image.length || in.remaining() != len) {
                    return err(cmd, ERR_DATA);
                }
                in.get(image, start, len);
                return ByteBuffer.allocate(6).put((byte) cmd).putInt(len).put(CheckCRCUtils.calcCrc(image, start, len)).array();
            }
            case 25:
                if (image == null || CheckCRCUtils.calcCrc(image, 0, image.length) != in.get()) {
                    return err(cmd, ERR_DATA);
                }
                imageFlag = true;
                return ok(cmd);
            default:
                if (imageFlag) {
                    if (pendingVersion != null && pendingVersion.length() > 0) {
                        firmware = pendingVersion;
                    }
                    bootMode = false;
                    image = null;
                    imageFlag = false;
                    pendingVersion = null;
                }
                return ok(cmd);
        }
    }

    /**
     * Sets the status of the user holding credential kind type with order number order.
     */
    private byte[] enableUser(int type, int order, int enable) {
        String key = codeKey(type);
        for (HashMap<String, Object> user : auths.values()) {
            for (String[] t : triples(key == null ? null : (String) user.get(key))) {
                if (t[0].trim().equals(String.valueOf(order))) {
                    user.put("status", enable);
                    return ok(29);
                }
            }
        }
        return err(29, ERR_DATA);
    }

    /**
     * Stores each user of the packet (replacing the earlier record); the packet's update time
     * becomes the lock's accredit time.
     */
    private byte[] batchWrite(ByteBuffer in) {
        long updateTime = u32(in);
        in.getInt(); // actual time
        in.get(); // unlock type
        in.get(); // version flags
        int count = u8(in);
        List<HashMap<String, Object>> users = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> u = new HashMap<>();
            u.put("userId", in.getInt());
            u.put("isPinCode", u8(in));
            u.put("pinCode", lengthText(in));
            u.put("isFingerprintCode", u8(in));
            u.put("fingerprintCode", lengthText(in));
            u.put("isIcCode", u8(in));
            u.put("icCode", lengthText(in));
            u.put("idCode", lengthText(in));
            u.put("status", u8(in));
            u.put("useStartTime", u32(in) * 1000);
            u.put("useEndTime", u32(in) * 1000);
            u.put("authenticationTime", u32(in) * 1000);
            u.put("frequency", in.getInt());
            u.put("frequencyMode", u8(in));
            u.put("nextVerifyTime", u32(in) * 1000);
            u.put("userType", u8(in));
            users.add(u);
        }
        for (HashMap<String, Object> u : users) {
            auths.put((Integer) u.get("userId"), u);
        }
        accreditTime = updateTime;
        return ok(30);
    }

    private byte[] setConfig(ByteBuffer in) {
        int work = u8(in);
        int nb = u8(in);
        int wakeup = u8(in);
        int vol = u8(in);
        int tamper = u8(in);
        if (in.hasRemaining()) {
            optional = u8(in);
        }
        workMode = work;
        nbMode = nb;
        wakeupTime = wakeup;
        sysVol = vol;
        tamperSwitch = tamper;
        return ok(34);
    }

    /**
     * Template parts come in order from 1; the last one stores the template under fingerId.
     * Reply [40, fingerId 2, total, part, 1 when stored].
     */
    private byte[] writeFinger(ByteBuffer in) {
        in.getInt(); // user id
        int fingerId = in.getShort() & 0xffff;
        int total = u8(in);
        int part = u8(in);
        int len = in.getShort() & 0xffff;
        if (part == 1) {
            fpParts = new ByteArrayOutputStream();
            fpNext = 1;
        }
        if (fpParts == null || part != fpNext || len != in.remaining()) {
            return err(40, ERR_DATA);
        }
        byte[] data = new byte[len];
        in.get(data);
        fpParts.write(data, 0, len);
        fpNext++;
        boolean done = part == total;
        if (done) {
            templates.put(fingerId, fpParts.toByteArray());
            fpParts = null;
            fingerTime = clock() / 1000;
        }
        return new byte[]{40, (byte) (fingerId >> 8), (byte) fingerId, (byte) total, (byte) part, (byte) (done ? 1 : 0)};
    }

    /**
     * Part part of total of the stored data: [cmd, index 2, total, part, length 2, data].
     */
    private byte[] readFinger(int cmd, Map<Integer, byte[]> store, ByteBuffer in) {
        int index = in.getShort() & 0xffff;
        int total = u8(in);
        int part = u8(in);
        byte[] data = store.get(index);
        if (data == null || part < 1 || part > total) {
            return err(cmd, ERR_DATA);
        }
        int size = (data.length + total - 1) / total;
        int from = Math.min(data.length, (part - 1) * size);
        int to = Math.min(data.length, part * size);
        return ByteBuffer.allocate(7 + to - from).put((byte) cmd).putShort((short) index).put((byte) total)
                .put((byte) part).putShort((short) (to - from)).put(data, from, to - from).array();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A finger counts as enrolled when its template is stored or an authorization's fingerprint
     * code ("order,user,hexId,...") names it.
     */
    private boolean enrolled(int id) {
        if (templates.containsKey(id)) {
            return true;
        }
        for (HashMap<String, Object> user : auths.values()) {
            for (String[] t : triples((String) user.get("fingerprintCode"))) {
                try {
                    if (Integer.parseInt(t[2].trim(), 16) == id) {
                        return true;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return false;
    }

    private int count(String key) {
        int n = 0;
        for (HashMap<String, Object> user : auths.values()) {
            n += triples((String) user.get(key)).size();
        }
        return n;
    }

    private static List<String[]> triples(String code) {
        List<String[]> list = new ArrayList<>();
        if (code != null && code.trim().length() > 0) {
            String[] f = code.split(",");
            for (int i = 0; i + 2 < f.length; i += 3) {
                list.add(new String[]{f[i], f[i + 1], f[i + 2]});
            }
        }
        return list;
    }

    private static String codeKey(int type) {
        switch (type) {
            case 1:
                return "pinCode";
            case 2:
                return "icCode";
            case 3:
                return "idCode";
            case 4:
                return "fingerprintCode";
            default:
                return null;
        }
    }

    private long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static byte[] ok(int cmd) {
        return new byte[]{(byte) cmd};
    }

    private static byte[] err(int cmd, int code) {
        // InitInstall refuses with 132, the byte LockManager.initInstall reads as its refusal.
        return new byte[]{(byte) (cmd == 18 ? 132 : cmd | 0x80), (byte) code};
    }

    private static int u8(ByteBuffer in) {
        return in.get() & 0xff;
    }

    private static long u32(ByteBuffer in) {
        return in.getInt() & 0xffffffffL;
    }

    private static String text(ByteBuffer in, int width) {
        byte[] b = new byte[width];
        in.get(b);
        int n = 0;
        while (n < width && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.US_ASCII);
    }

    private static String lengthText(ByteBuffer in) {
        byte[] b = new byte[in.getShort() & 0xffff];
        in.get(b);
        return new String(b, StandardCharsets.US_ASCII);
    }

    private static byte[] ascii(String s, int width) {
        return fixed(s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII), width);
    }

    private static void utf16(byte[] to, int offset, int width, String s) {
        for (int i = 0; i < width / 2; i++) {
            char c = s != null && i < s.length() ? s.charAt(i) : ' ';
            to[offset + 2 * i] = (byte) c;
            to[offset + 2 * i + 1] = (byte) (c >> 8);
        }
    }

    private static byte[] hexBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static byte[] fixed(byte[] b, int width) {
        return Arrays.copyOf(b, width);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
