// Stand-in for the app's API server (the real one can't be had), used by the tests and the start.
// A small HTTPS server that keeps all state in memory; every answer comes from that state.
//
// TLS material in this folder was made with the JDK keytool:
//   keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=node1.example" \
//     -ext "SAN=DNS:node1.example,DNS:node2.example,DNS:node3.example,DNS:node4.example,DNS:node5.example,DNS:node6.example,DNS:node7.example,DNS:portal.example" \
//     -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
//   keytool -exportcert -alias api -keystore server.p12 -storepass changeit -file /tmp/api.crt
//   keytool -importcert -noprompt -alias api -file /tmp/api.crt -storetype PKCS12 -keystore trust.p12 -storepass changeit
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/** In-memory stand-in for the app's HTTPS API server. */
public final class ApiServer {
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern TICKET = Pattern.compile("^captcha-[0-9a-f]{16}$");
    private static final Pattern TOKEN = Pattern.compile("^[0-9a-f]{32}$");
    private static final Set<String> CHANNELS = Set.of("alipay_wap", "juzi_wxpay", "juzi_usdt");
    private static final Set<String> STATUSES = Set.of("reachable", "partial", "unreachable");
    private static final int[][] DISCOUNTS = {{1, 100}, {3, 90}, {6, 85}, {12, 75}};
    private static final List<Good> GOODS = List.of(
            new Good("basic", "基础套餐", 1500, 4), new Good("premium", "高级套餐", 3000, 5));
    private static final long CODE_TTL = 600, CODE_GAP = 60, BIND_TTL = 1800;
    private static final Set<String> AUTH = Set.of("GET auth_ping", "GET users/notification", "GET users/area_info",
            "GET users/connect_line", "GET users/referrals", "GET users/payments", "POST users/password",
            "PUT users/password", "GET users/daily_sign_in", "POST users/bind_telegram", "POST payments/pay");

    private static ApiServer instance;

    private record Good(String id, String title, int price, int type) {}

    private record Code(String value, Instant sent) {}

    private static final class Line {
        final String code, name, flag, tag;
        final boolean free;
        final int index;
        final double latency;
        String status = "reachable";

        Line(int index, String code, String name, String flag, String tag, boolean free, double latency) {
            this.index = index; this.code = code; this.name = name; this.flag = flag; this.tag = tag;
            this.free = free; this.latency = latency;
        }
    }

    private static final class User {
        final String id = UUID.randomUUID().toString();
        final Instant createdAt = Instant.now();
        final Set<LocalDate> signIns = new HashSet<>();
        String shortId, email, mobile, salt, pwHash, referrerId, telegram, deviceId, bindCode;
        boolean initialPasswordSet;
        Instant endTime = Instant.EPOCH, pcFreeEndTime = Instant.EPOCH, bindExpires = Instant.EPOCH;
    }

    private static final class Payment {
        String id, userId, subject;
        long amount;
        int months;
        Instant createdAt = Instant.now();
        boolean paid;
    }

    /** One request as the handlers see it. */
    private static final class Req {
        Map<String, String> query;
        JsonObject body;
        Headers out;
        User user;
        String token;
    }

    /** A refusal: HTTP status plus the message put into {"ok":false,"message":...}. */
    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    private interface Handler {
        Object run(Req r);
    }

    private final HttpsServer http;
    private final List<String> log = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> user id
    private final Map<String, Code> codes = new HashMap<>();         // purpose|address -> code
    private final List<Payment> payments = new ArrayList<>();
    private final Map<String, Line> lines = new LinkedHashMap<>();
    private final Set<String> handOver = new HashSet<>();            // user ids due a fresh token
    private final String lineSecret = hex(16);
    private String popupMessage, popupLink;                          // null: no popup
    private final List<Map<String, Object>> announcements = List.of(
            m("title", "服务公告", "content", "新加坡与台湾线路已完成扩容，高峰期更稳定。"),
            m("title", "会员优惠", "content", "开通12个月会员享75折优惠。"),
            m("title", "使用提示", "content", "如遇连接问题，请切换线路或联系客服。"));

