/*
 * Runs a loopback HTTP server whose dispatcher routes each request by its path to one handler,
 * which reads the URL-encoded form (or, for uploads, the multipart body) and answers as JSON from
 * in-memory maps of locks, members, check-ins, files and records. The dispatcher holds the
 * instance's monitor, as do the public seeding and reading methods, so tests and requests share
 * that state under one lock. A single counter numbers locks, members, check-ins, upload folders,
 * card readings and generated transaction ids. Callers start the server before asking for its
 * URLs, add a lock before adding its members and a check-in before its guests; modifyIdentityCard
 * and addCheckInMember work only after checkValidCode has confirmed a mobile, and a path given to
 * failNext fails exactly once.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import faceserver.FaceCompareServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Small working replacement of the operator's servers behind WyfApiService (check-in server,
 * base URL start() + "wyf/"), ApiService (smart-lock business server, "api/") and
 * api.LockApiService (lock API, "lock/"): an HTTP server on loopback (MockWebServer) that parses
 * the form and multipart bodies and answers every call from the state it keeps: locks with their
 * secret keys, server address and authorizations, members (guests of check-ins, lock owners)
 * with ID numbers, mobiles, avatars and ID-card fronts, SMS and login codes, uploaded files,
 * card readings, photos, verify logs, unlock records and the latest app version. The Wyf and
 * business servers answer a Result_Api {status "SUCCESS" or "FAIL", description, t, serverTime},
 * the lock API a BaseResponse {code "0000" or an ErrorCode code, msg, ...}. Times are
 * "yyyy-MM-dd HH:mm:ss". Reading an ID-card front is no service to be had: the server finds the
 * guest whose ID front it holds that looks like the uploaded photo (FaceCompareServer.similarity).
 * Runs and tests seed the state and read it back through the public methods.
 */
public class BackendServer {

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Similarity (percent) from which an uploaded photo counts as a held ID front. */
    public static final int CARD_MATCH = 80;
    private static final int ON = 10;
    private static final String OK = "0000";
    /** MockWebServer logs every request; a run prints screens, so only its warnings stay. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, CheckIn> checkIns = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> cardDiscerns = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> apps = new HashMap<>();
    private final List<Map<String, String>> photos = new ArrayList<>();
    private final List<Map<String, String>> verifyLogs = new ArrayList<>();
    private final List<UnlockRecord> unlockRecords = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    /** The mobile that the last checkValidCode confirmed: the caller's session. */
    private String verifiedMobile;
    private int nextId = 1;

    public static class Lock {
        public int id;
        public String serialNo;
        public String mac;
        public String secretKey;
        public String serverIp;
        public int port;
        public long updateTime;
        /** Authorizations by member id. */
        public final Map<Integer, Author> authors = new LinkedHashMap<>();
    }

    public static class Member {
        public int id;
        public String name;
        public String idNo;
        public String mobile;
        public byte[] avatar;
        public byte[] idFront;
        /** 0 for a lock owner. */
        public int checkInId;
        public boolean verified;
        /** "face" or "card" once verified. */
        public String verifyMode;
        public int similarity;
        public String dn;
        public String verifyAvatar;
    }

    public static class CheckIn {
        public int id;
        public String serialNo;
        public long startTime;
        public long endTime;
        /** 0 booked, 1 checked in. */
        public int status;
        public int failedVerifies;
        public final List<Member> guests = new ArrayList<>();
    }

    /** One member's authorization on a lock, with the keys the app's authorization beans read. */
    public static class Author {
        public int userid;
        public String pno;
        public String mobile;
        public String real_name;
        public String lockno;
        public int status = 1;
        public int usertype = ON;
        public int frequency;
        public int frequencymode;
        public int alertid;
        public int syncstatus;
        public int synctime;
        public int ispincode;
        public String pincode;
        public int isiccode;
        public String iccode;
        public int isfingerprintcode;
        public String fingerprintcode;
        public String idcode;
        public String usestarttime;
        public String useendtime;
        public String authenticationtime;
        public String nextverifytime;
        public String updatetime;
    }

