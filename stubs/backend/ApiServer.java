// The small working replacement of the app's backend (not the real server): an in-process HTTP API over in-memory state seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves the app's /v1 paths with replies computed from the request and the state. Every /v1 call
 * must carry a valid sign and a timestamp within 300 s of the server clock. Lists are paged by
 * "page" and "limit" (20 by default).
 */
public class ApiServer {
    private static final Logger LOG = Logger.getLogger("backend");
    private static final Map<String, String> BILL_TYPES = new HashMap<>();
    // Weights of the draw ids 1..10 (sum 100); id n stops the board's light on cell n-1.
    private static final int[] DRAW_WEIGHTS = {0, 15, 20, 2, 20, 1, 15, 20, 2, 4, 1};

    static {
        String[] t = {"3", "订单返现", "4", "支付宝提现", "11", "抢红包", "12", "签到赠送", "13", "申诉通过", "14", "好友注册"};
        for (int i = 0; i < t.length; i += 2) BILL_TYPES.put(t[i], t[i + 1]);
    }

    /** Seconds added to the server clock: tests age a request or reach the next day with it. */
    public volatile long clockOffset;
    /** The version reply (version_code, version_name, url, content); tests may change it. */
    public final JsonObject version;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Random random = new Random();
    private final JsonObject seed;
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final List<JsonObject> bags = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private int nextUid = 20001, nextId = 1;
    private String base;

    /** A user; money in cents. The lists hold the reply rows, each with "create_time". */
    public static class User {
        public String uid, phone, username, token = "", alipay = "", alipayName = "", buyerId = "", authKey = "", inviter = "";
        public long money, signDay, shareSignDay;
        public final List<JsonObject> bills = new ArrayList<>(), orders = new ArrayList<>(), withdrawals = new ArrayList<>(), bags = new ArrayList<>();
        public final Set<String> shared = new HashSet<>();
    }

    private static class Fail extends RuntimeException {
        final JsonObject reply;

        Fail(int code, String message) {
            super(message, null, false, false);
            reply = reply(false, code, message, null);
        }
    }

    private ApiServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        version = seed.getAsJsonObject("version");
        for (JsonElement e : seed.getAsJsonArray("goods")) goods.put(s(e, "id"), e.getAsJsonObject());
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = new User();
            u.uid = s(e, "uid");
            u.phone = s(e, "phone");
            u.username = s(e, "username");
            u.money = cents(s(e, "money"));
            u.alipay = s(e, "alipay");
            u.alipayName = s(e, "alipay_name");
            u.inviter = s(e, "inviter");
            users.put(u.uid, u);
            for (JsonElement b : list(e, "bags")) {
                JsonArray a = b.getAsJsonArray();
                addBag(u, a.get(0).getAsString(), a.get(1).getAsString(), cents(a.get(2).getAsString()), now - a.get(3).getAsLong() * 3600);
            }
            for (JsonElement o : list(e, "orders")) {
                JsonArray a = o.getAsJsonArray();
                makeOrder(u, goods.get(a.get(0).getAsString()), a.get(1).getAsInt(), a.get(2).getAsString(), a.get(3).getAsString(), now - a.get(4).getAsLong() * 3600);
            }
            for (JsonElement b : list(e, "bills")) {
                JsonArray a = b.getAsJsonArray();
                bill(u, a.get(0).getAsString(), cents(a.get(1).getAsString()), now - a.get(2).getAsLong() * 3600);
            }
            for (JsonElement w : list(e, "withdrawals")) {
                JsonArray a = w.getAsJsonArray();
                withdrawal(u, cents(a.get(0).getAsString()), a.get(1).getAsInt(), a.get(2).getAsString(), now - a.get(3).getAsLong() * 3600);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("redbags")) {
            long left = cents(s(e, "money"));
            JsonArray grabs = new JsonArray();
            for (JsonElement g : list(e, "grabs")) {
                JsonArray a = g.getAsJsonArray();
                grabs.add(obj("uid", a.get(0).getAsString(), "money", a.get(1).getAsString(), "creat_time", "" + (now - a.get(2).getAsLong() * 3600)));
                left -= cents(a.get(1).getAsString());
            }
            bags.add(obj("id", s(e, "id"), "title", s(e, "title"), "numbers", s(e, "numbers"), "publish_time", "" + (now - i(e, "hours") * 3600L),
                    "left", left, "grabs", grabs));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        LOG.info("backend replacement listening on " + url());
    }

    /** Starts a server on the port (0 = a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** For example http://127.0.0.1:PORT, the value the app's "api.host" property takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized User user(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The seed goods row; its "stock", "sales" and "shares" change with buys and shares. */
    public synchronized JsonObject goods(String id) {
        return goods.get(id);
    }

