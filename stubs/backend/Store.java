// Part of the backend stand-in (see Backend.java): the in-memory state seeded from seed.json, the shared rules
// (tokens, SMS codes, balances, messages) and the builders of the JSON beans the app reads.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the backend's state in memory and builds the JSON objects the app reads from it. load
 * parses a seed file into named tables of JSON rows; seed strings starting with "/files/" become
 * URLs under backend.baseUrl(), and generated placeholder bytes are put into the same files map
 * that saveFile and qrPng later add to. login issues a random hex token mapped to the user id,
 * byToken resolves it, and logout removes one token or all of a user's tokens. sendSms and
 * checkCode share the sms map, keyed by mobile and type, with a ten-minute limit. credit and debit
 * split amounts between can_carry and not_can_carry and append a row to the logs table. The bean
 * builders read the same tables to fill in counts, relations and status fields.
 */
final class Store {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    static final long CODE_TTL = 10 * 60_000L;
    static final String[] STATUS_TEXT = {"待支付", "待接单", "交易关闭", "交易关闭", "交易关闭", "已接单", "已出发", "已到达",
            "服务中", "已完成", "已评价"};
    /** UserInfoBean properties copied from a user record into the login payload (ints default to 0). */
    static final String[] USER_FIELDS = {"users_id", "group_id", "sex", "email", "username", "mobile", "nickname", "age",
            "reg_time", "avatar", "signature", "introduction", "last_login", "created_at", "updated_at", "promoters_id",
            "place_lng", "place_lat", "app_open_id", "union_id", "serve_status", "auth_token", "is_sales", "is_teacher",
            "is_agent", "is_shop", "agent_contract_status", "contract_status", "is_admin", "is_media", "registration_id",
            "authorize_status", "teacher_authorize_status", "cash_bag_dialog"};
    static final String[] USER_INTS = {"users_id", "group_id", "sex", "is_sales", "is_teacher", "is_agent", "is_shop",
            "agent_contract_status", "contract_status", "is_admin", "is_media", "authorize_status",
            "teacher_authorize_status", "cash_bag_dialog"};

    final Backend backend;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Issued SMS codes by mobile|sms_type: {code, time issued}. */
    final Map<String, String[]> sms = new HashMap<>();
    /** Mobiles whose modify_info code was checked by valiSmsCode, with the time, for the call that follows. */
    final Map<String, Long> verified = new HashMap<>();
    JsonObject settings = new JsonObject(), version = new JsonObject();
    private int fileSeq;

    Store(Backend backend) {
        this.backend = backend;
    }

    // ---------------------------------------------------------------- seed and files

