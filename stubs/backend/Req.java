// Part of the backend stand-in (see Backend.java): one parsed request (query, urlencoded form or multipart).
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    static final String EXPIRED = "已过期，请重新登录";
    final Map<String, String> p = new LinkedHashMap<>();
    /** Uploaded file parts: part name (file, file[0], ...) to the URL the stand-in now serves it at. */
    final Map<String, String> files = new LinkedHashMap<>();
    private final Store st;

    private Req(Store st) {
        this.st = st;
    }

    static Req parse(HttpExchange ex, Store st) throws IOException {
        Req r = new Req(st);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            r.form(q);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct != null && ct.startsWith("multipart/") && b.find()) {
            r.multipart(body, b.group(1));
        } else if (body.length > 0) {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void form(String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int start = i + d.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, d, start), h = indexOf(b, crlf2, start);
            if (next < 0 || h < 0 || h > next) break;
            String head = new String(b, start, h - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, h + 4, Math.max(h + 4, next - 2));
            String name = attr(head, "[; ]name"), file = attr(head, "filename");
            if (name != null && file != null) {
                files.put(name, st.saveFile(file, data));
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The trimmed value of a field, "" when absent. */
    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) {
        return !s(k).isEmpty();
    }

    int i(String k, int def) {
        try {
            return has(k) ? (int) Double.parseDouble(s(k)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String k, double def) {
        try {
            return has(k) ? Double.parseDouble(s(k)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field that must be there, refused with msg otherwise. */
    String need(String k, String msg) {
        if (!has(k)) throw Store.fail(msg);
        return s(k);
    }

    /** An 11-digit mainland mobile number from field k. */
    String mobile(String k) {
        String m = s(k);
        if (!m.matches("1\\d{10}")) throw Store.fail("请输入正确的手机号");
        return m;
    }

    /** The user the auth_token belongs to; an unknown or missing token is refused as expired. */
    JsonObject user() {
        JsonObject u = st.byToken(s("auth_token"));
        if (u == null) throw new Backend.Fail("401", EXPIRED);
        return u;
    }

    /** Like user(), but a request without a token is anonymous (null). */
    JsonObject userOpt() {
        return has("auth_token") ? user() : null;
    }

    int page() {
        return Math.max(1, i("page", 1));
    }

    int pageSize() {
        return Math.max(1, i("pageSize", 20));
    }
}