    /** An unlock record, keys as the app's bean.UnlockRecord; time in ms. */
    public static class UnlockRecord {
        public int unlocklogid;
        public int userserial;
        public int unlockmode;
        public int unlockmodeorder;
        public long time;
        public int lockstate;
        public String lockserialno;
        public int errorcode;
        public int usertype;
    }

    /** Starts on a free loopback port and returns the base URL, "http://127.0.0.1:port/". */
    public String start() throws IOException {
        LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (BackendServer.this) {
                    return route(request);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public String wyfUrl() {
        return url() + "wyf/";
    }

    public String apiUrl() {
        return url() + "api/";
    }

    public String lockUrl() {
        return url() + "lock/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    // ---------------------------------------------------------------- seeding and reading state

    public synchronized Lock addLock(String serialNo, String mac, String secretKey, String serverIp, int port) {
        Lock lock = new Lock();
        lock.id = nextId++;
        lock.serialNo = serialNo;
        lock.mac = mac;
        lock.secretKey = secretKey;
        lock.serverIp = serverIp;
        lock.port = port;
        lock.updateTime = System.currentTimeMillis();
        locks.put(serialNo, lock);
        return lock;
    }

    /** A lock's own member (owner or staff), authorized on it for a year from now. */
    public synchronized Member addMember(String serialNo, String name, String idNo, String mobile, byte[] avatar) {
        Member member = member(name, idNo, mobile, avatar, null, 0);
        long now = System.currentTimeMillis();
        authorize(locks.get(serialNo), member, now, now + 365L * 24 * 3600 * 1000);
        return member;
    }

    public synchronized CheckIn addCheckIn(String serialNo, long startTime, long endTime) {
        CheckIn checkIn = new CheckIn();
        checkIn.id = nextId++;
        checkIn.serialNo = serialNo;
        checkIn.startTime = startTime;
        checkIn.endTime = endTime;
        checkIns.put(checkIn.id, checkIn);
        return checkIn;
    }

    /** A guest of a check-in, with the avatar and the ID-card front (encoded images) the server holds. */
    public synchronized Member addGuest(int checkInId, String name, String idNo, String mobile, byte[] avatar, byte[] idFront) {
        Member guest = member(name, idNo, mobile, avatar, idFront, checkInId);
        checkIns.get(checkInId).guests.add(guest);
        return guest;
    }

    public synchronized void setLatestApp(int clientType, int versionCode, String versionName, int updateType, String downloadUrl, String content) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("versionCode", versionCode);
        app.put("versionName", versionName);
        app.put("updateType", updateType);
        app.put("downloadUrl", downloadUrl);
        app.put("content", content);
        apps.put(clientType, app);
    }

    public synchronized UnlockRecord addUnlockRecord(String serialNo, int userSerial, int unlockMode, long time) {
        UnlockRecord record = new UnlockRecord();
        for (UnlockRecord r : unlockRecords) {
            if (serialNo.equals(r.lockserialno)) {
                record.unlocklogid = Math.max(record.unlocklogid, r.unlocklogid);
            }
        }
        record.unlocklogid++;
        record.lockserialno = serialNo;
        record.userserial = userSerial;
        record.unlockmode = unlockMode;
        record.time = time;
        record.usertype = ON;
        unlockRecords.add(record);
        return record;
    }

    public synchronized Lock getLock(String serialNo) {
        return locks.get(serialNo);
    }

    public synchronized CheckIn getCheckIn(int id) {
        return checkIns.get(id);
    }

    /** The latest member with that ID number, or null. */
    public synchronized Member getMember(String idNo) {
        Member found = null;
        for (Member m : members.values()) {
            if (idNo.equalsIgnoreCase(m.idNo)) {
                found = m;
            }
        }
        return found;
    }

    /** The code of the last login SMS sent to the mobile and not yet used. */
    public synchronized String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The login code that adding the mobile to a check-in gave. */
    public synchronized String getLoginCode(String mobile) {
        return loginCodes.get(mobile);
    }

    /** The next request to this path (e.g. "/wyf/file/upload") is answered with HTTP 500 and no body. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    public synchronized List<String> getFilePaths() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized byte[] getFile(String path) {
        return files.get(path);
    }

    public synchronized List<Map<String, String>> getPhotos() {
        return new ArrayList<>(photos);
    }

    public synchronized List<Map<String, String>> getVerifyLogs() {
        return new ArrayList<>(verifyLogs);
    }

    public synchronized List<UnlockRecord> getUnlockRecords(String serialNo) {
        List<UnlockRecord> list = new ArrayList<>();
        for (UnlockRecord r : unlockRecords) {
            if (serialNo.equals(r.lockserialno)) {
                list.add(r);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- routing

    private MockResponse route(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (failing.remove(path)) {
            return new MockResponse().setResponseCode(500);
        }
        if (path.startsWith("/wyf/sms/sendLoginSmsCode/")) {
            return sendLoginSmsCode(request.getRequestUrl().pathSegments().get(3));
        }
        if ("/wyf/file/upload".equals(path)) {
            return uploadFile(request);
        }
        Map<String, String> form = form(request);
        switch (path) {
            case "/wyf/update/getLatestAPP":
                return getLatestApp(form);
            case "/wyf/card/discern":
                return cardDiscern(form);
            case "/wyf/checkin/handleByOtherCard":
                return handleCheckinByOtherCard(form);
            case "/wyf/checkin/handle":
                return handleCheckin(form);
            case "/wyf/sms/checkValidCode":
                return checkValidCode(form);
            case "/wyf/member/modifyIdentityCard":
                return modifyIdentityCard(form);
            case "/wyf/checkin/addMember":
                return addCheckInMember(form);
            case "/wyf/smartlock/getLockInfo":
                return getLockInfo(form);
            case "/wyf/smartlock/getLockAuthorInfo":
                return getLockAuthorInfo(form);
            case "/wyf/checkin/setPassword":
                return setPassword(form);
            case "/api/getSystemTime":
                return ok(System.currentTimeMillis(), "成功");
            case "/api/member/photo/upload":
                return memberPhotoUpload(form);
            case "/api/changeInfo":
                return changeInfo(form);
            case "/api/unlockrecord/search":
                return unlockRecordSearch(form);
            case "/lock/querymemberavatar":
                return queryMemberAvatar(form);
            case "/lock/lockidcode":
                return lockIdCode(form);
            case "/lock/lockiccard":
                return lockIcCard(form);
            case "/lock/uploadverifylogs":
                return uploadVerifyLogs(form);
            case "/lock/uploadlogs":
                return uploadLogs(form);
            default:
                return json(result("FAIL", "接口不存在", null)).setResponseCode(404);
        }
    }

    // ---------------------------------------------------------------- check-in server (Wyf)

    private MockResponse getLatestApp(Map<String, String> form) {
        Map<String, Object> app = apps.get(toInt(form.get("clientType")));
        return app == null ? fail("暂无版本信息") : ok(app, "成功");
    }

    private MockResponse uploadFile(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/") || !boundary.find()) {
            return fail("文件为空");
        }
        byte[] body = request.getBody().readByteArray();
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headerEnd - start), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(headers);
            if (headerEnd > 0 && headerEnd < next && name.find() && next - 2 > headerEnd + 4) {
                String path = "upload/" + (nextId++) + "/" + name.group(1);
                files.put(path, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                return ok(path, "上传成功");
            }
            at = next;
        }
        return fail("文件为空");
    }

    private MockResponse cardDiscern(Map<String, String> form) {
        byte[] photo = files.get(form.get("path"));
        if (toInt(form.get("cardType")) != ON) {
            return fail("不支持的证件类型");
        } else if (photo == null) {
            return fail("文件不存在");
        }
        Member found = null;
        float best = CARD_MATCH;
        for (Member m : members.values()) {
            float similarity = m.idFront == null ? -1 : FaceCompareServer.similarity(photo, m.idFront);
            if (similarity >= best) {
                best = similarity;
                found = m;
            }
        }
        if (found == null) {
            return fail("未能识别身份证信息，请重新拍摄");
        }
        Map<String, Object> discern = new LinkedHashMap<>();
        discern.put("cardDiscernId", nextId++);
        discern.put("name", found.name);
        discern.put("pno", found.idNo);
        discern.put("path", form.get("path"));
        cardDiscerns.put((Integer) discern.get("cardDiscernId"), discern);
        return ok(discern, "识别成功");
    }

    private MockResponse handleCheckinByOtherCard(Map<String, String> form) {
        CheckIn checkIn = checkIns.get(toInt(form.get("checkInId")));
        String name = form.get("name");
        String idCard = form.get("idCard");
        if (checkIn == null) {
            return fail("入住信息不存在");
        } else if (!files.containsKey(form.get("backPath")) || !files.containsKey(form.get("facePath"))) {
            return fail("请上传证件照片");
        } else if (form.containsKey("cardDiscernId") && !cardDiscerns.containsKey(toInt(form.get("cardDiscernId")))) {
            return fail("证件识别信息不存在");
        } else if (isEmpty(name) || isEmpty(idCard)) {
            return fail("姓名和身份证号不能为空");
        }
        Member guest = guest(checkIn, idCard, name);
        Lock lock = locks.get(checkIn.serialNo);
        if (guest == null) {
            return fail("证件信息与入住人不符");
        } else if (lock == null) {
            return fail("未找到该门锁");
        }
        guest.name = name;
        guest.verified = true;
        guest.verifyMode = "card";
        checkIn.status = 1;
        return ok(authorInfo(lock, authorize(lock, guest, checkIn.startTime, checkIn.endTime)), "入住办理成功");
    }

    private MockResponse handleCheckin(Map<String, String> form) {
        CheckIn checkIn = checkIns.get(toInt(form.get("id")));
        if (checkIn == null) {
            return fail("入住信息不存在");
        }
        if (toInt(form.get("verified")) != 1 || toInt(form.get("status")) != 1) {
            checkIn.failedVerifies++;
            return ok(null, "已记录认证失败");
        }
        Member guest = isEmpty(form.get("idNo")) ? null : guest(checkIn, form.get("idNo"), form.get("name"));
        Lock lock = locks.get(checkIn.serialNo);
        if (guest == null) {
            return fail("入住人信息不符");
        } else if (lock == null) {
            return fail("未找到该门锁");
        }
        guest.verified = true;
        guest.verifyMode = "face";
        guest.similarity = toInt(form.get("similarity"));
        guest.dn = form.get("dn");
        guest.verifyAvatar = form.get("verifyAvatar");
        checkIn.status = 1;
        Author author = authorize(lock, guest, checkIn.startTime, checkIn.endTime);
        if (!isEmpty(guest.dn)) {
            author.idcode = "1," + guest.id + "," + guest.dn;
        }
        return ok(authorInfo(lock, author), "认证成功");
    }

    private MockResponse sendLoginSmsCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("手机号格式错误");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(null, "发送成功");
    }

    private MockResponse checkValidCode(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (mobile == null || form.get("code") == null || !form.get("code").equals(smsCodes.get(mobile))) {
            return fail("验证码错误");
        }
        smsCodes.remove(mobile);
        verifiedMobile = mobile;
        return ok(null, "验证成功");
    }

    private MockResponse modifyIdentityCard(Map<String, String> form) {
        String idNo = form.get("idNo");
        if (idNo == null || idNo.length() != 18) {
            return fail("身份证号格式错误");
        } else if (verifiedMobile == null) {
            return fail("请先验证手机号");
        }
        Member member = null;
        for (Member m : members.values()) {
            if (verifiedMobile.equals(m.mobile)) {
                member = m;
            }
        }
        if (member == null) {
            return fail("未找到会员");
        }
        member.idNo = idNo;
        for (Lock lock : locks.values()) {
            Author author = lock.authors.get(member.id);
            if (author != null) {
                author.pno = idNo;
                touch(lock, author);
            }
        }
        return ok(null, "修改成功");
    }

    private MockResponse addCheckInMember(Map<String, String> form) {
        CheckIn checkIn = checkIns.get(toInt(form.get("id")));
        String mobile = form.get("mobile");
        if (checkIn == null) {
            return fail("入住信息不存在");
        } else if (mobile == null || !mobile.equals(verifiedMobile)) {
            return fail("手机号未验证");
        } else if (isEmpty(form.get("name"))) {
            return fail("姓名不能为空");
        }
        Member guest = null;
        for (Member m : checkIn.guests) {
            if (mobile.equals(m.mobile)) {
                guest = m;
            }
        }
        if (guest == null) {
            checkIn.guests.add(member(form.get("name"), null, mobile, null, null, checkIn.id));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        loginCodes.put(mobile, code);
        return ok(code, "添加成功");
    }

    private MockResponse getLockInfo(Map<String, String> form) {
        Lock lock = locks.get(form.get("serialNo"));
        if (lock == null) {
            return fail("未找到该门锁");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", lock.id);
        info.put("serialno", lock.serialNo);
        info.put("lockno", lock.serialNo);
        info.put("mac", lock.mac);
        info.put("secretkey", lock.secretKey);
        info.put("serverip", lock.serverIp);
        info.put("post", String.valueOf(lock.port));
        info.put("authusers", lock.authors.size());
        info.put("lastauthtime", format(lock.updateTime));
        return ok(info, "成功");
    }

    private MockResponse getLockAuthorInfo(Map<String, String> form) {
        Lock lock = locks.get(form.get("serialNo"));
        if (lock == null) {
            return fail("未找到该门锁");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("servertime", format(System.currentTimeMillis()));
        info.put("updatetime", format(lock.updateTime));
        info.put("data", new ArrayList<>(lock.authors.values()));
        return ok(info, "成功");
    }

    private MockResponse setPassword(Map<String, String> form) {
        CheckIn checkIn = checkIns.get(toInt(form.get("id")));
        String pwd = form.get("pwd");
        if (checkIn == null) {
            return fail("入住信息不存在");
        } else if (pwd == null || !pwd.matches("\\d{6}")) {
            return fail("密码须为6位数字");
        }
        Lock lock = locks.get(checkIn.serialNo);
        Author author = null;
        for (Member guest : checkIn.guests) {
            if (author == null && lock != null && lock.authors.containsKey(guest.id)) {
                author = lock.authors.get(guest.id);
            }
        }
        if (author == null) {
            return fail("尚未办理入住");
        }
        author.ispincode = ON;
        author.pincode = "1," + author.userid + "," + pwd;
        touch(lock, author);
        return ok(authorInfo(lock, author), "密码设置成功");
    }

    // ---------------------------------------------------------------- business server (Api)

    private MockResponse memberPhotoUpload(Map<String, String> form) {
        if (isEmpty(form.get("identityCard")) || isEmpty(form.get("largePhoto"))) {
            return fail("照片为空");
        }
        photos.add(form);
        return ok(null, "上传成功");
    }

    private MockResponse changeInfo(Map<String, String> form) {
        Lock lock = locks.get(form.get("serialNo"));
        if (lock == null) {
            return fail("未找到该门锁");
        }
        // each code is "order,userId,data[,...]": the member is the user the codes belong to
        Author author = null;
        for (String key : new String[]{"fingerprintCode", "pinCode", "icCode", "idCode"}) {
            String[] parts = form.get(key) == null ? new String[0] : form.get(key).split(",");
            if (author == null && parts.length >= 3) {
                author = lock.authors.get(toInt(parts[1]));
            }
        }
        if (author == null) {
            return fail("未找到授权信息");
        }
        if (form.containsKey("pinCode")) {
            author.pincode = form.get("pinCode");
            author.ispincode = isEmpty(author.pincode) ? 0 : ON;
        }
        if (form.containsKey("fingerprintCode")) {
            author.fingerprintcode = form.get("fingerprintCode");
            author.isfingerprintcode = isEmpty(author.fingerprintcode) ? 0 : ON;
        }
        if (form.containsKey("icCode")) {
            author.iccode = form.get("icCode");
            author.isiccode = isEmpty(author.iccode) ? 0 : ON;
        }
        if (form.containsKey("idCode")) {
            author.idcode = form.get("idCode");
        }
        touch(lock, author);
        return ok(null, "修改成功");
    }

    private MockResponse unlockRecordSearch(Map<String, String> form) {
        String serialNo = form.get("serialNo");
        if (!locks.containsKey(serialNo)) {
            return fail("未找到该门锁");
        }
        long from = parse(form.get("startUnlockTime"), Long.MIN_VALUE);
        long to = parse(form.get("endUnlockTime"), Long.MAX_VALUE);
        String param = form.get("param");
        String memberId = form.get("memberId");
        List<UnlockRecord> rows = new ArrayList<>();
        for (UnlockRecord r : getUnlockRecords(serialNo)) {
            if (r.time >= from && r.time <= to && (isEmpty(param) || String.valueOf(r.userserial).contains(param))
                    && (isEmpty(memberId) || String.valueOf(r.userserial).equals(memberId))) {
                rows.add(r);
            }
        }
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        int offset = Math.min(Math.max(0, toInt(form.get("offset"))), rows.size());
        int end = Math.min(rows.size(), offset + Math.max(0, toInt(form.get("limit"))));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", rows.size());
        page.put("rows", new ArrayList<>(rows.subList(offset, end)));
        return ok(page, "成功");
    }

    // ---------------------------------------------------------------- lock API

    private MockResponse queryMemberAvatar(Map<String, String> form) {
        Member member = form.get("pno") == null ? null : getMember(form.get("pno"));
        if (member == null || member.avatar == null) {
            return lockAnswer("2000", "未找到指定数据", "result", 0);
        }
        return lockAnswer(OK, "本次请求处理成功", "result", 1, "data", Base64.getEncoder().encodeToString(member.avatar));
    }

    private MockResponse lockIdCode(Map<String, String> form) {
        Lock lock = locks.get(form.get("lockno"));
        Member member = form.get("pno") == null ? null : getMember(form.get("pno"));
        if (isEmpty(form.get("dn"))) {
            return lockAnswer("1001", "查询条件参数不足");
        } else if (lock == null || member == null || !lock.authors.containsKey(member.id)) {
            return lockAnswer("2000", "未找到指定数据");
        }
        Author author = lock.authors.get(member.id);
        author.idcode = "1," + member.id + "," + form.get("dn");
        touch(lock, author);
        return lockAnswer(OK, "本次请求处理成功", "result", 1, "idcode", author.idcode, "transactionid", transaction(form));
    }

    private MockResponse lockIcCard(Map<String, String> form) {
        Lock lock = locks.get(form.get("lockno"));
        Member member = form.get("pno") == null ? null : getMember(form.get("pno"));
        String cardNo = form.get("cardno");
        if (isEmpty(cardNo)) {
            return lockAnswer("1001", "查询条件参数不足");
        } else if (lock == null || member == null || !lock.authors.containsKey(member.id)) {
            return lockAnswer("2000", "未找到指定数据");
        }
        Author author = lock.authors.get(member.id);
        for (Author other : lock.authors.values()) {
            if (other != author && other.iccode != null && Arrays.asList(other.iccode.split(",")).contains(cardNo)) {
                return lockAnswer(OK, "该卡已被其他人登记", "result", 0, "transactionid", transaction(form));
            }
        }
        List<String> codes = isEmpty(author.iccode) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(author.iccode.split(",")));
        if (!codes.contains(cardNo)) {
            codes.addAll(Arrays.asList(String.valueOf(codes.size() / 3 + 1), String.valueOf(member.id), cardNo));
        }
        author.iccode = String.join(",", codes);
        author.isiccode = ON;
        touch(lock, author);
        return lockAnswer(OK, "本次请求处理成功", "result", 1, "iccode", author.iccode, "transactionid", transaction(form));
    }

    private MockResponse uploadVerifyLogs(Map<String, String> form) {
        if (isEmpty(form.get("lockno")) || isEmpty(form.get("pno"))) {
            return lockAnswer("1001", "查询条件参数不足", "result", 0);
        }
        verifyLogs.add(form);
        return lockAnswer(OK, "本次请求处理成功", "result", 1, "transactionid", transaction(form));
    }

    private MockResponse uploadLogs(Map<String, String> form) {
        List<UnlockRecord> uploaded;
        try {
            uploaded = gson.fromJson(form.get("data"), new TypeToken<List<UnlockRecord>>() {}.getType());
        } catch (JsonParseException e) {
            uploaded = null;
        }
        if (uploaded == null) {
            return lockAnswer("1002", "查询参数不合法");
        }
        int added = 0;
        for (UnlockRecord record : uploaded) {
            boolean known = record.lockserialno == null;
            for (UnlockRecord r : unlockRecords) {
                known |= r.unlocklogid == record.unlocklogid && r.lockserialno.equals(record.lockserialno);
            }
            if (!known) {
                unlockRecords.add(record);
                added++;
            }
        }
        return lockAnswer(OK, "成功上传" + added + "条");
    }

    // ---------------------------------------------------------------- helpers

    private Member member(String name, String idNo, String mobile, byte[] avatar, byte[] idFront, int checkInId) {
        Member member = new Member();
        member.id = nextId++;
        member.name = name;
        member.idNo = idNo;
        member.mobile = mobile;
        member.avatar = avatar;
        member.idFront = idFront;
        member.checkInId = checkInId;
        members.put(member.id, member);
        return member;
    }

    /** The check-in's guest with that ID number, else one added without a number under that name (who takes it). */
    private static Member guest(CheckIn checkIn, String idNo, String name) {
        for (Member m : checkIn.guests) {
            if (idNo.equalsIgnoreCase(m.idNo)) {
                return m;
            }
        }
        for (Member m : checkIn.guests) {
            if (m.idNo == null && m.name != null && m.name.equals(name)) {
                m.idNo = idNo;
                return m;
            }
        }
        return null;
    }

    /** Creates or renews the member's authorization on the lock for the given period. */
    private Author authorize(Lock lock, Member member, long start, long end) {
        Author author = lock.authors.get(member.id);
        if (author == null) {
            author = new Author();
            author.userid = member.id;
            lock.authors.put(member.id, author);
        }
        author.pno = member.idNo;
        author.mobile = member.mobile;
        author.real_name = member.name;
        author.lockno = lock.serialNo;
        author.usestarttime = format(start);
        author.useendtime = format(end);
        author.authenticationtime = format(System.currentTimeMillis());
        author.nextverifytime = format(end);
        touch(lock, author);
        return author;
    }

    private static void touch(Lock lock, Author author) {
        lock.updateTime = System.currentTimeMillis();
        author.updatetime = format(lock.updateTime);
    }

    /** The {lockAuthorInfo, updateTime} answer of the check-in calls. */
    private static Map<String, Object> authorInfo(Lock lock, Author author) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("lockAuthorInfo", author);
        t.put("updateTime", lock.updateTime);
        return t;
    }

    private String transaction(Map<String, String> form) {
        return isEmpty(form.get("transactionid")) ? "T" + (nextId++) : form.get("transactionid");
    }

    private MockResponse ok(Object t, String description) {
        return json(result("SUCCESS", description, t));
    }

    private MockResponse fail(String description) {
        return json(result("FAIL", description, null));
    }

    private static Map<String, Object> result(String status, String description, Object t) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("description", description);
        result.put("t", t);
        result.put("serverTime", System.currentTimeMillis());
        return result;
    }

    /** A lock API answer: code, msg, then key/value pairs. */
    private MockResponse lockAnswer(String code, String msg, Object... pairs) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return json(answer);
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(body));
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String type = request.getHeader("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            return form;
        }
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // a pair that is not URL-encoded is left out
                }
            }
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
    }

    private static long parse(String time, long otherwise) {
        try {
            return isEmpty(time) ? otherwise : new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }
}
