/*
 * Stand-in for the app's back end (HTTP API, login WebSocket, cloud file storage, update file): not the real
 * service, a small working replacement on 127.0.0.1:18080 built on okhttp's MockWebServer with a Dispatcher.
 * It keeps its own state (accounts, SMS codes, visit and valid codes, lives seeded from stubs/standin/seed.json,
 * stored files, the offered update) and computes every reply from the request. Replies use the envelope
 * {"statusCode":200,"message":..,"data":..}; failures carry the code the app maps (40000004, 10000500, 10001013,
 * 10001014). Signed calls need sign = md5(visitToken + validCode) with a live validCode of that loginId.
 * A login socket from another device kicks out the account's earlier sessions. Start: BackEnd.start() (tests; once per
 * JVM) or `main`. Test hooks: smsCode, offerUpdate, setValidSeconds, resetLives. The box stand-in reports lives it
 * starts and ends through boxReport, and those it creates, edits and deletes through boxCreated, boxUpdated and boxDeleted.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackEnd extends Dispatcher {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final String BUCKET = "standin-bucket", KEY_ID = "STS.standin", WS = "/StarGateWay/Login/connect/";
    static final Charset UTF8 = Charset.forName("UTF-8");
    private static BackEnd running;
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();   // by mobile
    private final List<JsonObject> lives = new ArrayList<>();
    private final JsonArray seedLives;
    private final Map<String, String> smsCodes = new HashMap<>();            // mobile -> last code sent
    private final Set<String> confirmed = new HashSet<>();                   // mobiles whose code was confirmed
    private final Map<String, String> visitTokens = new HashMap<>();         // loginId -> visit token
    private final Map<String, Long> validCodes = new HashMap<>();            // "loginId code" -> expiry millis
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();    // loginId -> open login sockets
    private final Map<String, byte[]> files = new HashMap<>();               // storage key -> bytes (null: issued)
    private int validSeconds = 7200, nextProfile = 1001, nextFile = 1;
    private String latestVersion;
    private boolean forced;
    private byte[] updateFile;

    /** Starts the stand-in on 127.0.0.1:18080 once; later calls return the running one. */
    public static synchronized BackEnd start() throws Exception {
        if (running == null) {
            QUIET.setLevel(java.util.logging.Level.WARNING);   // no line per request
            BackEnd b = new BackEnd();
            b.server.setDispatcher(b);
            b.server.start(InetAddress.getByName("127.0.0.1"), PORT);
            running = b;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("back-end stand-in on " + BASE);
    }

    private BackEnd() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        String seedFile = System.getProperty("standin.seed", "stubs/standin/seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(new FileInputStream(seedFile), UTF8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) addAccount(e.getAsJsonObject());
        seedLives = seed.getAsJsonArray("lives");
        resetLives();
    }

    /** Test hook: the lives as seeded again (a test that closes a live puts them back). */
    public synchronized void resetLives() {
        lives.clear();
        for (JsonElement e : seedLives) lives.add(e.deepCopy().getAsJsonObject());
    }

    /** The box's report that a live started or ended on it, as a real box tells the server: a started live is
     *  living unless a pilot runs or it is closed; one that ends while living is paused. */
    public static void boxReport(int liveId, boolean started) {
        BackEnd b = running;
        if (b == null) return;
        synchronized (b) {
            for (JsonObject l : b.lives) {
                String status = s(l, "videoStatus");
                if (!s(l, "liveId").equals(String.valueOf(liveId))) continue;
                if (started ? "0".equals(status) || "3".equals(status) : "1".equals(status)) change(l, "videoStatus", started ? "1" : "3");
            }
        }
    }

    /** The box's report of a live created on it, for the school the box serves: not started, its stream the box's. */
    public static void boxCreated(int liveId, String title, String introduce, String startTime, String url, String school) {
        BackEnd b = running;
        if (b == null) return;
        synchronized (b) {
            JsonObject l = b.obj("liveId", String.valueOf(liveId), "subjectId", "sub-" + liveId, "title", title, "schoolName", school,
                    "videoStatus", "0", "liveStartTime", startTime, "introduce", introduce, "pilotFlag", "false", "insertPlayFlag", "false",
                    "coverImage", "", "operation", "", "umLiveUrl", url, "liveUrl", BASE + "/live/" + liveId, "statusUpdateTime", "0");
            change(l);
            b.lives.add(l);
        }
    }

    /** The box's report of a live's subject and description edited on it. */
    public static void boxUpdated(int liveId, String title, String introduce) {
        BackEnd b = running;
        if (b == null) return;
        synchronized (b) {
            for (JsonObject l : b.lives) {
                if (s(l, "liveId").equals(String.valueOf(liveId))) change(l, "title", title, "introduce", introduce);
            }
        }
    }

    /** The box's report of a live deleted on it. */
    public static void boxDeleted(int liveId) {
        BackEnd b = running;
        if (b == null) return;
        synchronized (b) {
            b.lives.removeIf(l -> s(l, "liveId").equals(String.valueOf(liveId)));
        }
    }

    /** The last SMS code "sent" to a mobile (getVC logs it too). */
    public synchronized String smsCode(String mobile) { return smsCodes.get(mobile); }

    /** Seconds a new valid code lives (getValidCode's expireTime). */
    public synchronized void setValidSeconds(int seconds) { validSeconds = seconds; }

    /** From now on checkVersion offers this version (update 2 when forced) with an update file; null: none. The file is a
     *  real package: the app's resources apk that build/prepare.sh makes, named in the Robolectric config it writes. */
    public synchronized void offerUpdate(String version, boolean forced) throws IOException {
        latestVersion = version;
        this.forced = forced;
        Properties config = new Properties();
        config.load(BackEnd.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        updateFile = Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath(), method = r.getMethod();
        try {
            if (r.getPath().startsWith(WS)) return webSocket(r.getPath().substring(WS.length()));
            if ("PUT".equals(method)) return putFile(url.pathSegments(), r.getHeader("Authorization"), r.getBody().readByteArray());
            // Every stored file is served as image/jpeg, whatever was uploaded, whereas the
            // storage service answers with the content type recorded at upload.
            if ("GET".equals(method) && path.startsWith("/" + BUCKET + "/")) return file(files.get(url.pathSegments().get(1)), "image/jpeg");
            if ("GET".equals(method) && path.startsWith("/standin/update/")) {
                boolean offered = latestVersion != null && path.endsWith("/" + updateName());
                return file(offered ? updateFile : null, "application/vnd.android.package-archive");
            }
            String body = r.getBody().readUtf8();
            JsonObject b = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            return api(path.substring(path.lastIndexOf('/') + 1), url, b);
        } catch (Exception e) {
            e.printStackTrace();
            return err(10000500, "stand-in: " + e);
        }
    }

    private MockResponse api(String call, HttpUrl url, JsonObject b) throws Exception {
        JsonObject a;
        switch (call) {
            case "getPublicKey.do":
                return ok(obj("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
            case "getVisitToken.do": {
                a = accounts.get(rsaDecrypt(s(b, "mobile")));
                if (a == null || !s(a, "password").equals(rsaDecrypt(s(b, "password")))) return err(40000004, "wrong mobile or password");
                String token = hex(16);
                visitTokens.put(s(a, "profileId") + "@y/" + s(b, "imei"), token);
                return ok(obj("visitToken", rsaEncrypt(token, s(b, "publicKey")), "profileId", s(a, "profileId")));
            }
            case "getValidCode.do": {
                String loginId = s(b, "loginId"), code = hex(8);
                if (!visitTokens.containsKey(loginId)) return err(40000001, "not logged in");
                validCodes.put(loginId + " " + code, System.currentTimeMillis() + validSeconds * 1000L);
                return ok(obj("validToken", code, "expireTime", String.valueOf(validSeconds)));
            }
            case "getUserName.do":
                a = accounts.get(url.queryParameter("mobile"));
                return a == null ? err(10000500, "mobile not registered") : ok(obj("profileId", s(a, "profileId")));
            case "getVC.do": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(s(b, "mobile"), code);
                System.out.println("[back-end stand-in] SMS code for " + s(b, "mobile") + ": " + code);
                return ok(obj("mobile", s(b, "mobile")));
            }
            case "confirmVC.do":
                if (s(b, "code") == null || !s(b, "code").equals(smsCodes.get(s(b, "mobile")))) return err(10001013, "wrong code");
                confirmed.add(s(b, "mobile"));
                return ok(null);
            case "registerUser.do":
                if (accounts.containsKey(s(b, "mobile"))) return err(10001001, "mobile already registered");
                if (!confirmed.remove(s(b, "mobile"))) return err(10001013, "code not confirmed");
                a = addAccount(obj("mobile", s(b, "mobile"), "password", s(b, "password"), "improved", "0"));
                return ok(obj("profileId", s(a, "profileId")));
            case "resetPwd.do":
                a = byProfile(s(b, "profileId"));
                if (a == null) return err(10000500, "no such user");
                if (s(b, "oldPassword") != null && !s(b, "oldPassword").equals(s(a, "password"))) return err(10001014, "wrong old password");
                if (s(b, "oldPassword") == null && !confirmed.remove(s(a, "mobile"))) return err(10001013, "code not confirmed");
                a.addProperty("password", s(b, "password"));
                return ok(null);
            case "checkVersion.do":
                if (latestVersion == null || compare(latestVersion, s(b, "version")) <= 0) return ok(obj("update", 0));
                return ok(obj("update", forced ? 2 : 1, "fileName", updateName(), "desc", "Version " + latestVersion,
                        "fileUrl", BASE + "/standin/update/" + updateName(), "verifyCode", md5(updateFile)));
            case "myManagerMoosList.do":
                a = signed(url.queryParameter("from"), url.queryParameter("sign"), null);
                if (a == null || !s(a, "profileId").equals(url.queryParameter("profileId"))) return err(40000001, "sign invalid");
                JsonArray names = new JsonArray();
                for (JsonElement school : a.getAsJsonArray("schools")) names.add(obj("name", school.getAsString()));
                return ok(names);
        }
        a = signed(url.queryParameter("loginId"), url.queryParameter("sign"), url.queryParameter("validCode"));
        if (a == null) a = signed(s(b, "loginId"), s(b, "sign"), s(b, "validCode"));
        if (a == null) return err(40000001, "sign invalid");
        switch (call) {
            case "getUser.do":
                return ok(obj("name", s(a, "name"), "mobile", s(a, "mobile"), "avatar", s(a, "avatar"), "improved", s(a, "improved")));
            case "improveUser.do":
                a.addProperty("improved", "1");
            case "modifyUser.do":
                if (s(b, "name") != null) a.addProperty("name", s(b, "name"));
                if (s(b, "avatar") != null) a.addProperty("avatar", s(b, "avatar"));
                return ok(null);
            case "getPublicBucketToken.do": {
                String key = "photo-" + s(a, "profileId") + "-" + nextFile++ + ".jpg";
                files.put(key, null);
                // a host name: with a numeric-IP endpoint the storage SDK 2.9.5 sends a null Host header unless the
                // client sets ClientConfiguration.ipWithHeader, which the app does not
                return ok(obj("bucket", BUCKET, "ossFileId", key, "endpoint", "http://localhost:" + PORT, "accessKeyId", KEY_ID,
                        "accessKeySecret", hex(12), "securityToken", hex(24)));
            }
            case "addCloudFile.do": {
                byte[] stored = files.get(s(b, "ossFileId"));
                if (stored == null || !BUCKET.equals(s(b, "bucket"))) return err(10000404, "file not in storage");
                if (stored.length != b.get("fileSize").getAsLong()) return err(10000400, "file size differs");
                return ok(obj("fileUrl", BASE + "/" + BUCKET + "/" + s(b, "ossFileId"), "fileName", s(b, "fileName")));
            }
            case "getSubejctPageForDirector.do": {
                List<JsonObject> found = new ArrayList<>();
                String keyword = s(b, "condition") == null ? "" : s(b, "condition");
                for (JsonObject live : lives) {
                    if (manages(a, live) && (s(live, "title").contains(keyword) || s(live, "schoolName").contains(keyword))) found.add(live);
                }
                int size = Integer.parseInt(s(b, "pageSize") == null ? "20" : s(b, "pageSize")), page = Integer.parseInt(s(b, "currPage"));
                JsonArray data = new JsonArray();
                for (JsonObject live : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) data.add(live);
                return json(obj("statusCode", 200, "message", "ok", "data", data,
                        "pageVo", obj("currPage", page, "pageSize", size, "totalCount", found.size())));
            }
        }
        String idKey = call.startsWith("pause") || call.startsWith("close") || call.startsWith("getSubject") ? "subjectId" : "liveId";
        JsonObject live = null;
        for (JsonObject l : lives) if (manages(a, l) && s(l, idKey).equals(s(b, idKey))) live = l;
        if (live == null) return err(10000404, "no such live");
        String status = s(live, "videoStatus");   // 0 not started, 1 living, 2 trying (pilot), 3 paused, 4 closed
        boolean allowed = !"4".equals(status);
        switch (call) {
            case "getSubjectBySubjectId.do":
                return ok(live);
            case "tryLiveStart.do":
                allowed &= !"1".equals(status);
                if (allowed) change(live, "videoStatus", "2", "pilotFlag", "true");
                return ok(obj("statusCode", allowed ? "10000200" : "10000500"));
            case "tryLiveEnd.do":
                if ("2".equals(status)) change(live, "videoStatus", "0", "pilotFlag", "false");
                return ok(obj("statusCode", "2".equals(status) ? "10000200" : "10000500"));
            case "pauseLive.do":
                if (allowed) change(live, "videoStatus", "3", "pilotFlag", "false");
                return ok(obj("statusCode", allowed ? "10000200" : "10000500"));
            case "closeLive.do":
                if (allowed) change(live, "videoStatus", "4", "pilotFlag", "false", "insertPlayFlag", "false");
                return ok(obj("statusCode", allowed ? "10000200" : "10000500"));
            case "playInsertVideo.do":
                if (!allowed) return err(10000500, "live closed");
                change(live, "insertPlayFlag", "true");
                return ok(obj("playUrl", BASE + "/standin/insert/" + s(live, "liveId") + ".mp4"));
            case "endPlayInsertVideo.do":
                change(live, "insertPlayFlag", "false");
                return ok(null);
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The login socket: answers the login status from loginId, sign and validCode, then keeps it for kick-outs. */
    private MockResponse webSocket(String encoded) throws Exception {
        String query = new String(Base64.getMimeDecoder().decode(URLDecoder.decode(encoded.replace("+", "%2B"), "UTF-8")), UTF8);
        final Map<String, String> p = new HashMap<>();
        for (String kv : query.split("&")) p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        final boolean valid = signed(p.get("loginId"), p.get("sign"), p.get("validCode")) != null;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                ws.send("{\"name\":\"loginStatus\",\"statusCode\":\"" + (valid ? "10000200" : "40000001") + "\"}");
                if (valid) loggedIn(p.get("loginId"), ws);
            }
            @Override public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                dropSocket(ws);
            }
            @Override public void onFailure(WebSocket ws, Throwable t, Response response) {
                dropSocket(ws);
            }
        });
    }

    /** A login socket opened: the account's sessions on other devices (other loginIds) are kicked out, their tokens void. */
    private synchronized void loggedIn(String loginId, WebSocket ws) {
        String account = loginId.substring(0, loginId.indexOf("@y/") + 3);
        for (String other : new ArrayList<>(visitTokens.keySet())) {
            if (!other.startsWith(account) || other.equals(loginId)) continue;
            visitTokens.remove(other);
            List<WebSocket> open = sockets.remove(other);
            if (open != null) for (WebSocket o : open) o.send("{\"name\":\"logout\",\"loginId\":\"" + other + "\"}");
        }
        if (!sockets.containsKey(loginId)) sockets.put(loginId, new ArrayList<WebSocket>());
        sockets.get(loginId).add(ws);
    }

    private synchronized void dropSocket(WebSocket ws) {
        for (Iterator<List<WebSocket>> it = sockets.values().iterator(); it.hasNext(); ) {
            List<WebSocket> open = it.next();
            open.remove(ws);
            if (open.isEmpty()) it.remove();
        }
    }

    /** Storage PUT in both forms the storage SDK sends: /bucket/key (IP endpoint) and /key (host-name endpoint). */
    private MockResponse putFile(List<String> segments, String authorization, byte[] bytes) throws Exception {
        String key = segments.get(segments.size() - 1);
        boolean form = segments.size() == 1 || segments.size() == 2 && BUCKET.equals(segments.get(0));
        // Only the "OSS <keyId>:" prefix is checked. The storage service also verifies the
        // signature after the colon against the access key secret and requires the security token,
        // but both are ignored here.
        if (!form || !files.containsKey(key) || authorization == null || !authorization.startsWith("OSS " + KEY_ID + ":")) {
            return new MockResponse().setResponseCode(403);
        }
        files.put(key, bytes);
        return new MockResponse().setHeader("ETag", "\"" + md5(bytes).toUpperCase() + "\"");
    }

    private MockResponse file(byte[] bytes, String type) {
        if (bytes == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** The account behind a signed call, or null; validCode null accepts any live code of loginId. */
    private JsonObject signed(String loginId, String sign, String validCode) throws Exception {
        String token = loginId == null ? null : visitTokens.get(loginId);
        if (token == null || sign == null) return null;
        for (Map.Entry<String, Long> e : validCodes.entrySet()) {
            String[] k = e.getKey().split(" ");
            if (k[0].equals(loginId) && (validCode == null || k[1].equals(validCode))
                    && e.getValue() > System.currentTimeMillis() && sign.equalsIgnoreCase(md5((token + k[1]).getBytes(UTF8)))) {
                return byProfile(loginId.substring(0, loginId.indexOf("@y/")));
            }
        }
        return null;
    }

    private JsonObject addAccount(JsonObject a) {
        a.addProperty("profileId", String.valueOf(nextProfile++));
        for (String k : new String[]{"name", "avatar"}) if (!a.has(k)) a.addProperty(k, "");
        if (!a.has("schools")) a.add("schools", new JsonArray());
        accounts.put(s(a, "mobile"), a);
        return a;
    }

    private JsonObject byProfile(String profileId) {
        for (JsonObject a : accounts.values()) if (s(a, "profileId").equals(profileId)) return a;
        return null;
    }

    private static boolean manages(JsonObject account, JsonObject live) {
        return account.getAsJsonArray("schools").contains(live.get("schoolName"));
    }

    /** Sets the fields and moves statusUpdateTime (epoch millis) and updateTime (sortable text) on. */
    private static void change(JsonObject live, String... kv) {
        for (int i = 0; i < kv.length; i += 2) live.addProperty(kv[i], kv[i + 1]);
        long t = Math.max(System.currentTimeMillis(), Long.parseLong(s(live, "statusUpdateTime")) + 1);
        live.addProperty("statusUpdateTime", String.valueOf(t));
        live.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(t)));
    }

    private String updateName() { return "livecontrol-" + latestVersion + ".apk"; }

    /** Compares dotted versions part by part as numbers. */
    static int compare(String x, String y) {
        String[] a = x.split("\\."), b = (y == null ? "" : y).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long d = number(a, i) - number(b, i);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,18}") ? Long.parseLong(parts[i]) : 0;
    }

    private String rsaDecrypt(String base64) throws Exception {
        byte[] in = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += 128) out.write(cipher.doFinal(in, i, Math.min(128, in.length - i)));
        return new String(out.toByteArray(), UTF8);
    }

    private static String rsaEncrypt(String plain, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(UTF8)));
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private MockResponse ok(JsonElement data) {
        JsonObject o = obj("statusCode", 200, "message", "ok");
        if (data != null) o.add("data", data);
        return json(o);
    }

    private MockResponse err(int code, String message) {
        return json(obj("statusCode", code, "message", message));
    }

    private MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(o.toString());
    }
}
