// Stand-in server for the hosts the app names (app backend, key server, image-effect API); not the real
// services. Loopback only. JDK (com.sun.net.httpserver) and Gson. Started in-process by tests, or from the
// project root after a build with:
//   java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar standin.server.StandInServer 8080
// Data (protocol URLs, config values) comes from the file named by -Dstandin.data,
// default stubs/standin/server/server-data.properties (relative to the working directory).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final String API = "/ntyyap/agmbrv/";
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern AGREEMENT = Pattern.compile("^/agreement/([A-Za-z0-9_-]+)\\.html$");
    private static final Map<String, String> AGREEMENT_TITLES = Map.of(
            "privacy", "隐私政策", "user", "用户协议", "sdk", "第三方SDK列表", "detailed", "个人信息收集清单");
    private static final int MAX_BODY = 1 << 20;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Properties data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pendingSmsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> lastSmsCodes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, String> secretKeys = new ConcurrentHashMap<>();
    private final VisualApi visual = new VisualApi(secretKeys::get);
    private final java.util.Set<String> loginTokens = ConcurrentHashMap.newKeySet();
    private final ImageProcessApi imageProcess = new ImageProcessApi(loginTokens::contains);
    private final Map<String, Integer> userIds = new ConcurrentHashMap<>();
    private volatile Map<String, String> lastHeaders = Map.of();
    private final AtomicInteger nextUserId = new AtomicInteger(1);

    private StandInServer(int port, Properties data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // The HTTP dispatcher thread inherits daemon status from the thread that starts it;
        // starting from a daemon thread keeps a forgotten server from blocking JVM exit.
        Thread starter = new Thread(http::start, "standin-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) {
        Path file = Path.of(System.getProperty("standin.data", "stubs/standin/server/server-data.properties"));
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data.load(in);
            return new StandInServer(port, data);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server could not start (data file " + file.toAbsolutePath() + ")", e);
        }
    }

    /** For example http://127.0.0.1:8080/ (with trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for the phone, or null; stays readable after a login uses it up. */
    public String lastSmsCode(String phone) {
        return phone == null ? null : lastSmsCodes.get(phone);
    }

    /** The feedback entries stored so far, in order; each is a map of the request's fields. */
    public List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    /** The image-effect requests accepted so far: each one's query and fields, images left out. */
    public List<Map<String, String>> imageEffectRequests() {
        return Collections.unmodifiableList(new ArrayList<>(visual.requests));
    }

    /** The headers of the last request, names in lower case. */
    public Map<String, String> lastHeaders() {
        return lastHeaders;
    }

    /** The secret key issued with an access key by /account/acc/as, or null. */
    public String secretKeyFor(String ak) {
        return ak == null ? null : secretKeys.get(ak);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in server listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- request handling

    /** Status and body of one answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        System.out.println(ex.getRequestMethod() + " " + path);
        Map<String, String> headers = new TreeMap<>();
        ex.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), String.join(",", values)));
        lastHeaders = headers;
        Reply reply;
        try {
            reply = route(ex, path);
        } catch (IllegalArgumentException e) {
            reply = Reply.json(400, envelope(400, "bad request: " + e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, envelope(500, "internal error: " + e, null));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    private Reply route(HttpExchange ex, String path) throws IOException {
        java.util.regex.Matcher agreement = AGREEMENT.matcher(path);
        if (agreement.matches() && AGREEMENT_TITLES.containsKey(agreement.group(1))) {
            return agreementPage(agreement.group(1));
        }
        if (path.startsWith(ImageProcessApi.PATH)) return imageProcess.answer(ex, path);
        switch (path) {
            case API + "protocol/config/getConfig.json":
                return ok(protocols());
            case API + "configInfo/list.json":
                return configInfo(params(ex));
            case API + "feedback/add.json":
                return addFeedback(params(ex));
            case API + "user/sendAuthSms.json":
                return sendAuthSms(params(ex));
            case API + "user/phoneLoginAccount.json":
                return phoneLogin(params(ex));
            case API + "user/touristsRegisterOrGetInfo.json":
                Map<String, String> p = params(ex);
                String headerImei = ex.getRequestHeaders().getFirst("reqimei");
                if (headerImei != null && !headerImei.isEmpty()) p.put("reqimei", headerImei);
                return touristLogin(p);
            case "/account/acc/as":
                return issueKeys(params(ex));
            case "/":
                return visual.answer(ex);
            default:
                return Reply.json(404, envelope(404, "not found", null));
        }
    }

    private List<Map<String, Object>> protocols() {
        Map<Integer, String> byType = new TreeMap<>();
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith("protocol.")) byType.put(Integer.parseInt(name.substring(9)), data.getProperty(name));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        byType.forEach((type, url) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appSource", data.getProperty("appSource", "hjxj"));
            m.put("channel", data.getProperty("channel", "official"));
            m.put("protocolType", type);
            m.put("protocolUrl", url.matches("(?i)^https?://.*") ? url : baseUrl() + url.replaceFirst("^/+", ""));
            list.add(m);
        });
        return list;
    }

    private Reply configInfo(Map<String, String> p) {
        String key = p.getOrDefault("configKey", "");
        String value = key.isEmpty() ? null : data.getProperty("config." + key + ".value");
        if (value == null) return fail(404, "配置不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("configKey", key);
        m.put("configValue", value.replace("${baseUrl}", baseUrl()));
        m.put("id", Integer.parseInt(data.getProperty("config." + key + ".id", "1")));
        m.put("name", data.getProperty("config." + key + ".name", key));
        m.put("channelName", p.getOrDefault("channelName", ""));
        m.put("remark", "");
        m.put("type", 1);
        m.put("status", Integer.parseInt(data.getProperty("config." + key + ".status", "1")));
        m.put("lastValues", "");
        m.put("createTime", "2026-01-01 00:00:00");
        m.put("updateTime", "2026-01-01 00:00:00");
        m.put("deleted", 0);
        m.put("appSource", p.getOrDefault("appSource", ""));
        return ok(m);
    }

    private Reply addFeedback(Map<String, String> p) {
        if (p.getOrDefault("content", "").trim().isEmpty()) return fail(400, "反馈内容不能为空");
        feedback.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
        return ok("反馈成功");
    }

    private Reply sendAuthSms(Map<String, String> p) {
        String phone = p.getOrDefault("phoneNumber", "");
        if (!PHONE.matcher(phone).matches()) return fail(400, "手机号格式错误");
        String code = String.format("%04d", random.nextInt(10000));
        pendingSmsCodes.put(phone, code);
        lastSmsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return Reply.json(200, envelope(200, "验证码已发送", null));
    }

    private Reply phoneLogin(Map<String, String> p) {
        String phone = p.getOrDefault("phoneNumber", "");
        String code = p.getOrDefault("code", "");
        // remove(key, value) uses the code up only if it matches.
        if (code.isEmpty() || !pendingSmsCodes.remove(phone, code)) return fail(401, "验证码错误");
        String token = newToken();
        loginTokens.add(token);
        return ok(user("phone:" + phone, token, phone, ""));
    }

    private Reply touristLogin(Map<String, String> p) {
        String deviceId = p.getOrDefault("deviceId", "");
        String imei = p.getOrDefault("reqimei", "");
        String identity = !deviceId.isEmpty() ? "device:" + deviceId : !imei.isEmpty() ? "imei:" + imei : null;
        return ok(user(identity, newToken(), "", deviceId));
    }

    private Reply issueKeys(Map<String, String> p) {
        String appSource = p.getOrDefault("appSource", "").trim();
        if (appSource.isEmpty()) return Reply.json(400, envelope(400, "appSource is required", null));
        List<Map<String, String>> keys = new ArrayList<>();
        for (String atype : new String[] {"1", "2"}) {
            String ak = hex(16), sk = hex(32);
            secretKeys.put(ak, sk);
            keys.add(mapOf("atype", atype, "ak", ak, "sk", sk));
        }
        keys.add(mapOf("atype", "3", "appKey", hex(12)));
        keys.add(mapOf("atype", "4", "appKey", hex(12)));
        String wrapped = Base64.getEncoder().encodeToString(GSON.toJson(keys).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 200);
        body.put("data", wrapped);
        return Reply.json(200, body);
    }

    private static Reply agreementPage(String name) {
        String title = AGREEMENT_TITLES.get(name);
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h1>" + title + "</h1><p>Stand-in page (" + name + "); not the real agreement.</p></body></html>\n";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    // ---------------------------------------------------------------- user object

    /** identity: who the user is (same identity, same id; null = always a new user). */
    private Map<String, Object> user(String identity, String token, String phone, String deviceId) {
        boolean[] isNew = {identity == null};
        int id = identity == null ? nextUserId.getAndIncrement()
                : userIds.computeIfAbsent(identity, k -> { isNew[0] = true; return nextUserId.getAndIncrement(); });
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("WxUnionid", "");
        u.put("activeDayCnt", 1);
        u.put("addIp", "127.0.0.1");
        u.put("addTime", now);
        u.put("appSource", data.getProperty("appSource", "hjxj"));
        u.put("appleUserIdentifier", "");
        u.put("bdDid", "");
        u.put("blackBox", "");
        u.put("cash", 0.0);
        u.put("channel", data.getProperty("channel", "official"));
        u.put("channel2", "");
        u.put("claimVipTime", null);
        u.put("cleanupTotal", "0");
        u.put("code", "");
        u.put("coin", 0);
        u.put("deleted", 0);
        u.put("earn", "0");
        u.put("earnBalance", "0");
        u.put("earnPhase", 0);
        u.put("fantasyValue", 0);
        u.put("finishedAppFuncCnt", 0);
        u.put("headPicture", "");
        u.put("id", id);
        u.put("idCardNumber", "");
        u.put("idfa", "");
        u.put("imei", deviceId);
        u.put("inTime", now);
        u.put("inviteCode", "");
        u.put("isNewbieGuide", 0);
        u.put("isPlatform", 0);
        u.put("isVip", 0);
        u.put("loginStatus", 1);
        u.put("luckyDrawNumber", 0);
        u.put("luckyTurntablePlayNumber", "");
        u.put("mac", "");
        u.put("mobileDevice", "");
        u.put("myBonusTreeProgressPercent", "");
        u.put("newMessage", "");
        u.put("newRegisterUser", isNew[0]);
        u.put("nickname", "用户" + id);
        u.put("oaid", "");
        u.put("outTime", "");
        u.put("phoneNumber", phone);
        u.put("plantTreeNumber", 0);
        u.put("playNumber", "");
        u.put("playTotalNumber", "");
        u.put("realName", "");
        u.put("realNameStatus", 0);
        u.put("registrationId", "");
        u.put("remindState", 0);
        u.put("shareNumber", 0);
        u.put("shareQrCodeImage", "");
        u.put("showSignBtn", false);
        u.put("todayCoin", 0);
        u.put("token", token);
        u.put("updateTime", now);
        u.put("useDays", 1);
        u.put("userStatus", 0);
        u.put("uuid", "");
        u.put("vipEndTime", "");
        u.put("vipGrade", "");
        u.put("vipSurplusDays", 0);
        u.put("walletBalance", "0");
        u.put("waterValue", 0);
        u.put("withdrawalTotal", "");
        u.put("wxNumber", "");
        u.put("wxOpenid", "");
        u.put("wxOpenid2", "");
        u.put("wxUnionid2", "");
        u.put("yesterdayCoin", 0);
        u.put("zfbAccount", "");
        u.put("specialId", "");
        u.put("phone", phone);
        u.put("jiguangId", "");
        u.put("firstOpenVipTimeStamp", 0L);
        return u;
    }

    // ---------------------------------------------------------------- helpers

    /** Parameters from the query string, then a form or flat JSON object body (later ones win). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = readBody(ex).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (!body.isEmpty()) {
            if (type.contains("json") || body.startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    throw new IllegalArgumentException("bad JSON: " + e.getMessage());
                }
            } else {
                parseForm(body, p);
            }
        }
        return p;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] bytes = in.readNBytes(MAX_BODY + 1);
            if (bytes.length > MAX_BODY) throw new IllegalArgumentException("body too large");
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Reply ok(Object data) {
        return Reply.json(200, envelope(200, "success", data));
    }

    private static Reply fail(int code, String message) {
        return Reply.json(200, envelope(code, message, null));
    }

    private static Map<String, String> mapOf(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