    /** A public red bag: "left" (cents) and "grabs" change with each grab. */
    public synchronized JsonObject redBag(String id) {
        for (JsonObject b : bags) if (s(b, "id").equals(id)) return b;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/img/")) {
                // "g1.jpg_200x200.jpg" and "g1.jpg" both serve g1.png
                String name = path.substring(5).replaceAll("(_\\d+x\\d+\\.jpg)+$", "").replaceAll("\\.\\w+$", "");
                InputStream in = ApiServer.class.getResourceAsStream("/backend/img/" + name + ".png");
                body = in == null ? new byte[0] : read(in);
                status = in == null ? 404 : 200;
                type = "image/png";
            } else if (path.equals("/v1/goods/index")) {
                JsonObject g = goods.get(p.get("goods_id"));
                String title = g == null ? "邀请好友一起抢红包" : s(g, "name");
                body = ("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                        + (g == null ? "" : "<img src='/img/g" + s(g, "cat") + ".jpg'>") + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                String bad = badSign(p);
                JsonObject reply;
                if (bad != null) {
                    status = 400;
                    reply = obj("code", 400, "message", bad);
                } else {
                    synchronized (this) {
                        base = "http://" + ex.getRequestHeaders().getFirst("Host");
                        reply = route(path, p);
                    }
                    if (reply == null) {
                        status = 404;
                        reply = obj("code", 404, "message", "接口不存在");
                    }
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed", e);
            status = 500;
            body = obj("code", 500, "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    private JsonObject route(String path, Map<String, String> p) {
        try {
            switch (path) {
                case "/v1/user/sendCode": return sendCode(p);
                case "/v1/user/login": return login(p, false);
                case "/v1/user/register": return login(p, true);
                case "/v1/user/checkPhone": return checkPhone(p);
                case "/v1/user/userInfo": return ok(userData(auth(p)));
                case "/v1/user/changePhone": return changePhone(p);
                case "/v1/user/bindAlipay": return bindAlipay(p);
                case "/v1/user/withDrwals": return withdraw(p);
                case "/v1/user/withdrawalsLogs": return ok(arr(page(newest(auth(p).withdrawals), p)));
                case "/v1/user/userBill": return userBill(p);
                case "/v1/user/inviteFriends": return invite(p);
                case "/v1/user/bindTaoBao": return bindTaoBao(p);
                case "/v1/user/orderList": return orders(p);
                case "/v1/user/deleteOrder": return deleteOrder(p);
                case "/v1/draw/checkSign": return checkSign(p);
                case "/v1/draw/sign": return sign(p);
                case "/v1/draw/redlist": return redList(p);
                case "/v1/draw/getnewred": return newRed(p);
                case "/v1/draw/grab": return grab(p);
                case "/v1/draw/reddetail": return redDetail(p);
                case "/v1/draw/myred": return myRed(p);
                case "/v1/home/index": return slotGoods(p, true);
                case "/v1/home/yesterday": return slotGoods(p, false);
                case "/v1/home/classfyProduct": return goodsWhere(p, "cat", p.get("classify_id"), "classifies", classifies());
                case "/v1/home/saleGoods": return goodsWhere(p, "type", p.get("sale_id"), null, null);
                case "/v1/home/homeClassify": return homeClassify();
                case "/v1/site/goodslist": return goodsList(p);
                case "/v1/site/version": return version();
                case "/v1/goods/detail": return detail(p);
                case "/v1/goods/plusShareCount": return plusShareCount(p);
                case "/v1/goods/userBuy": return userBuy(p);
                default: return null;
            }
        } catch (Fail f) {
            return f.reply;
        }
    }

    // ---- sign, params and replies

    private String badSign(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        // Same bytes as the app: it runs in this JVM and hashes with the default charset.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes())) md5.append(String.format("%02x", b));
        if (!md5.toString().equals(p.get("sign"))) return "签名错误";
        return Math.abs(now() - num(p.get("timestamp"), 0)) > 300 ? "请求已过期" : null;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static JsonObject reply(boolean state, int code, String message, JsonElement data) {
        return obj("state", state, "code", code, "message", message, "data", data);
    }

    private static JsonObject ok(JsonElement data) {
        return reply(true, 200, "成功", data);
    }

    /** Key/value pairs; JSON values, numbers and booleans keep their type, other values become strings, nulls are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int limit = (int) num(p.get("limit"), 20), from = (int) Math.min(all.size(), (Math.max(1, num(p.get("page"), 1)) - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<>(l);
        Collections.sort(c, (a, b) -> Long.compare(num(s(b, "create_time"), 0), num(s(a, "create_time"), 0)));
        return c;
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int i(JsonElement o, String key) {
        return (int) num(s(o, key), 0);
    }

    private static JsonArray list(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null ? new JsonArray() : v.getAsJsonArray();
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** Yuan text to cents; anything unreadable is -1 ("" is 0). */
    private static long cents(String yuan) {
        try {
            return yuan == null || yuan.isEmpty() ? 0 : new BigDecimal(yuan).movePointRight(2).longValueExact();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private long dayStart() {
        ZoneId z = ZoneId.systemDefault();
        return Instant.ofEpochSecond(now()).atZone(z).toLocalDate().atStartOfDay(z).toEpochSecond();
    }

    private String img(String name) {
        return base + "/img/" + name + ".jpg";
    }

    // ---- users

    private User auth(Map<String, String> p) {
        String t = p.get("token");
        if (t != null && !t.isEmpty()) for (User u : users.values()) if (t.equals(u.token)) return u;
        throw new Fail(20400, "登录信息失效，请重新登录");
    }

    private String phone(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(10016, "手机号格式不正确");
        return phone;
    }

    private void useCode(String phone, String type, String code) {
        if (code == null || !code.equals(codes.get(phone + "|" + type))) throw new Fail(10017, "验证码错误");
        codes.remove(phone + "|" + type);
    }

    private JsonObject sendCode(Map<String, String> p) {
        String phone = phone(p), type = p.get("type");
        boolean known = user(phone) != null;
        if ("loginPhone".equals(type) || "authKeyPhone".equals(type)) {
            if (!known) throw new Fail(10013, "该手机号未注册");
        } else if ("registerPhone".equals(type) || "bindPhone".equals(type)) {
            if (known) throw new Fail(10014, "该手机号已注册");
        } else throw new Fail(10015, "验证码类型错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        lastCodes.put(phone, code);
        LOG.info("SMS code for " + phone + " (" + type + "): " + code);
        return reply(true, 200, "验证码已发送，请注意查收", null);
    }

    private JsonObject login(Map<String, String> p, boolean register) {
        String phone = phone(p);
        User u = user(phone);
        if (register ? u != null : u == null) throw register ? new Fail(10014, "该手机号已注册") : new Fail(10013, "该手机号未注册");
        useCode(phone, register ? "registerPhone" : "loginPhone", p.get("code"));
        if (register) {
            u = new User();
            u.uid = "" + nextUid++;
            u.phone = phone;
            u.username = "用户" + phone.substring(7);
            users.put(u.uid, u);
            addBag(u, "新人红包", "0", 0, now());
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return reply(true, 200, register ? "注册成功" : "登录成功", userData(u));
    }

    /** The user as the login reply gives it; also the reply to userInfo. */
    private JsonObject userData(User u) {
        return obj("uid", u.uid, "username", u.username, "token", u.token, "money", yuan(u.money), "phone", u.phone);
    }

    private JsonObject checkPhone(Map<String, String> p) {
        User u = auth(p);
        if (!u.phone.equals(p.get("phone"))) throw new Fail(10018, "请使用绑定的手机号验证");
        useCode(u.phone, "authKeyPhone", p.get("code"));
        u.authKey = UUID.randomUUID().toString().replace("-", "");
        return ok(obj("auth_key", u.authKey));
    }

    private JsonObject changePhone(Map<String, String> p) {
        User u = auth(p);
        if (u.authKey.isEmpty() || !u.authKey.equals(p.get("auth_key"))) throw new Fail(10019, "身份验证已失效，请重新验证");
        String phone = phone(p);
        if (user(phone) != null) throw new Fail(10014, "该手机号已注册");
        useCode(phone, "bindPhone", p.get("code"));
        u.phone = phone;
        u.authKey = "";
        return reply(true, 200, "修改手机成功", null);
    }

    /** Without "alipay" it returns the bound account; with it, it binds the account, or changes it with the phone check's auth_key. */
    private JsonObject bindAlipay(Map<String, String> p) {
        User u = auth(p);
        String alipay = p.get("alipay"), name = p.get("alipay_name");
        if (alipay == null || alipay.isEmpty()) {
            if (u.alipay.isEmpty()) throw new Fail(10012, "您还未绑定支付宝");
        } else {
            if (name == null || name.isEmpty()) throw new Fail(10035, "姓名不能为空");
            if (!u.alipay.isEmpty() && (u.authKey.isEmpty() || !u.authKey.equals(p.get("auth_key")))) throw new Fail(10019, "身份验证已失效，请重新验证");
            u.authKey = "";
            u.alipay = alipay;
            u.alipayName = name;
        }
        return ok(obj("alipay", u.alipay, "alipay_name", u.alipayName));
    }

    private JsonObject withdraw(Map<String, String> p) {
        User u = auth(p);
        if (u.alipay.isEmpty()) throw new Fail(10012, "请先绑定支付宝");
        long m = cents(p.get("money"));
        if (m <= 0) throw new Fail(10020, "提现金额要大于零");
        if (m > u.money) throw new Fail(10021, "余额不足");
        u.money -= m;
        withdrawal(u, m, 0, "", now());
        bill(u, "4", -m, now());
        return reply(true, 200, "您的提现申请提交成功,请耐心等待审核打款", obj("money", yuan(u.money)));
    }

    private void withdrawal(User u, long m, int status, String note, long time) {
        u.withdrawals.add(obj("status", "" + status, "status_name", status == 0 ? "审核中" : status == 1 ? "已到账" : "提现失败",
                "alipay", u.alipay, "time_str", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)),
                "money", yuan(m), "note", note, "create_time", "" + time));
    }

    private void bill(User u, String type, long m, long time) {
        u.bills.add(obj("type_id", type, "type_name", BILL_TYPES.get(type), "money", (m > 0 ? "+" : "") + yuan(m), "create_time", "" + time));
    }

    private void credit(User u, String type, long m) {
        u.money += m;
        bill(u, type, m, now());
    }

    /** type_id: a comma list of bill types; type_time: 1 the last 7 days, 2 the last 30, 3 the last 90. */
    private JsonObject userBill(Map<String, String> p) {
        User u = auth(p);
        String t = p.get("type_id"), time = p.get("type_time");
        List<String> types = t == null || t.isEmpty() ? null : Arrays.asList(t.split(","));
        long days = "1".equals(time) ? 7 : "2".equals(time) ? 30 : "3".equals(time) ? 90 : 0;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : newest(u.bills))
            if ((types == null || types.contains(s(b, "type_id"))) && (days == 0 || num(s(b, "create_time"), 0) > now() - days * 86400))
                l.add(b);
        return ok(obj("list", arr(page(l, p))));
    }

    private JsonObject invite(Map<String, String> p) {
        User u = auth(p);
        int friends = 0;
        for (User f : users.values()) if (u.uid.equals(f.inviter)) friends++;
        long bonus = 0;
        for (JsonObject b : u.bills) if ("14".equals(s(b, "type_id"))) bonus += cents(s(b, "money"));
        return ok(obj("achievement", obj("friends_count", friends, "red_packet_total", u.bags.size(), "total_bonus", yuan(bonus)),
                "share", obj("title", "邀请好友一起抢红包", "desc", "注册即送新人红包，每天签到抽现金", "link", base + "/v1/goods/index?invite=" + u.uid, "image", img("b1"))));
    }

    private JsonObject bindTaoBao(Map<String, String> p) {
        User u = auth(p);
        String buyer = p.get("buyer_id");
        if (buyer == null || buyer.isEmpty()) throw new Fail(10031, "淘宝授权失败");
        u.buyerId = buyer;
        return reply(true, 200, "绑定成功", null);
    }

    // ---- sign-in draw and red bags

    private JsonObject checkSign(Map<String, String> p) {
        if (auth(p).signDay == dayStart()) throw new Fail(10022, "今天已签到");
        return ok(obj("draw_type", 0));
    }

    /** Prizes by the 1-based id % 5: 0 and 3 cash (3: 2 yuan, 0: 5), 1 a red bag chance, 2 nothing, 4 a few pennies. */
    private JsonObject sign(Map<String, String> p) {
        User u = auth(p);
        long today = dayStart();
        boolean shared = "1".equals(p.get("draw_type"));
        if (shared) {
            if (u.signDay != today) throw new Fail(10023, "请先完成今天的签到");
            if (u.shareSignDay == today) throw new Fail(10022, "今天已经抽过了");
            u.shareSignDay = today;
        } else {
            if (u.signDay == today) throw new Fail(10022, "今天已签到");
            u.signDay = today;
        }
        int r = random.nextInt(100), id = 1;
        while (r >= DRAW_WEIGHTS[id]) r -= DRAW_WEIGHTS[id++];
        long m = id % 5 == 0 || id % 5 == 3 ? (id % 5 == 3 ? 200 : 500) : id % 5 == 4 ? 1 + random.nextInt(99) : 0;
        if (id % 5 == 1) addBag(u, "签到红包", "0", 0, now());
        if (m > 0) credit(u, "12", m);
        return ok(obj("id", id, "penny", id % 5 == 4 ? m / 100.0 : 0, "money", yuan(m), "draw_type", shared ? 1 : 0));
    }

    private void addBag(User u, String title, String status, long m, long time) {
        u.bags.add(obj("id", "" + nextId++, "title", title, "money", yuan(m), "status", status, "create_time", "" + time));
    }

    private int chances(User u) {
        int n = 0;
        for (JsonObject b : u.bags) if ("0".equals(s(b, "status"))) n++;
        return n;
    }

    private JsonObject bag(String id) {
        JsonObject b = redBag(id);
        if (b == null) throw new Fail(10024, "红包不存在");
        return b;
    }

    private JsonObject bagRow(JsonObject b, User u) {
        JsonArray grabs = b.getAsJsonArray("grabs"), records = new JsonArray();
        boolean mine = false;
        for (JsonElement g : grabs) {
            records.add(obj("uid", s(g, "uid")));
            mine |= u.uid.equals(s(g, "uid"));
        }
        return obj("id", s(b, "id"), "title", s(b, "title"), "publish_time", s(b, "publish_time"), "give_numbers", "" + grabs.size(),
                "numbers", s(b, "numbers"), "is_over", grabs.size() >= i(b, "numbers") ? "1" : "0", "is_grabed", mine ? "1" : "0", "records", records);
    }

    private List<JsonObject> bagRows(User u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : bags) l.add(bagRow(b, u));
        Collections.sort(l, (a, b) -> Long.compare(num(s(b, "publish_time"), 0), num(s(a, "publish_time"), 0)));
        return l;
    }

    private JsonObject redList(Map<String, String> p) {
        User u = auth(p);
        return ok(obj("cangrabs", "" + chances(u), "list", arr(page(bagRows(u), p))));
    }

    private JsonObject newRed(Map<String, String> p) {
        User u = auth(p);
        List<JsonObject> rows = bagRows(u);
        return ok(obj("onered", rows.isEmpty() ? null : rows.get(0), "cangrabs", "" + chances(u)));
    }

    /** Uses the user's oldest unopened bag as the chance; the share is random, at most twice the average left. */
    private JsonObject grab(Map<String, String> p) {
        User u = auth(p);
        JsonObject b = bag(p.get("red_id"));
        JsonArray grabs = b.getAsJsonArray("grabs");
        for (JsonElement g : grabs) if (u.uid.equals(s(g, "uid"))) throw new Fail(10025, "您已经抢过这个红包了");
        int left = i(b, "numbers") - grabs.size();
        if (left <= 0) throw new Fail(10026, "红包已被抢完");
        JsonObject chance = null;
        for (JsonObject c : newest(u.bags)) if ("0".equals(s(c, "status"))) chance = c;
        if (chance == null) throw new Fail(10027, "您没有抢红包的机会了，签到或邀请好友可获得");
        long rest = b.get("left").getAsLong();
        long m = left == 1 ? rest : Math.max(1, Math.min(rest - (left - 1), 1 + (long) (random.nextDouble() * (rest * 2 / left - 1))));
        b.addProperty("left", rest - m);
        grabs.add(obj("uid", u.uid, "money", yuan(m), "creat_time", "" + now()));
        chance.addProperty("status", "1");
        chance.addProperty("money", yuan(m));
        credit(u, "11", m);
        return reply(true, 200, "恭喜抢到" + yuan(m) + "元", obj("money", yuan(m)));
    }

    private JsonObject redDetail(Map<String, String> p) {
        User u = auth(p);
        JsonObject b = bag(p.get("red_id")), own = null;
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement g : b.getAsJsonArray("grabs")) {
            l.add(0, g.getAsJsonObject());
            if (u.uid.equals(s(g, "uid"))) own = obj("money", s(g, "money"));
        }
        return ok(obj("ownlog", own, "red", obj("give_numbers", "" + l.size(), "numbers", s(b, "numbers")), "list", arr(page(l, p))));
    }

    /** type "1": unopened bags, "2": opened ones, else all. */
    private JsonObject myRed(Map<String, String> p) {
        User u = auth(p);
        String want = "1".equals(p.get("type")) ? "0" : "2".equals(p.get("type")) ? "1" : null;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : newest(u.bags)) if (want == null || want.equals(s(b, "status"))) l.add(b);
        return ok(obj("list", arr(page(l, p))));
    }

    // ---- goods

    private JsonObject findGoods(String id) {
        JsonObject g = goods.get(id);
        if (g == null) throw new Fail(10004, "该商品不存在");
        return g;
    }

    private long slotTime(int day, int slot) {
        return dayStart() + day * 86400L + seed.getAsJsonArray("slots").get(slot).getAsLong() * 3600;
    }

    private long start(JsonObject g) {
        return slotTime(i(g, "day"), i(g, "slot"));
    }

    /** Goods stay on sale for two days from their slot. */
    private long end(JsonObject g) {
        return start(g) + 2 * 86400;
    }

    private JsonObject row(JsonObject g) {
        String type = s(g, "type");
        return obj("goods_id", s(g, "id"), "goods_type", type, "item_type", type, "goods_name", s(g, "name"), "product_img", img("g" + s(g, "cat")),
                "price", s(g, "price"), "promo_price", s(g, "price"), "hand_price", yuan(cents(s(g, "price")) - cents(s(g, "sub"))),
                "market_price", s(g, "market"), "rebate_price", "fanxian".equals(type) ? s(g, "sub") : "0", "stock", s(g, "stock"),
                "new_sales", s(g, "sales"), "start_time", "" + start(g), "end_time", "" + end(g), "have_share", "" + i(g, "share"),
                "is_new", "" + i(g, "new"), "corner_mark", "0", "classify_id", s(g, "cat"));
    }

    private JsonArray rows(List<JsonObject> goodsList) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goodsList) a.add(row(g));
        return a;
    }