    void load(String path) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("backend seed " + Paths.get(path).toAbsolutePath(), e);
        }
        seed = (JsonObject) localize(seed);
        for (String k : seed.keySet()) {
            JsonElement v = seed.get(k);
            if (v.isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : v.getAsJsonArray()) rows.add(e.getAsJsonObject());
                tables.put(k, rows);
            }
        }
        if (seed.has("settings")) settings = seed.getAsJsonObject("settings");
        if (seed.has("version")) version = seed.getAsJsonObject("version");
        for (JsonObject u : t("users")) {
            u.addProperty("auth_token", "");
            if (!u.has("reg_time")) u.addProperty("reg_time", now());
        }
    }

    /** Turns seed paths "/files/x" into URLs on this stand-in and makes a small placeholder file for each. */
    private JsonElement localize(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (String k : e.getAsJsonObject().keySet()) o.add(k, localize(e.getAsJsonObject().get(k)));
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(localize(x));
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            String name = e.getAsString().substring(7);
            files.computeIfAbsent(name, Store::placeholder);
            return new JsonPrimitive(backend.baseUrl() + e.getAsString());
        }
        return e;
    }

    /** Seeded media: a small grey PNG for images, a small zip for an apk, a few bytes for anything else. */
    private static byte[] placeholder(String name) {
        if (name.endsWith(".png") || name.endsWith(".jpg")) return png(8, 8, (x, y) -> (x + y) % 2 == 0);
        if (name.endsWith(".apk")) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bo)) {
                z.putNextEntry(new ZipEntry("stand-in.txt"));
                z.write(("update package " + name + " served by the backend stand-in\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            return bo.toByteArray();
        }
        return ("stand-in media " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    String saveFile(String name, byte[] data) {
        String clean = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String key;
        synchronized (this) {
            key = "up" + (++fileSeq) + "-" + (clean.isEmpty() ? "file" : clean);
            files.put(key, data);
        }
        backend.log("stored upload " + key + " (" + data.length + " bytes)");
        return backend.baseUrl() + "/files/" + key;
    }

    static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    interface Pix {
        boolean dark(int x, int y);
    }

    /** A grey-scale PNG (black where dark). */
    static byte[] png(int w, int h, Pix pix) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) z.write(pix.dark(x, y) ? 0 : 0xFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 0, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A QR code PNG of text, kept as a served file; answers its URL. */
    String qrPng(String name, String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
            files.put(name, png(m.getWidth(), m.getHeight(), m::get));
            return backend.baseUrl() + "/files/" + name;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- tables and JSON helpers

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    int nextId(String table) {
        String key = table.equals("users") ? "users_id" : "id";
        return t(table).stream().mapToInt(o -> num(o, key)).max().orElse(0) + 1;
    }

    JsonObject byId(String table, int id) {
        String key = table.equals("users") ? "users_id" : "id";
        return id == 0 ? null : t(table).stream().filter(o -> num(o, key) == id).findFirst().orElse(null);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(table));
        if (!row.has("created_at")) row.addProperty("created_at", now());
        t(table).add(row);
        return row;
    }

    static Backend.Fail fail(String msg) {
        return new Backend.Fail("1", msg);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        return (int) Math.round(dbl(o, k));
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString());
        return l;
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsInt());
        return l;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof String) o.addProperty(k, (String) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof Collection) o.add(k, arr((Collection<?>) v));
        else o.add(k, G.toJsonTree(v));
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(x instanceof JsonElement ? (JsonElement) x : G.toJsonTree(x));
        return a;
    }

    /** A parsed JSON form field (hotel_info, service_product, ...); refused with msg when it is not JSON. */
    static JsonElement json(String text, String msg) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e == null || e.isJsonNull()) throw fail(msg);
            return e;
        } catch (RuntimeException e) {
            throw fail(msg);
        }
    }

    /** One page of rows as BaseListBean {total, list}, each row of the page mapped by f. */
    static <T> JsonObject page(Req r, List<T> rows, Function<T, JsonElement> f) {
        int from = Math.min(rows.size(), (r.page() - 1) * r.pageSize()), to = Math.min(rows.size(), from + r.pageSize());
        JsonArray list = new JsonArray();
        for (T row : rows.subList(from, to)) list.add(f.apply(row));
        return o("total", rows.size(), "list", list);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String ago(String time) {
        long m = (System.currentTimeMillis() - millis(time)) / 60_000;
        if (m < 1) return "刚刚";
        if (m < 60) return m + "分钟前";
        if (m < 24 * 60) return m / 60 + "小时前";
        if (m < 30 * 24 * 60) return m / 1440 + "天前";
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 12742 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Distance text from a request's place_lat/place_lng to a user, "" when either place is unknown. */
    static String juli(Req r, JsonObject u) {
        if (!r.has("place_lat") || !r.has("place_lng") || !u.has("place_lat")) return "";
        return fmt(km(r.d("place_lat", 0), r.d("place_lng", 0), dbl(u, "place_lat"), dbl(u, "place_lng")));
    }

    static String city(String name) {
        return name == null ? "" : name.trim().replaceAll("市$", "");
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- users, tokens, SMS codes

    JsonObject user(int id) {
        return byId("users", id);
    }

    JsonObject userByMobile(String mobile) {
        return t("users").stream().filter(u -> str(u, "mobile").equals(mobile)).findFirst().orElse(null);
    }

    JsonObject byToken(String token) {
        Integer id = token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    JsonObject newUser(String mobile, String password, String city) {
        JsonObject u = o("users_id", nextId("users"), "mobile", mobile, "username", mobile, "password", password,
                "nickname", "用户" + mobile.substring(7), "sex", 0, "age", 0, "avatar", settings.has("default_avatar")
                        ? str(settings, "default_avatar") : "", "city_name", city(city), "serve_status", 0,
                "reg_time", now(), "created_at", now(), "can_carry", 0, "not_can_carry", 0, "total_earnings", 0);
        t("users").add(u);
        backend.log("new user " + num(u, "users_id") + " " + mobile);
        return u;
    }

    /** Starts a new session with a fresh auth_token (the payload carries the newest one). */
    JsonObject login(JsonObject u, String registrationId) {
        String tok = hex(16);
        tokens.put(tok, num(u, "users_id"));
        u.addProperty("auth_token", tok);
        u.addProperty("last_login", now());
        if (registrationId != null && !registrationId.isEmpty()) u.addProperty("registration_id", registrationId);
        return payload(u);
    }

    /** Ends one session, or every session of the user when token is null. */
    void logout(JsonObject u, String token) {
        if (token == null) tokens.values().removeIf(id -> id == num(u, "users_id"));
        else tokens.remove(token);
        if (token == null || token.equals(str(u, "auth_token"))) u.addProperty("auth_token", "");
    }

    void sendSms(String mobile, String type) {
        String code = String.format("%06d", RND.nextInt(1_000_000));
        sms.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        backend.log("SMS to " + mobile + " (type " + type + "): " + code);
    }

    /** Accepts a code once, only for the mobile and sms_type it was sent for. */
    void checkCode(String mobile, String type, String code) {
        String[] c = sms.get(mobile + "|" + type);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL) {
            throw fail("验证码已失效，请重新获取");
        }
        if (!c[0].equals(code.trim())) throw fail("验证码错误");
        sms.remove(mobile + "|" + type);
    }

    /** Uses up a recent successful valiSmsCode for the mobile; refused when there is none. */
    void useVerified(String mobile) {
        Long at = verified.remove(mobile);
        if (at == null || System.currentTimeMillis() - at > CODE_TTL) throw fail("请先验证手机验证码");
    }

    static boolean certified(JsonObject u) {
        return u != null && num(u, "is_teacher") == 2 && num(u, "contract_status") == 20;
    }

    JsonObject teacher(int id) {
        JsonObject t = user(id);
        if (!certified(t)) throw fail("该技师不存在");
        return t;
    }

    boolean rel(String table, int from, int to) {
        return t(table).stream().anyMatch(x -> num(x, "from") == from && num(x, "to") == to);
    }

    int count(String table, String key, int id) {
        return (int) t(table).stream().filter(x -> num(x, key) == id).count();
    }

    static double balance(JsonObject u) {
        return money(dbl(u, "can_carry") + dbl(u, "not_can_carry"));
    }

    /** Active orders (accepted up to in service) the teacher is busy with. */
    boolean busy(JsonObject t) {
        return t("orders").stream().anyMatch(o -> num(o, "teacher_id") == num(t, "users_id")
                && num(o, "order_type") == 10 && num(o, "serve_status") >= 5 && num(o, "serve_status") <= 8);
    }

    /** 1 idle, 2 busy, 3 offline. */
    int buttonStatus(JsonObject t) {
        return num(t, "serve_status") != 1 ? 3 : busy(t) ? 2 : 1;
    }

    // ---------------------------------------------------------------- money and messages

    /** Adds to the user's balance (withdrawable part when carry) and writes a balance log line. */
    void credit(JsonObject u, double amount, boolean carry, String opType, String text, String orderNo) {
        double before = balance(u);
        String k = carry ? "can_carry" : "not_can_carry";
        u.addProperty(k, money(dbl(u, k) + amount));
        if (opType.equals("income") || opType.equals("reward")) {
            u.addProperty("total_earnings", money(dbl(u, "total_earnings") + amount));
        }
        balanceLog(u, 1, amount, before, opType, text, orderNo);
    }

    /** Takes from the balance (the frozen part first, unless only the withdrawable part may be used). */
    void debit(JsonObject u, double amount, boolean carryOnly, String opType, String text, String orderNo) {
        double before = balance(u), free = dbl(u, "not_can_carry"), carry = dbl(u, "can_carry");
        if (amount > (carryOnly ? carry : free + carry) + 1e-9) throw fail("余额不足");
        double fromFree = carryOnly ? 0 : Math.min(free, amount);
        u.addProperty("not_can_carry", money(free - fromFree));
        u.addProperty("can_carry", money(carry - (amount - fromFree)));
        balanceLog(u, 2, amount, before, opType, text, orderNo);
    }

    private void balanceLog(JsonObject u, int dir, double amount, double before, String opType, String text, String no) {
        add("logs", o("user_id", num(u, "users_id"), "direction", dir, "money", fmt(amount), "before_account",
                fmt(before), "after_account", fmt(balance(u)), "account_type", "余额", "op_type", opType,
                "op_type_text", text, "source", text, "order_no", no));
    }

    /** A pay_password check: the AES text the app sends is compared as it is with the stored one. */
    static void checkPay(JsonObject u, String cipher) {
        if (str(u, "pay_password").isEmpty()) throw fail("请先设置支付密码");
        if (!str(u, "pay_password").equals(cipher)) throw fail("支付密码错误");
    }

    /** An order message to a user (message/index), also written to the log as a push. */
    void notify(int to, String toType, String title, String con, JsonObject order) {
        if (to == 0) return;
        add("msgs", o("to_uid", to, "from_user", 0, "msg_type", order == null ? 1 : 2, "msg_title", title,
                "msg_con", con, "to_user_type", toType, "order_id", order == null ? 0 : num(order, "id"),
                "order_no", order == null ? "" : str(order, "order_no"), "read_time", "0"));
        backend.log("PUSH to " + to + " (" + toType + "): " + title + " - " + con);
    }

    // ---------------------------------------------------------------- JSON beans

    /** UserInfoBean: the login/register payload. */
    JsonObject payload(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : USER_FIELDS) if (u.has(k)) o.add(k, u.get(k));
        for (String k : USER_INTS) if (!o.has(k)) o.addProperty(k, 0);
        int id = num(u, "users_id");
        put(o, "username", str(u, "mobile"));
        put(o, "pay_password", str(u, "pay_password").isEmpty() ? "" : "******");
        put(o, "serve_status", String.valueOf(num(u, "serve_status")));
        put(o, "age", String.valueOf(num(u, "age")));
        put(o, "balance", fmt(balance(u)));
        put(o, "hx_username", hx(u));
        // The IM password is drawn once per user and sent only in the user's own payload.
        if (!u.has("hx_password")) u.addProperty("hx_password", hex(16));
        put(o, "hx_password", str(u, "hx_password"));
        put(o, "concern_total", String.valueOf(count("follows", "from", id)));
        put(o, "fans_total", String.valueOf(count("follows", "to", id)));
        put(o, "black_total", String.valueOf(count("blacks", "from", id)));
        put(o, "get_discount_total", String.valueOf(t("coupons").stream()
                .filter(c -> num(c, "users_id") == id && usable(c)).count()));
        put(o, "order_total", String.valueOf(t("orders").stream().filter(x -> num(x, "public_id") == id
                && num(x, "pay_status") == 1).count()));
        return o;
    }

    /** The user's IM (Hyphenate) account name. */
    static String hx(JsonObject u) {
        return "kxys" + num(u, "users_id");
    }

    /** The customer-service IM account that chats go to instead of the technician, or null when none is set. */
    String kefu() {
        return str(settings, "hx_kefu").isEmpty() ? null : str(settings, "hx_kefu");
    }

    /** UserInfoItemBean: the nested person object (never null). */
    JsonObject item(JsonObject u) {
        if (u == null) return o("id", 0, "nickname", "已注销用户", "avatar", "", "age", 0, "sex", 0);
        return o("id", num(u, "users_id"), "nickname", str(u, "nickname"), "avatar", str(u, "avatar"),
                "age", num(u, "age"), "sex", num(u, "sex"), "mobile", str(u, "mobile"),
                "chatting_status", num(u, "serve_status") == 1 ? 1 : 0, "hx_kefu", kefu(), "hx_username", hx(u),
                "place_lat", dbl(u, "place_lat"), "place_lng", dbl(u, "place_lng"));
    }

    /** ServiceProductBean of a catalogue product. */
    static JsonObject product(JsonObject p) {
        return o("id", num(p, "id"), "product_id", num(p, "id"), "product_name", str(p, "product_name"),
                "product_img", str(p, "product_img"), "product_detail", str(p, "product_detail"),
                "product_price", fmt(dbl(p, "product_price")), "product_time", num(p, "product_time"), "product_num", 0);
    }

    List<JsonObject> productsOf(JsonObject teacher) {
        return ints(teacher, "service_products").stream().map(id -> byId("products", id))
                .filter(p -> p != null).collect(Collectors.toList());
    }

    /** MovingBean: a post as seen by viewer. */
    JsonObject moving(JsonObject d, JsonObject viewer, Req r) {
        int vid = viewer == null ? 0 : num(viewer, "users_id"), author = num(d, "user_id"), id = num(d, "id");
        JsonObject a = user(author);
        return o("id", id, "user_id", author, "teacher_id", author, "content", str(d, "content"),
                "media_type", num(d, "media_type"), "media_arr", arr(strs(d, "media_arr")),
                "first_frame", str(d, "first_frame"), "media", str(d, "media"),
                "comment_num", (int) t("comments").stream().filter(c -> num(c, "dynamics_id") == id).count(),
                "praise_num", (int) t("praises").stream().filter(p -> num(p, "dynamics_id") == id).count(),
                "praise_status", t("praises").stream().anyMatch(p -> num(p, "dynamics_id") == id
                        && num(p, "users_id") == vid) ? 1 : 0,
                "is_concern", rel("follows", vid, author) ? 1 : 0, "play_num", num(d, "play_num"),
                "time_tran", ago(str(d, "created_at")), "distance", a == null ? "" : juli(r, a),
                "created_at", str(d, "created_at"), "users_info", item(a));
    }

    /** HomeTeacherBean: a teacher in a list (id is the teacher's user id). */
    JsonObject homeTeacher(JsonObject t, JsonObject viewer, Req r) {
        int id = num(t, "users_id"), vid = viewer == null ? 0 : num(viewer, "users_id");
        JsonArray dyn = new JsonArray();
        t("dynamics").stream().filter(d -> num(d, "user_id") == id).sorted((a, b) -> num(b, "id") - num(a, "id"))
                .limit(3).forEach(d -> dyn.add(moving(d, viewer, r)));
        JsonArray prods = new JsonArray();
        productsOf(t).forEach(p -> prods.add(product(p)));
        int bs = buttonStatus(t);
        return o("id", id, "sex", num(t, "sex"), "nickname", str(t, "nickname"), "age", num(t, "age"),
                "avatar", str(t, "avatar"), "signature", str(t, "signature"), "introduction", str(t, "introduction"),
                "reg_time", str(t, "reg_time"), "place_lng", str(t, "place_lng"), "place_lat", str(t, "place_lat"),
                "sponsor_num", count("sponsors", "to", id), "sponsor_status", rel("sponsors", vid, id) ? 1 : 0,
                "read_num", num(t, "read_num"), "star_num", num(t, "star_num"), "is_teacher", "2",
                "order_num", String.valueOf(t("orders").stream().filter(o -> num(o, "teacher_id") == id
                        && num(o, "serve_status") >= 9).count()),
                "juli", juli(r, t), "is_concern", rel("follows", vid, id) ? 1 : 0, "dynamics", dyn,
                "service_products", prods, "button_status", bs, "online_status", bs == 3 ? 0 : 1,
                "serve_status", num(t, "serve_status"), "serving_status", bs == 2 ? 1 : 0);
    }

    /** Certified teachers shown in lists: not ones the viewer blocked or who blocked the viewer. */
    List<JsonObject> teachers(JsonObject viewer, String cityName) {
        int vid = viewer == null ? 0 : num(viewer, "users_id");
        String c = city(cityName);
        return where("users", u -> certified(u) && num(u, "users_id") != vid && !rel("blacks", vid, num(u, "users_id"))
                && !rel("blacks", num(u, "users_id"), vid) && (c.isEmpty() || city(str(u, "city_name")).equals(c)));
    }

    /** UserEvaluationBean of an order comment. */
    JsonObject evaluation(JsonObject order) {
        JsonObject c = order.getAsJsonObject("comment");
        return o("public_users_info", item(user(num(order, "public_id"))), "created_at", str(c, "created_at"),
                "product_name", productNames(order), "describe", str(c, "teacher_describe"),
                "star_num", num(c, "teacher_star_num"));
    }

    List<JsonObject> commentedOrders(Predicate<JsonObject> p) {
        List<JsonObject> l = where("orders", x -> x.has("comment") && p.test(x));
        l.sort((a, b) -> str(b.getAsJsonObject("comment"), "created_at")
                .compareTo(str(a.getAsJsonObject("comment"), "created_at")));
        return l;
    }

    static String productNames(JsonObject order) {
        if (num(order, "order_type") == 20) return str(order, "gift_name");
        List<String> names = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            names.add(str(p, "name") + (num(p, "buy_num") > 1 ? "×" + num(p, "buy_num") : ""));
        }
        return String.join("、", names);
    }

    /** OrderCenterBean: a row of the order list. */
    JsonObject orderRow(JsonObject x) {
        JsonObject pub = user(num(x, "public_id")), tea = user(num(x, "teacher_id"));
        return o("id", num(x, "id"), "order_no", str(x, "order_no"), "pay_time", str(x, "pay_time"),
                "pay_price", fmt(dbl(x, "pay_price")), "teacher_name", str(tea, "nickname"),
                "product_name", productNames(x), "public_name", str(pub, "nickname"),
                "original_price", fmt(dbl(x, "original_price")), "discount_fee", fmt(dbl(x, "discount_fee")),
                "reward_num", num(x, "reward_num"), "public_mobile", str(pub, "mobile"),
                "order_type", num(x, "order_type"), "is_survey", num(x, "is_survey"),
                "teacher_users_info", item(tea), "public_users_info", item(pub), "serve_status", num(x, "serve_status"),
                "serve_status_text", statusText(x), "public_id", num(x, "public_id"),
                "reward_price", dbl(x, "reward_price"));
    }

    static String statusText(JsonObject x) {
        if (num(x, "order_type") == 20) return "已完成";
        int s = num(x, "serve_status");
        return s == 2 ? "用户取消" : s == 3 ? "技师拒绝" : STATUS_TEXT[Math.max(0, Math.min(10, s))];
    }

    boolean usable(JsonObject c) {
        return num(c, "status") == 0 && str(c, "end_time").compareTo(now()) >= 0;
    }

    /** CouponBean of a user's coupon; with amount &gt;= 0 also can_status and discount_fee for that order. */
    JsonObject coupon(JsonObject c, double amount, String cityName, int orderType, List<String> productNames) {
        JsonObject d = byId("discounts", num(c, "discount_id"));
        long left = millis(str(c, "end_time")) - System.currentTimeMillis();
        long age = System.currentTimeMillis() - millis(str(c, "start_time"));
        int tag = left >= 0 && left < 3 * 86_400_000L ? 2 : age < 3 * 86_400_000L ? 3 : num(c, "from_points") == 1 ? 1 : 0;
        double fee = 0;
        int can = 0;
        if (amount >= 0 && usable(c) && amount >= dbl(d, "full_price")
                && (strs(d, "cities").isEmpty() || strs(d, "cities").contains(city(cityName)))
                && (ints(d, "order_types").isEmpty() || ints(d, "order_types").contains(orderType))
                && (strs(d, "product_fit").isEmpty() || productNames.stream().anyMatch(strs(d, "product_fit")::contains))) {
            fee = num(d, "type") == 30 ? dbl(d, "minus_price") : money(amount * (1 - num(d, "rate") / 100.0));
            fee = money(Math.min(fee, amount));
            can = 1;
        }
        return o("id", num(c, "id"), "discount_id", str(d, "id"), "name", str(d, "name"), "type", num(d, "type"),
                "minus_price", fmt(dbl(d, "minus_price")), "start_time", str(c, "start_time"),
                "end_time", str(c, "end_time"), "full_price", dbl(d, "full_price"), "rate", num(d, "rate"),
                "province_city_name", str(d, "province_city_name"), "product_fit", arr(strs(d, "product_fit")),
                "pick_status", 1, "tag_type", tag, "can_status", can, "discount_fee", fee);
    }

    /** MineDataBean: a row of the fans / follows / blacklist lists. */
    JsonObject mineData(JsonObject u, int me, String createdAt) {
        int id = num(u, "users_id");
        boolean follow = rel("follows", me, id);
        return o("id", id, "user_id", id, "black_uid", id, "sex", num(u, "sex"), "age", String.valueOf(num(u, "age")),
                "nickname", str(u, "nickname"), "avatar", str(u, "avatar"), "signature", str(u, "signature"),
                "created_at", createdAt, "status", follow ? 1 : 0,
                "status_text", follow ? (rel("follows", id, me) ? "互相关注" : "已关注") : "关注");
    }
}
