// Stands in for the app's server (see SERVER.md): accounts, captcha and SMS codes, goods and unpaid orders, uploads, speed test, files.
package com.cyravel.android.inpno.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String L = "npo-login-service/api/", D = "npo-datareport-service/api/", B = "npo-baseinfo-service/api/",
            AB = "npo-about-service/api/", W = "npo-walker-service/", P = "npo-payment-service/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;
    private static final byte[] NOISE = new byte[64 * 1024];
    static { RND.nextBytes(NOISE); }

    interface Route { Object run(Req r) throws Exception; }

    static class User { String id, phone, staffCode, loginName, username, email, password, weiling, createTime; boolean appVip; }

    static class Order { String id, goodsId, goodsName, goodsType, days, totalPrice, phone, status, payUrl, twoCode, createTime, updateTime, userId; }

    static class State {
        Map<String, User> users = new LinkedHashMap<>();
        Map<String, String> tokens = new HashMap<>();
        Map<String, Order> orders = new LinkedHashMap<>();
        List<JsonObject> complaints = new ArrayList<>();
    }

    /** A pending captcha (value = text) or SMS code (value = code, extra = the captcha text it was sent with). */
    static class Code {
        final String value, extra; final long until; int fails;
        Code(String value, String extra) { this.value = value; this.extra = extra; until = System.currentTimeMillis() + CODE_LIFE_MS; }
        boolean live() { return System.currentTimeMillis() < until; }
    }

    static class Raw {
        final String type, name; final byte[] bytes; final File file;
        Raw(String type, String name, byte[] bytes, File file) { this.type = type; this.name = name; this.bytes = bytes; this.file = file; }
    }

    class Req {
        final HttpExchange ex; final Map<String, String> form = new HashMap<>(); User user; byte[] body; JsonObject json;
        Req(HttpExchange ex) { this.ex = ex; parseForm(ex.getRequestURI().getRawQuery(), form); }
        String type() { String t = ex.getRequestHeaders().getFirst("Content-Type"); return t == null ? "" : t; }
        byte[] body() throws IOException {
            if (body == null) {
                body = readAll(ex.getRequestBody());
                if (type().toLowerCase().contains("x-www-form-urlencoded")) parseForm(new String(body, UTF_8), form);
            }
            return body;
        }
        JsonObject json() throws IOException {
            if (json == null) {
                try { json = JsonParser.parseString(new String(body(), UTF_8)).getAsJsonObject(); } catch (RuntimeException e) { json = new JsonObject(); }
            }
            return json;
        }
        String s(String k) throws IOException {
            JsonElement e = json().get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return form.get(k);
        }
        int i(String k, int def) throws IOException { try { return Integer.parseInt(s(k).trim()); } catch (RuntimeException e) { return def; } }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File data, work, uploads, stateFile;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> userOnly = new HashSet<>(), free = new HashSet<>();
    private final Map<String, Code> captchas = new ConcurrentHashMap<>(), sms = new ConcurrentHashMap<>();
    State st = new State();
    private volatile String appVersion;
    private volatile String lastCaptcha;

    /** Starts on 127.0.0.1:port (0 = a free port); configuration from dataDir, users, orders and uploads kept in workDir. */
    public StubServer(int port, File dataDir, File workDir) throws IOException {
        data = dataDir; work = workDir; uploads = new File(workDir, "uploads"); stateFile = new File(workDir, "state.json");
        if (!uploads.isDirectory() && !uploads.mkdirs()) throw new IOException("cannot create " + uploads);
        if (stateFile.isFile()) st = GSON.fromJson(new String(Files.readAllBytes(stateFile.toPath()), UTF_8), State.class);
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        log("listening on " + getBaseUrl() + " data " + data + " work " + work);
    }

    public static StubServer start(int port, File dataDir, File workDir) throws IOException { return new StubServer(port, dataDir, workDir); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public int getPort() { return http.getAddress().getPort(); }

    public File getUploadDir() { return uploads; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    // ---- for tests only: reachable from Java, never over HTTP ----

    /** The SMS code last sent to phone, or null. */
    public String smsCodeFor(String phone) { Code c = sms.get(phone); return c == null ? null : c.value; }

    /** The text drawn in the captcha issued last, or null. */
    public String lastCaptchaText() { return lastCaptcha; }

    /** Overrides the version that app/getAppVersion answers (null = the data file's). */
    public void setAppVersion(String version) { appVersion = version; }

    /** The blind-spot complaints held, oldest first (copies). */
    public synchronized List<JsonObject> complaints() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.complaints) list.add(c.deepCopy());
        return list;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File workDir = new File(args.length > 2 ? args[2] : "target/stub-server");
        StubServer s = new StubServer(port, dataDir, workDir);
        System.out.println("Server stand-in at " + s.getBaseUrl() + " (Ctrl-C stops it)");
    }

    // ---- routes ----

    private void on(String path, Route r) { routes.put(path, r); }

    private void user(String path, Route r) { on(path, r); userOnly.add(path); }

    private void routes() {
        on(L + "user/register", this::register);
        on(W + "api/user/Ulogin", r -> {
            User u = find(r.s("phone"), true);
            String pw = r.s("password");
            if (u == null || u.password == null || !u.password.equalsIgnoreCase(pw)) return err("0003", "用户名或密码错误");
            return ok(token(u));
        });
        on(W + "api/user/UregisterLogin", r -> {
            String phone = r.s("phone");
            Code c = smsCode(phone, r.s("checkCode"));
            if (c == null) return err("0002", "短信验证码错误或已过期");
            if (!c.extra.equalsIgnoreCase(trim(r.s("urlCode")))) return err("0001", "请输入正确的图形验证码");
            sms.remove(phone);
            User u = find(phone, false);
            if (u == null) { u = newUser(phone); u.username = ""; save(); log("user " + u.id + " created by code login"); }
            return ok(token(u));
        });
        on(W + "message/getVerify", r -> {
            captchas.values().removeIf(c -> !c.live());
            String text = randomText("23456789ABCDEFGHJKLMNPQRSTUVWXYZ", 4), key = randomText("0123456789abcdef", 32);
            captchas.put(key, new Code(text, null));
            lastCaptcha = text;
            JsonObject d = new JsonObject();
            d.addProperty("key", key);
            d.addProperty("url", "data:image/png;base64," + Pictures.captcha(text, RND));
            return ok(d);
        });
        on(W + "message/sendCode", r -> {
            String key = r.s("key"), typed = trim(r.s("urlCode")), phone = trim(r.s("phone"));
            Code c = key == null ? null : captchas.remove(key);
            if (c == null || !c.live() || !c.value.equalsIgnoreCase(typed)) return err("0001", "请输入正确的图形验证码");
            if (phone.isEmpty()) return err("0002", "请输入手机号");
            String code = randomText("0123456789", 6);
            sms.put(phone, new Code(code, c.value));
            log("SMS to " + phone + ": " + code);
            return env("0000", "验证码已发送", null);
        });
        on(W + "api/user/updateUpassword", r -> {
            String phone = r.s("phone"), pw = r.s("password");
            if (smsCode(phone, r.s("checkCode")) == null) return err("0002", "短信验证码错误或已过期");
            if (!isMd5(pw)) return err("0002", "密码格式错误");
            User u = find(phone, false);
            if (u == null) return err("0003", "用户不存在");
            sms.remove(phone);
            u.password = pw.toLowerCase();
            save();
            return ok(null);
        });
        user(W + "api/user/get", r -> ok(info(r.user)));
        user(W + "api/user/edit", r -> {
            User u = r.user;
            String id = r.s("id"), email = r.s("email"), name = r.s("userName");
            if (id != null && !id.equals(u.id)) return err("0002", "只能修改本人信息");
            if (email != null && !email.isEmpty()) u.email = email;
            if (name != null && !name.isEmpty()) u.username = name;
            save();
            return ok(info(u));
        });
        on(P + "goods/get", r -> {
            JsonObject g = goods(r.s("id"));
            return g == null ? err("0004", "商品不存在") : ok(g);
        });
        user(P + "order/insert", this::insertOrder);
        user(P + "order/listPerson", r -> {
            int num = Math.max(1, r.i("pageNum", 1)), size = Math.max(1, r.i("pageSize", 10));
            String type = r.s("goodsType");
            List<Order> mine = new ArrayList<>();
            for (Order o : st.orders.values()) if (r.user.id.equals(o.userId) && (type == null || type.equals(o.goodsType))) mine.add(o);
            Collections.reverse(mine);
            int from = Math.min(mine.size(), (num - 1) * size);
            JsonObject d = new JsonObject();
            d.add("data", GSON.toJsonTree(mine.subList(from, Math.min(mine.size(), from + size))));
            d.addProperty("total", mine.size());
            d.addProperty("pageNum", num);
            d.addProperty("pageSize", size);
            return ok(d);
        });
        user(P + "order/getPerson", r -> {
            Order o = st.orders.get(r.s("id"));
            return o == null || !r.user.id.equals(o.userId) ? err("0004", "订单不存在") : ok(o);
        });
        on(P + "pay", r -> {
            Order o = st.orders.get(r.s("id"));
            String text = o == null ? "no such order" : "Order " + o.id + ", " + o.totalPrice + ": status " + o.status
                    + ". This is the server stand-in: it takes no payment.";
            // This page only reports the order: no payment is taken here, and the order's status
            // is left unchanged.
            return new Raw("text/plain;charset=UTF-8", null, text.getBytes(UTF_8), null);
        });
        on(D + "uploadFile/uploadSingleByFileNameDT", r -> upload(r, "road", true));
        on(D + "uploadFile/uploadFileForCQT", r -> upload(r, "indoor", true));
        on(D + "uploadFile/uploadFileForWIFI", r -> upload(r, "wifi", true));
        on(D + "uploadFile/uploadSingle", r -> upload(r, "batch", true));
        on(B + "file/upload/", r -> upload(r, "file", true));
        on(AB + "NpoComplaint/addComplaintDetail", r -> upload(r, "feedback", false, "describe", "queType"));
        on(AB + "NpoComplaintBlind/addComplaintBlind", r -> {
            JsonObject c = r.json().deepCopy();
            if (trim(r.s("describe")).isEmpty() || trim(r.s("queType")).isEmpty()) return err("0002", "问题类型和描述不能为空");
            c.addProperty("id", "C" + System.currentTimeMillis() + randomText("0123456789", 4));
            c.addProperty("createTime", now());
            if (r.user != null) c.addProperty("userId", r.user.id);
            st.complaints.add(c);
            save();
            JsonObject d = new JsonObject();
            d.addProperty("id", c.get("id").getAsString());
            return ok(d);
        });
        on(AB + "NpoComplaintBlind/queryQue", r -> ok(readJson("que_types.json")));
        on(AB + "NpoComplaint/queryComType", r -> ok(readJson("com_types.json")));
        on(B + "color/getCustomColorRange", r -> ok(readJson("color_range.json")));
        on(W + "app/getAppVersion", r -> {
            JsonObject v = readJson("version.json").getAsJsonObject(), d = new JsonObject();
            d.addProperty("version", appVersion != null ? appVersion : v.get("version").getAsString());
            d.addProperty("size", new File(data, v.get("apk").getAsString()).length());
            return ok(d);
        });
        on(W + "app/downloadApp", r -> new Raw("application/vnd.android.package-archive", "inpno.apk", null,
                new File(data, readJson("version.json").getAsJsonObject().get("apk").getAsString())));
        on(W + "app/downloadExcel", r -> new Raw("text/csv", "cell_template.csv", null, new File(data, "cell_template.csv")));
        on(AB + "NpoOperation/getOperationFile", r -> "1".equals(r.s("type"))
                ? new Raw("application/pdf", "manual.pdf", null, new File(data, "manual.pdf")) : err("0004", "无此文件"));
        on(B + "cell/exportCell", this::exportCell);
        on(B + "file/testDownloadSpeed", this::downloadSpeed);
        on(B + "file/testUploadSpeed", r -> {
            long t0 = System.currentTimeMillis(), n = 0;
            byte[] buf = new byte[64 * 1024];
            InputStream in = r.ex.getRequestBody();
            for (int k; (k = in.read(buf)) > 0; ) n += k;
            JsonObject d = new JsonObject();
            d.addProperty("bytes", n);
            d.addProperty("ms", System.currentTimeMillis() - t0);
            return ok(d);
        });
        free.add(B + "file/testDownloadSpeed");
        free.add(B + "file/testUploadSpeed");
    }

    private Object register(Req r) throws IOException {
        String phone = trim(r.s("mobilephone")), staff = trim(r.s("staffCode")), pw = r.s("password"), nick = trim(r.s("nickname"));
        if (phone.isEmpty() || staff.isEmpty() || !isMd5(pw)) return err("0002", "请填写用户名、手机号和密码");
        for (User u : st.users.values())
            if (phone.equals(u.phone) || staff.equals(u.staffCode) || staff.equals(u.phone)) return err("0003", "用户已存在");
        User u = newUser(phone);
        u.staffCode = staff;
        u.password = pw.toLowerCase();
        u.username = nick.isEmpty() ? staff : nick;
        u.email = r.s("email");
        u.loginName = r.s("loginName");
        u.weiling = r.s("weiling");
        save();
        log("user " + u.id + " registered: " + staff + " " + phone);
        return ok(info(u));
    }

    private Object insertOrder(Req r) throws IOException {
        JsonObject g = goods(r.s("goodsId"));
        if (g == null) return err("0004", "商品不存在");
        int t = Arrays.asList("1", "2", "3", "4").indexOf(r.s("daysType"));
        if (t < 0) return err("0002", "套餐类型错误");
        String tier = new String[]{"Month", "Season", "Half", "Year"}[t];
        double price = num(g, "all" + tier + "Price");
        int days = (int) num(g, tier.toLowerCase() + "Days");
        String type = r.s("goodsType");
        if (price <= 0 || days <= 0) return err("0002", "套餐不可用");
        if (type != null && !type.equals(g.get("goodsType").getAsString())) return err("0002", "商品类型不符");
        if (g.has("discountStatus") && g.get("discountStatus").getAsBoolean()) price = Math.ceil(num(g, "discount") * price);
        Order o = new Order();
        o.id = "O" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomText("0123456789", 6);
        o.goodsId = g.get("id").getAsString();
        o.goodsName = g.get("goodsName").getAsString();
        o.goodsType = g.get("goodsType").getAsString();
        o.days = String.valueOf(days);
        o.totalPrice = new java.math.BigDecimal(price).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        o.phone = r.user.phone;
        o.status = "0";
        o.payUrl = getBaseUrl() + P + "pay?id=" + o.id;
        o.twoCode = "data:image/png;base64," + Pictures.qrLike(o.payUrl);
        o.createTime = o.updateTime = now();
        o.userId = r.user.id;
        st.orders.put(o.id, o);
        save();
        log("order " + o.id + " " + o.totalPrice + " for " + o.phone + " (unpaid)");
        return ok(o);
    }

    private Object upload(Req r, String kind, boolean needFile, String... required) throws IOException {
        List<Multipart.Part> parts = Multipart.parse(r.type(), r.body());
        if (parts == null) return err("0002", "需要 multipart/form-data");
        JsonObject fields = new JsonObject();
        List<Multipart.Part> files = new ArrayList<>();
        for (Multipart.Part p : parts) {
            if (p.filename != null) files.add(p);
            else fields.addProperty(p.name, p.text());
        }
        if (needFile && files.isEmpty()) return err("0002", "缺少文件");
        for (String k : required)
            if (!fields.has(k) || fields.get(k).getAsString().trim().isEmpty()) return err("0002", "缺少 " + k);
        String id = kind + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-" + randomText("0123456789", 4);
        File dir = new File(uploads, kind + File.separator + id);
        if (!dir.mkdirs()) throw new IOException("cannot create " + dir);
        JsonArray list = new JsonArray();
        for (Multipart.Part p : files) {
            String name = safeName(p.filename);
            for (int n = 1; new File(dir, name).exists(); n++) name = n + "_" + safeName(p.filename);
            Files.write(new File(dir, name).toPath(), p.data);
            JsonObject f = new JsonObject();
            f.addProperty("field", p.name);
            f.addProperty("name", name);
            f.addProperty("size", p.data.length);
            list.add(f);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("id", id);
        meta.addProperty("kind", kind);
        meta.addProperty("time", now());
        if (r.user != null) meta.addProperty("userId", r.user.id);
        meta.add("fields", fields);
        meta.add("files", list);
        Files.write(new File(dir, "upload.json").toPath(), GSON.toJson(meta).getBytes(UTF_8));
        log("upload " + id + ": " + list.size() + " file(s)");
        return ok(meta);
    }

    private Object exportCell(Req r) throws IOException {
        String op = trim(r.s("operatorId")), area = trim(r.s("areaId"));
        List<String> lines = Files.readAllLines(new File(data, "cells.csv").toPath(), UTF_8);
        List<String> head = Arrays.asList(lines.get(0).split(","));
        int ai = head.indexOf("area_id"), oi = head.indexOf("operator_id");
        StringBuilder sb = new StringBuilder(lines.get(0)).append("\r\n");
        for (String line : lines.subList(1, lines.size())) {
            String[] c = line.split(",", -1);
            if (c.length == head.size() && c[ai].equals(area) && (op.isEmpty() || op.equals("0") || op.equals(c[oi])))
                sb.append(line).append("\r\n");
        }
        return new Raw("text/csv;charset=UTF-8", area + "_" + op + "_cells.csv", sb.toString().getBytes(UTF_8), null);
    }

    private Object downloadSpeed(Req r) throws IOException {
        int mb = Math.max(1, Math.min(1024, r.i("size", 1)));
        long len = mb * 1024L * 1024L;
        r.ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        r.ex.sendResponseHeaders(200, len);
        try (OutputStream os = r.ex.getResponseBody()) {
            for (long left = len; left > 0; left -= NOISE.length) os.write(NOISE, 0, (int) Math.min(NOISE.length, left));
        }
        return null;
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", ""), what = ex.getRequestMethod() + " /" + path;
        try {
            Route rt = routes.get(path);
            if (rt == null) { send(ex, 404, "text/plain", "not found".getBytes(UTF_8)); log(what + " -> 404"); return; }
            Req r = new Req(ex);
            Object out;
            if (free.contains(path)) out = rt.run(r);
            else {
                r.body();
                synchronized (this) {
                    String tok = ex.getRequestHeaders().getFirst("x-access-token");
                    String id = tok == null ? null : st.tokens.get(tok);
                    r.user = id == null ? null : st.users.get(id);
                    out = userOnly.contains(path) && r.user == null ? err("1006", "登录失效，请重新登录") : rt.run(r);
                }
            }
            if (out instanceof JsonObject) {
                send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(UTF_8));
                log(what + " -> " + ((JsonObject) out).get("code").getAsString());
            } else if (out instanceof Raw) {
                Raw raw = (Raw) out;
                if (raw.name != null) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + raw.name + "\"");
                send(ex, 200, raw.type, raw.file != null ? Files.readAllBytes(raw.file.toPath()) : raw.bytes);
                log(what + " -> " + (raw.file != null ? raw.file.getName() : raw.type));
            } else log(what + " -> streamed");
        } catch (Exception e) {
            log(what + " failed: " + e);
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); } catch (IOException | RuntimeException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---- helpers ----

    private static JsonObject env(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject ok(Object data) { return env("0000", "成功", data); }

    private static JsonObject err(String code, String msg) { return env(code, msg, null); }

    /** The live SMS code sent to phone if code matches it; five wrong tries void it. */
    private Code smsCode(String phone, String code) {
        Code c = phone == null ? null : sms.get(phone);
        if (c == null || !c.live()) return null;
        if (c.value.equals(code)) return c;
        if (++c.fails >= 5) sms.remove(phone);
        return null;
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(100000 + st.users.size() + 1);
        u.phone = phone;
        u.createTime = now();
        st.users.put(u.id, u);
        return u;
    }

    /** By phone, or also by user name / login name. */
    private User find(String name, boolean byName) {
        if (name == null || name.isEmpty()) return null;
        for (User u : st.users.values())
            if (name.equals(u.phone) || byName && (name.equals(u.staffCode) || name.equals(u.loginName))) return u;
        return null;
    }

    private String token(User u) {
        String t = randomText("0123456789abcdef", 32);
        st.tokens.put(t, u.id);
        save();
        return t;
    }

    private static JsonObject info(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("username", u.username);
        o.addProperty("email", u.email);
        o.addProperty("password", u.password);
        o.addProperty("appVip", u.appVip);
        return o;
    }

    private JsonObject goods(String id) throws IOException {
        for (JsonElement e : readJson("goods.json").getAsJsonArray())
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static double num(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsDouble() : 0; }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), UTF_8));
    }

    void save() {
        try {
            Files.write(stateFile.toPath(), GSON.toJson(st).getBytes(UTF_8));
        } catch (IOException e) {
            log("cannot save state: " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64 * 1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) { }
        }
    }

    private static String randomText(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static boolean isMd5(String s) { return s != null && s.matches("[0-9a-fA-F]{32}"); }

    private static String trim(String s) { return s == null ? "" : s.trim(); }

    private static String safeName(String s) {
        String n = new File(s.replace('\\', '/')).getName().replaceAll("[^\\w.\\-\\u4e00-\\u9fa5]", "_").replaceFirst("^\\.+", "");
        return n.isEmpty() ? "file" : n;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static void log(String s) { System.out.println("[server] " + s); }
}