    private JsonArray classifies() {
        JsonArray a = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("classifies")) {
            JsonArray v = c.getAsJsonArray();
            a.add(obj("classify_id", v.get(0).getAsString(), "title", v.get(1).getAsString(), "img", img("g" + v.get(0).getAsString())));
        }
        return a;
    }

    private JsonObject homeClassify() {
        JsonArray plans = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("sale_plans"))
            plans.add(obj("sale_id", c.getAsJsonArray().get(0).getAsString(), "title", c.getAsJsonArray().get(1).getAsString()));
        return ok(obj("classifies", classifies(), "sale_plans", plans));
    }

    private String planTitle(String saleId) {
        for (JsonElement c : seed.getAsJsonArray("sale_plans"))
            if (c.getAsJsonArray().get(0).getAsString().equals(saleId)) return c.getAsJsonArray().get(1).getAsString();
        return "";
    }

    /**
     * Today's slots with the goods of the chosen one (select_time = a slot's timestamp, else the
     * first slot of the day), or, for the past, all goods of earlier days by sales. "yiyuan" goods come apart.
     */
    private JsonObject slotGoods(Map<String, String> p, boolean today) {
        long now = now();
        int n = seed.getAsJsonArray("slots").size(), cur = 0, sel = 0;
        for (int k = 0; k < n; k++) if (slotTime(0, k) <= now) cur = k;
        JsonArray times = new JsonArray();
        for (int k = 0; k < n; k++) {
            long t = slotTime(0, k);
            if (("" + t).equals(p.get("select_time"))) sel = k;
            times.add(obj("time_str", String.format("%02d:00", seed.getAsJsonArray("slots").get(k).getAsInt()),
                    "time_desc", t > now ? "即将开抢" : k == cur ? "抢购中" : "已开抢", "timestamp", "" + t, "select", k == cur ? "1" : "0"));
        }
        List<JsonObject> sales = new ArrayList<>(), yiyuan = new ArrayList<>();
        for (JsonObject g : goods.values())
            if (today ? i(g, "day") == 0 && i(g, "slot") == sel : i(g, "day") < 0) (i(g, "yiyuan") == 1 ? yiyuan : sales).add(g);
        if (!today) Collections.sort(sales, (a, b) -> i(b, "sales") - i(a, "sales"));
        JsonArray banner = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("banners"))
            banner.add(obj("img", img(s(b, "img")), "url", base + "/v1/goods/index?goods_id=" + s(b, "goods")));
        long st = slotTime(0, sel);
        return ok(obj("times", times, "banner", banner, "yiyuan", rows(yiyuan), "yiyuan_title", "一元抢购", "yiyuan_desc", "每场限量 先到先得",
                "sale_title", today ? "限时限量 真正底价" : "往期热卖 好货返场", "countdown", "" + (st <= now ? st + 2 * 86400 - now : st - now),
                "count_desc", st <= now ? "距本场结束 " : "距本场开始 ", "sales", rows(page(sales, p))));
    }

    /** Goods not yet ended whose seed field equals the value (category or sale plan), newest slot first. */
    private JsonObject goodsWhere(Map<String, String> p, String field, String value, String extraKey, JsonElement extra) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : goods.values()) if (s(g, field).equals(value) && end(g) > now()) l.add(g);
        Collections.sort(l, (a, b) -> Long.compare(start(b), start(a)));
        JsonObject data = obj("sales", rows(page(l, p)));
        if (extraKey != null) data.add(extraKey, extra);
        return ok(data);
    }

    /** type: "current" on sale now, "next" not started, "pre" ended. */
    private JsonObject goodsList(Map<String, String> p) {
        String type = p.get("type");
        long now = now();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            long st = start(g), en = end(g);
            if ("next".equals(type) ? st > now : "pre".equals(type) ? en <= now : st <= now && en > now) l.add(g);
        }
        return ok(obj("list", rows(page(l, p))));
    }

    private JsonObject version() {
        JsonObject v = version.deepCopy();
        if (s(v, "url").startsWith("/")) v.addProperty("url", base + s(v, "url"));
        return ok(v);
    }

    /**
     * The detail: "yituan" (the goods), coupons, shop, rates and the specs: sku_info {props:[{pid,
     * name, values:[{vid, name}]}], pv_map:{"pid:vid;pid:vid": sku_id}}, stock_info {sku_id: stock},
     * price_info {sku_id: price}; every combination of the values is one sku.
     */
    private JsonObject detail(Map<String, String> p) {
        JsonObject g = findGoods(p.get("goods_id"));
        User u = users.get(p.get("uid"));
        String id = s(g, "id"), type = s(g, "type");
        JsonObject shop = seed.getAsJsonArray("shops").get(i(g, "shop")).getAsJsonObject();
        long price = cents(s(g, "price")), coupon = cents(s(g, "lingquan".equals(type) ? "sub" : "coupon"));
        JsonObject y = row(g);
        JsonObject more = obj("title", s(g, "name"), "goods_img", img("g" + s(g, "cat")), "sub_price", s(g, "sub"), "coupon_amount", yuan(coupon),
                "num_iid", "5" + id + "0000", "open_iid", "AAF" + id + "OPEN", "tb_title", s(g, "name") + " " + s(shop, "shop_name"),
                "share_copy_content", "分享给好友即可解锁购买：" + s(g, "name"), "location", s(shop, "location"),
                "old_user", u != null && !u.orders.isEmpty() ? "0" : "1");
        for (Map.Entry<String, JsonElement> e : more.entrySet()) y.add(e.getKey(), e.getValue());
        JsonArray coupons = new JsonArray();
        if (coupon > 0)
            coupons.add(obj("coupon_id", "c" + id, "coupon_url", base + "/v1/goods/index?goods_id=" + id, "startfee", yuan(price),
                    "discount", yuan(coupon), "surplus", "100", "person_limit_count", "1"));
        JsonArray props = new JsonArray();
        List<String> pvs = Collections.singletonList("");
        for (JsonElement pe : seed.getAsJsonArray("skus").get(i(g, "sku")).getAsJsonArray()) {
            JsonArray values = new JsonArray();
            List<String> next = new ArrayList<>();
            for (JsonElement v : list(pe, "values")) {
                String vid = v.getAsJsonArray().get(0).getAsString();
                values.add(obj("vid", vid, "name", v.getAsJsonArray().get(1).getAsString()));
                for (String pv : pvs) next.add((pv.isEmpty() ? "" : pv + ";") + s(pe, "pid") + ":" + vid);
            }
            props.add(obj("pid", s(pe, "pid"), "name", s(pe, "name"), "values", values));
            pvs = next;
        }
        JsonArray pvMap = new JsonArray();
        JsonObject stock = new JsonObject(), prices = new JsonObject();
        int total = i(g, "stock"), n = pvs.size();
        for (int k = 0; k < n; k++) {
            String sku = id + String.format("%02d", k + 1);
            pvMap.add(obj("pv", pvs.get(k), "sku_id", sku));
            stock.addProperty(sku, "" + (total / n + (k < total % n ? 1 : 0)));
            prices.addProperty(sku, s(g, "price"));
        }
        JsonArray rates = new JsonArray(), all = seed.getAsJsonArray("rates");
        int first = new ArrayList<>(goods.keySet()).indexOf(id);
        for (int k = 0; k < 3; k++) {
            JsonArray r = all.get((first + k) % all.size()).getAsJsonArray();
            rates.add(obj("nick", r.get(0).getAsString(), "feedback", r.get(1).getAsString()));
        }
        boolean tmall = "tmall".equals(s(shop, "seller_type"));
        return ok(obj("yituan", y, "coupon_info", obj("shop_coupon", coupon > 0 ? "true" : "false"), "coupons", coupons,
                "auction_point", tmall ? "" + price / 100 : "0", "express_fee", "0",
                "sku_info", obj("props", props, "pv_map", pvMap), "stock_info", stock, "price_info", prices,
                "rate_info", obj("rate_list", obj("rate_item", rates)),
                "shop", obj("shop_name", s(shop, "shop_name"), "shop_logo", img(s(shop, "logo")), "service_score", s(shop, "service_score"),
                        "item_score", s(shop, "item_score"), "delivery_score", s(shop, "delivery_score")),
                "seller_info", obj("seller_type", s(shop, "seller_type")), "tab", base + "/v1/goods/index?goods_id=" + id));
    }

    private JsonObject plusShareCount(Map<String, String> p) {
        User u = auth(p);
        JsonObject g = findGoods(p.get("goods_id"));
        if (u.shared.add(s(g, "id"))) g.addProperty("shares", i(g, "shares") + 1);
        return ok(obj("share_count", "" + i(g, "shares")));
    }

    // ---- orders

    /** Order statuses: 7 unpaid, 2 paid (to receive), 6 received (rebate pending, is_refund 1 once paid back), 4 and 8 invalid. */
    private JsonObject makeOrder(User u, JsonObject g, int num, String status, String refund, long time) {
        String type = s(g, "type");
        JsonObject o = obj("id", "" + nextId, "order_id", time + String.format("%04d", nextId++), "goods_id", s(g, "id"), "goods_name", s(g, "name"),
                "product_img", "/img/g" + s(g, "cat") + ".jpg", "goods_type", type, "goods_type_name", planTitle(type),
                "promo_price", s(g, "price"), "paid_fee", yuan(cents(s(g, "price")) * num),
                "rebate_money", "fanxian".equals(type) ? yuan(cents(s(g, "sub")) * num) : "0", "goods_nums", "" + num,
                "status", "0", "order_status", status, "is_refund", refund, "uid", u.uid, "buyer_id", u.buyerId, "phone", u.phone,
                "create_time", "" + time, "update_time", "" + time);
        u.orders.add(o);
        return o;
    }

    private static boolean invalid(JsonObject o) {
        return "4".equals(s(o, "order_status")) || "8".equals(s(o, "order_status")) || "-1".equals(s(o, "status"));
    }

    /** type: "0" all, "1" unpaid, "2" to receive, "3" received. */
    private JsonObject orders(Map<String, String> p) {
        User u = auth(p);
        String t = p.get("type"), want = "1".equals(t) ? "7" : "2".equals(t) ? "2" : "3".equals(t) ? "6" : null;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : newest(u.orders)) {
            if (want != null && !want.equals(s(o, "order_status"))) continue;
            JsonObject c = o.deepCopy();
            c.addProperty("product_img", base + s(o, "product_img"));
            l.add(c);
        }
        return ok(arr(page(l, p)));
    }

    private JsonObject deleteOrder(Map<String, String> p) {
        User u = auth(p);
        for (JsonObject o : u.orders) {
            if (!s(o, "id").equals(p.get("id"))) continue;
            if (!invalid(o)) throw new Fail(10028, "该订单不能删除");
            u.orders.remove(o);
            return reply(true, 200, "删除成功", null);
        }
        throw new Fail(10029, "订单不存在");
    }

    /** 10005: the user already holds a live order of this goods; 10006: a share-to-unlock goods not yet shared. */
    private JsonObject userBuy(Map<String, String> p) {
        User u = auth(p);
        JsonObject g = findGoods(p.get("goods_id"));
        long num = num(p.get("goods_num"), 0), now = now();
        String buyer = p.get("buyer_id");
        if (num <= 0) throw new Fail(10030, "购买数量有误");
        if ((buyer == null || buyer.isEmpty()) && u.buyerId.isEmpty()) throw new Fail(10031, "请先授权淘宝账号");
        if (start(g) > now) throw new Fail(10032, "活动还未开始");
        if (end(g) <= now) throw new Fail(10033, "活动已结束");
        if (i(g, "stock") < num) throw new Fail(10034, "库存不足");
        for (JsonObject o : u.orders)
            if (s(o, "goods_id").equals(s(g, "id")) && !invalid(o)) throw new Fail(10005, "您已抢购过该商品，请到订单中查看");
        if (i(g, "share") == 1 && !u.shared.contains(s(g, "id"))) throw new Fail(10006, "您还未分享此商品");
        if (i(g, "new") == 1 && !u.orders.isEmpty()) throw new Fail(10007, "该商品仅限新用户购买");
        if (buyer != null && !buyer.isEmpty()) u.buyerId = buyer;
        g.addProperty("stock", i(g, "stock") - num);
        g.addProperty("sales", i(g, "sales") + num);
        JsonObject o = makeOrder(u, g, (int) num, "7", "0", now);
        return reply(true, 200, "下单成功", obj("id", s(o, "id"), "order_id", s(o, "order_id")));
    }
}