    // ---------------------------------------------------------------- start-up

    /** Starts the server on 127.0.0.1:port once per JVM; later calls return the running instance. */
    public static synchronized ApiServer start(int port) {
        if (instance == null) {
            try {
                instance = new ApiServer(port);
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the API server on port " + port, e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        new CountDownLatch(1).await();
    }

    private ApiServer(int port) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("api.keystore", "stubs/server/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        initLines();
        defineRoutes();
        // Only the loopback address is bound, so unlike a public server this one is reachable from
        // this machine alone.
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        log("listening on https://127.0.0.1:" + port);
    }

    private void initLines() {
        lines.clear();
        Object[][] defs = {
                {"HKG_WG", "香港 WG", "HK", "hong_kong", true, 38.0},
                {"JPN_TYO", "日本 东京", "JP", "japan", true, 72.0},
                {"USA_LAX", "美国 洛杉矶", "US", "usa", true, 156.0},
                {"HKG_IPLC2", "香港 IPLC", "HK", "hong_kong", false, 24.0},
                {"SGP_SIN", "新加坡", "SG", "other", false, 61.0},
                {"KOR_SEL", "韩国 首尔", "KR", "korea", false, 55.0},
                {"TWN_TPE", "台湾 台北", "TW", "taiwan", false, 45.0}};
        for (Object[] d : defs) {
            lines.put((String) d[0], new Line(lines.size(), (String) d[0], (String) d[1], (String) d[2],
                    (String) d[3], (Boolean) d[4], (Double) d[5]));
        }
        // Line health is a fixed table here: latencies never change, and a status moves only
        // through setLineStatus or reset. Even so, lineHealth labels every entry as server_icmp.
        lines.get("KOR_SEL").status = "unreachable";
    }

    private void defineRoutes() {
        routes.put("GET ping", r -> "pong");
        routes.put("GET auth_ping", r -> "pong");
        routes.put("GET public", r -> publicInfo());
        routes.put("POST users/send_signup_code_email", this::sendSignupCode);
        routes.put("POST users", this::signUp);
        routes.put("POST users/send_mobile_login_code", this::sendMobileLoginCode);
        routes.put("POST users/sign_in", this::signIn);
        routes.put("GET users/notification", this::notification);
        routes.put("GET users/area_info", r -> m("ok", true, "data", areaInfo(), "line_health", lineHealth()));
        routes.put("GET users/connect_line", this::connectLine);
        routes.put("GET users/referrals", this::referrals);
        routes.put("GET users/payments", this::paidPayments);
        routes.put("POST users/password", r -> newPassword(r, true));
        routes.put("PUT users/password", r -> newPassword(r, false));
        routes.put("POST users/send_find_password_code", this::sendFindPasswordCode);
        routes.put("POST users/reset_password_by_code", this::resetPasswordByCode);
        routes.put("GET users/daily_sign_in", this::dailySignIn);
        routes.put("POST users/bind_telegram", this::bindTelegram);
        routes.put("POST payments/pay", this::pay);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Headers out = ex.getResponseHeaders();
            int status = 200;
            String type = "application/json; charset=utf-8", body;
            synchronized (this) {
                try {
                    Object result = process(method, path, ex.getRequestURI().getRawQuery(), raw,
                            ex.getRequestHeaders().getFirst("Authorization"), out);
                    if (result instanceof String s) {
                        type = "text/plain; charset=utf-8";
                        body = s;
                    } else {
                        body = GSON.toJson(result);
                    }
                } catch (Fail f) {
                    status = f.status;
                    body = GSON.toJson(m("ok", false, "message", f.getMessage()));
                } catch (RuntimeException e) {
                    status = 500;
                    body = GSON.toJson(m("ok", false, "message", "服务器错误"));
                    log("error: " + e);
                }
            }
            log(method + " /" + path + " -> " + status);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            out.set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (IOException e) {
            log("i/o error: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    private Object process(String method, String path, String rawQuery, String raw, String auth, Headers out) {
        String key = method + " " + path;
        Handler h = routes.get(key);
        if (h == null) throw new Fail(404, "not found");
        Req r = new Req();
        r.out = out;
        r.query = parseQuery(rawQuery);
        r.body = method.equals("GET") ? new JsonObject() : parseBody(raw);
        String top = path.split("/")[0];
        if (top.equals("users") || top.equals("payments")) {
            check(!blank(param(r, "DEVICE_TYPE")) && !blank(param(r, "device_id")), "缺少设备参数");
        }
        if (AUTH.contains(key)) {
            authenticate(r, auth);
            if (!blank(param(r, "device_id"))) r.user.deviceId = param(r, "device_id");
        }
        return h.run(r);
    }

    /** Resolves the bearer token to a user (401 otherwise) and performs a pending token hand-over. */
    private void authenticate(Req r, String header) {
        String t = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : "";
        String uid = TOKEN.matcher(t).matches() ? tokens.get(t) : null;
        if (uid == null) throw new Fail(401, "请重新登录");
        r.user = users.get(uid);
        r.token = t;
        if (handOver.remove(uid)) {
            tokens.remove(t);
            r.token = issueToken(r.user, r.out);
        }
    }

    private String issueToken(User u, Headers out) {
        String t = hex(16);
        tokens.put(t, u.id);
        out.set("Authorization", "Bearer " + t);
        return t;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        try {
            for (String part : raw.split("&")) {
                if (part.isEmpty()) continue;
                int i = part.indexOf('=');
                q.putIfAbsent(URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail(200, "请求格式错误");
        }
        return q;
    }

    private static JsonObject parseBody(String raw) {
        if (raw.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(raw);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            // falls through to the refusal below
        }
        throw new Fail(200, "请求格式错误");
    }

    /** A common parameter: from the query string, else from the JSON body. */
    private static String param(Req r, String name) {
        String v = r.query.get(name);
        return blank(v) ? str(r.body, name) : v;
    }

    /** A scalar field of a JSON object as a string; null when absent, null or not a scalar. */
    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    // ---------------------------------------------------------------- paths

    private Object publicInfo() {
        return m("ok", true, "domain", "https://portal.example", "official_website", "https://portal.example/",
                "customer_service", "Telegram: @bee_support", "signup_url", "https://portal.example/register",
                "get_free_time_now", "https://portal.example/free",
                "limited_time_techarge", "https://portal.example/recharge", "recommended_apps", "https://portal.example/apps",
                "announcements", announcements);
    }

    private Object sendSignupCode(Req r) {
        String email = address(str(r.body, "email"));
        check(email != null && EMAIL.matcher(email).matches(), "邮箱格式不正确");
        check(byAddress(email) == null, "该邮箱已注册");
        // No mail is sent: the code appears only in the log, where a test reads it through log().
        log("mail to " + email + ": code " + newCode("signup", email));
        return m("ok", true, "message", "验证码已发送");
    }

    private Object signUp(Req r) {
        JsonElement e = r.body.get("user");
        if (e == null || !e.isJsonObject()) throw new Fail(200, "请求格式错误");
        JsonObject b = e.getAsJsonObject();
        String email = address(str(b, "email_or_mobile")), pw = str(b, "password");
        String ref = str(b, "referrer_short_id");
        checkCode("signup", email, str(b, "code"));
        checkPassword(pw, str(b, "password_confirmation"), true);
        check(byAddress(email) == null, "该邮箱已注册");
        User referrer = null;
        if (!blank(ref)) {
            for (User u : users.values()) if (u.shortId.equalsIgnoreCase(ref.trim())) referrer = u;
            check(referrer != null, "邀请码无效");
        }
        codes.remove("signup|" + email);
        User u = newUser(email, null);
        setPassword(u, pw);
        u.referrerId = referrer == null ? null : referrer.id;
        u.deviceId = param(r, "device_id");
        issueToken(u, r.out);
        log("signed up " + email + " as " + u.shortId);
        return m("ok", true, "message", "注册成功", "self", self(u));
    }

    private Object sendMobileLoginCode(Req r) {
        String ticket = str(r.body, "ticket"), randstr = str(r.body, "randstr");
        String mobile = address(str(r.body, "mobile"));
        // The captcha ticket is only matched against the TICKET pattern, and randstr is only
        // checked for being non-blank. Nothing verifies them with a captcha service, and the SMS
        // code below is only logged.
        check(ticket != null && TICKET.matcher(ticket).matches() && !blank(randstr), "人机验证失败");
        check(mobile != null && MOBILE.matcher(mobile).matches(), "手机号格式不正确");
        log("sms to " + mobile + ": code " + newCode("sms", mobile));
        return m("ok", true, "message", "验证码已发送");
    }

    private Object signIn(Req r) {
        User u;
        if (r.body.has("password") || r.body.has("email_or_mobile")) {
            String a = address(str(r.body, "email_or_mobile")), pw = str(r.body, "password");
            u = a == null ? null : byAddress(a);
            check(u != null && u.pwHash != null && pw != null && u.pwHash.equals(hash(u.salt, pw)), "账号或密码错误");
        } else {
            String mobile = address(str(r.body, "mobile"));
            checkCode("sms", mobile, str(r.body, "code"));
            codes.remove("sms|" + mobile);
            u = byAddress(mobile);
            if (u == null) {
                u = newUser(null, mobile);
                log("created mobile user " + mobile + " as " + u.shortId);
            }
        }
        u.deviceId = param(r, "device_id");
        issueToken(u, r.out);
        return m("ok", true, "message", "登录成功", "self", self(u));
    }

    private Object notification(Req r) {
        User u = r.user;
        Map<String, Object> me = m("id", u.id, "email", u.email, "mobile", u.mobile, "telegram", u.telegram,
                "short_id", u.shortId, "end_time", iso(u.endTime), "pc_free_end_time", iso(u.pcFreeEndTime),
                "device_id", u.deviceId, "settings", m("initial_password_set", u.initialPasswordSet));
        List<String> free = new ArrayList<>(), vip = new ArrayList<>();
        Map<String, Object> tags = new LinkedHashMap<>();
        for (Line l : lines.values()) {
            (l.free ? free : vip).add(l.code);
            tags.put(l.code, l.tag);
        }
        List<Object> goods = new ArrayList<>();
        for (Good g : GOODS) goods.add(m("id", g.id, "title", g.title, "price", g.price, "data", m("type", g.type)));
        return m("ok", true, "message", null, "me", me, "areas", new ArrayList<>(lines.keySet()),
                "grouped_areas", m("free", free, "vip", vip), "area_info", areaInfo(), "area_tags", tags,
                "line_health", lineHealth(), "login_type", u.endTime.isAfter(Instant.EPOCH) ? "vip" : "free",
                "goods", goods, "popup", m("show", popupMessage != null, "message", popupMessage, "link", popupLink), "discounts", DISCOUNTS);
    }

    private Map<String, Object> areaInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        for (Line l : lines.values()) info.put(l.code, List.of(l.name, l.flag));
        return info;
    }

    private Map<String, Object> lineHealth() {
        String now = iso(Instant.now());
        Map<String, Object> health = new LinkedHashMap<>();
        for (Line l : lines.values()) {
            boolean down = l.status.equals("unreachable");
            health.put(l.code, m("status", l.status, "source", "server_icmp", "checked_at", now,
                    "latency_ms", down ? null : l.latency, "latency_checked_at", down ? null : now));
        }
        return health;
    }

    private Object connectLine(Req r) {
        User u = r.user;
        String code = r.query.get("line");
        Line l = code == null ? null : lines.get(code);
        check(l != null, "线路不存在");
        check(!l.status.equals("unreachable"), "当前线路暂不可用，请选择其他线路");
        Instant now = Instant.now(), until;
        if (l.free) {
            until = later(u.endTime, u.pcFreeEndTime);
            check(until.isAfter(now), "免费时长已到期");
        } else {
            until = u.endTime;
            check(until.isAfter(now), "VIP线路需要开通会员");
        }
        // The hosts in this config sit under the reserved example domain and run no proxy. This
        // server only hands out the settings.
        String secret = hash(lineSecret, u.id + ":" + l.code).substring(0, 16);
        return m("ok", true, "config", m("name", l.name,
                "host", l.code.toLowerCase(Locale.ROOT).replace('_', '-') + ".node.example",
                "remotePort", 8000 + l.index, "password", secret, "method", "chacha20-ietf-poly1305",
                "expiration", iso(until), "token", r.token, "countryCode", l.flag, "sn", l.code,
                "protocolType", "PROXY", "remoteDns", "dns.google", "useOriginalIP", false,
                "route", "bypass-china", "udpdns", false, "ipv6", false, "areaCode", l.code));
    }

    private Object referrals(Req r) {
        YearMonth month = YearMonth.now(ZoneOffset.UTC);
        List<Object> data = new ArrayList<>();
        int monthly = 0;
        for (User u : users.values()) {
            if (!r.user.id.equals(u.referrerId)) continue;
            if (YearMonth.from(u.createdAt.atZone(ZoneOffset.UTC)).equals(month)) monthly++;
            data.add(m("email", u.email, "mobile", u.mobile, "created_at", iso(u.createdAt)));
        }
        Collections.reverse(data); // users are kept in creation order
        return m("ok", true, "monthly_refer_count", monthly, "data", data);
    }

    private Object paidPayments(Req r) {
        List<Object> data = new ArrayList<>();
        for (Payment p : payments) {
            if (p.paid && p.userId.equals(r.user.id)) {
                data.add(m("amount", p.amount, "subject", p.subject, "months", p.months,
                        "created_at", iso(p.createdAt)));
            }
        }
        Collections.reverse(data); // payments are kept in creation order
        return m("ok", true, "data", data);
    }

    private Object newPassword(Req r, boolean change) {
        String pw = str(r.body, "password");
        String old = str(r.body, "old_password");
        check(!change || r.user.pwHash == null || old != null && r.user.pwHash.equals(hash(r.user.salt, old)), "原密码错误");
        checkPassword(pw, str(r.body, "password_confirmation"), change);
        setPassword(r.user, pw);
        tokens.remove(r.token);
        r.token = issueToken(r.user, r.out);
        return m("ok", true, "message", change ? "密码修改成功" : "密码设置成功");
    }

    private Object sendFindPasswordCode(Req r) {
        String a = address(str(r.body, "email_or_mobile"));
        User u = a == null ? null : byAddress(a);
        check(u != null, "账号不存在");
        // As at sign-up, no mail or SMS leaves this server; the code is only logged.
        log((a.equals(u.email) ? "mail to " : "sms to ") + a + ": code " + newCode("find", a));
        return m("ok", true, "message", "验证码已发送");
    }

    private Object resetPasswordByCode(Req r) {
        String a = address(str(r.body, "email_or_mobile")), pw = str(r.body, "password");
        checkCode("find", a, str(r.body, "code"));
        checkPassword(pw, str(r.body, "password_confirmation"), true);
        User u = byAddress(a);
        check(u != null, "账号不存在");
        codes.remove("find|" + a);
        setPassword(u, pw);
        tokens.values().removeIf(u.id::equals);
        return m("ok", true, "message", "密码重置成功");
    }

    private Object dailySignIn(Req r) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        check(r.user.signIns.add(today), "今天已经签到过了");
        int days = 0;
        while (r.user.signIns.contains(today.minusDays(days))) days++;
        return m("ok", true, "message", "签到成功，已连续签到" + days + "天");
    }

    private Object bindTelegram(Req r) {
        User u = r.user;
        check(u.telegram == null, "已绑定Telegram");
        Instant now = Instant.now();
        if (u.bindCode == null || !u.bindExpires.isAfter(now)) {
            u.bindCode = "TG-" + hex(4).toUpperCase(Locale.ROOT);
            u.bindExpires = now.plusSeconds(BIND_TTL);
        }
        // No bot runs here, and nothing in this server ever sets telegram, so the bind can't
        // complete. A repeat call within BIND_TTL returns the same code.
        return m("ok", true, "message", "请在Telegram中向 @bee_bot 发送 /bind " + u.bindCode + " 完成绑定");
    }

    private Object pay(Req r) {
        String channel = str(r.body, "channel"), goodId = str(r.body, "goodId");
        check(channel != null && CHANNELS.contains(channel), "不支持的支付方式");
        Good good = null;
        for (Good g : GOODS) if (g.id.equals(goodId)) good = g;
        check(good != null, "套餐不存在");
        int months = 0, percent = 0;
        try {
            months = new BigDecimal(str(r.body, "months").trim()).intValueExact();
        } catch (RuntimeException e) {
            // not a whole number: refused below
        }
        for (int[] d : DISCOUNTS) if (d[0] == months) percent = d[1];
        check(percent > 0, "不支持的时长");
        Payment p = new Payment();
        do p.id = "P" + String.format("%06d%06d", RND.nextInt(1_000_000), RND.nextInt(1_000_000));
        while (findPayment(p.id) != null);
        p.userId = r.user.id;
        p.amount = Math.round(good.price * months * percent / 100.0);
        p.subject = good.title + " " + months + "个月";
        p.months = months;
        payments.add(p);
        log("payment " + p.id + " created: " + p.subject + ", " + p.amount + " cents via " + channel);
        // Nothing serves the payment page at this URL, and no channel is contacted. The payment
        // stays unpaid, and grants no VIP time, until a test calls markPaid.
        return m("ok", true, "url", "https://portal.example/pay/" + p.id + "?channel=" + channel);
    }

    // ---------------------------------------------------------------- state helpers

    private User newUser(String email, String mobile) {
        User u = new User();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        do {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 6; i++) s.append(chars.charAt(RND.nextInt(chars.length())));
            u.shortId = s.toString();
        } while (shortIdTaken(u.shortId));
        u.email = email;
        u.mobile = mobile;
        users.put(u.id, u);
        return u;
    }

    private boolean shortIdTaken(String shortId) {
        for (User u : users.values()) if (u.shortId.equals(shortId)) return true;
        return false;
    }

    private User byAddress(String address) {
        for (User u : users.values()) if (address.equals(u.email) || address.equals(u.mobile)) return u;
        return null;
    }

    private Payment findPayment(String id) {
        for (Payment p : payments) if (p.id.equals(id)) return p;
        return null;
    }

    private static void setPassword(User u, String password) {
        u.salt = hex(16);
        u.pwHash = hash(u.salt, password);
        u.initialPasswordSet = true;
    }

    private static void checkPassword(String pw, String confirmation, boolean confirm) {
        check(pw != null && pw.length() >= 6, "密码至少6位");
        check(!confirm || pw.equals(confirmation), "两次输入的密码不一致");
    }

    /** Makes a fresh 6-digit code for (purpose, address), refusing a resend within 60 s. */
    private String newCode(String purpose, String address) {
        Instant now = Instant.now();
        Code old = codes.get(purpose + "|" + address);
        check(old == null || !old.sent.plusSeconds(CODE_GAP).isAfter(now), "发送过于频繁，请稍后再试");
        String value = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(purpose + "|" + address, new Code(value, now));
        return value;
    }

    /** Refuses unless the code is the live one for (purpose, address); the caller consumes it on success. */
    private void checkCode(String purpose, String address, String value) {
        Code c = address == null ? null : codes.get(purpose + "|" + address);
        check(c != null && value != null && c.value.equals(value.trim())
                && c.sent.plusSeconds(CODE_TTL).isAfter(Instant.now()), "验证码错误");
    }

    private static Map<String, Object> self(User u) {
        return m("id", u.id, "initial_password_set", u.initialPasswordSet);
    }

    private User need(String emailOrMobile) {
        User u = emailOrMobile == null ? null : byAddress(address(emailOrMobile));
        if (u == null) throw new IllegalArgumentException("no such user: " + emailOrMobile);
        return u;
    }

    // ---------------------------------------------------------------- test-only controls (not reachable over HTTP)

    /** "vip" extends end_time, "free" extends pc_free_end_time, from max(now, current end). */
    public synchronized void grantTime(String emailOrMobile, String kind, long seconds) {
        User u = need(emailOrMobile);
        Instant now = Instant.now();
        switch (kind) {
            case "vip" -> u.endTime = later(now, u.endTime).plusSeconds(seconds);
            case "free" -> u.pcFreeEndTime = later(now, u.pcFreeEndTime).plusSeconds(seconds);
            default -> throw new IllegalArgumentException("kind must be vip or free: " + kind);
        }
        log("test: granted " + seconds + " s of " + kind + " time to " + emailOrMobile);
    }

    /** Marks a payment paid and extends its buyer's VIP time by 30 days a month (a paid payment is left alone). */
    public synchronized void markPaid(String paymentId) {
        Payment p = findPayment(paymentId);
        if (p == null) throw new IllegalArgumentException("no such payment: " + paymentId);
        if (p.paid) return;
        p.paid = true;
        User u = users.get(p.userId);
        u.endTime = later(Instant.now(), u.endTime).plusSeconds(p.months * 30L * 86400);
        log("test: payment " + paymentId + " paid");
    }

    /** Sets a line's health status: "reachable", "partial" or "unreachable". */
    public synchronized void setLineStatus(String area, String status) {
        Line l = lines.get(area);
        if (l == null || !STATUSES.contains(status)) throw new IllegalArgumentException(area + " / " + status);
        l.status = status;
        log("test: line " + area + " " + status);
    }

    /** The popup every account snapshot carries from now on; a null message removes it. */
    public synchronized void setPopup(String message, String link) {
        popupMessage = message;
        popupLink = link;
        log("test: popup " + message);
    }

    /** Clears users, codes, tokens, payments, sign-ins and the popup; restores lines. The log is kept. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        codes.clear();
        payments.clear();
        handOver.clear();
        initLines();
        popupMessage = popupLink = null;
        log("test: reset");
    }

    /** The user's next authenticated request is answered with a fresh token; its old token is then revoked. */
    public synchronized void handOverToken(String emailOrMobile) {
        handOver.add(need(emailOrMobile).id);
        log("test: token hand-over armed for " + emailOrMobile);
    }

    /** A copy of every line logged so far, each starting with "[api] ". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---------------------------------------------------------------- small utilities

    private void log(String message) {
        String line = "[api] " + message;
        synchronized (log) {
            log.add(line);
            System.out.println(line);
        }
    }

    private static void check(boolean condition, String message) {
        if (!condition) throw new Fail(200, message);
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String address(String s) {
        return blank(s) ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private static Instant later(Instant a, Instant b) {
        return a.isAfter(b) ? a : b;
    }

    private static String iso(Instant t) {
        return ISO.format(t);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(String salt, String text) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(d.digest((salt + text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An insertion-ordered map from alternating keys and values (values may be null). */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
