// Stand-in for the app's backend server, which cannot be had: a small HTTP server on 127.0.0.1 that answers the
// app's index.php/<path> API with state kept in memory and seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    /** Areas of the API; a handler method named area_name answers the path area/name. */
    static final List<String> AREAS = Arrays.asList("public", "version", "user", "account", "order", "teacher",
            "index", "dynamics", "article", "message", "discount", "shareqrcode", "inviteregister");

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object[]> routes = new HashMap<>();
    final Store store;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(this);
        for (Object api : new Object[]{new PublicApi(store), new OrderApi(store), new SocialApi(store)}) {
            for (Method m : api.getClass().getDeclaredMethods()) {
                int u = m.getName().indexOf('_');
                if (u > 0 && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Req.class
                        && AREAS.contains(m.getName().substring(0, u))) {
                    m.setAccessible(true);
                    routes.put(m.getName().substring(0, u) + "/" + m.getName().substring(u + 1), new Object[]{api, m});
                }
            }
        }
        store.load(System.getProperty("kxys.seed", "stubs/backend/seed.json"));
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.log("backend listening on " + b.baseUrl());
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Changes a platform setting that version/getGlobalSetting answers (e.g. is_auto_receive_order), as the operator would. */
    public void setting(String key, String value) {
        synchronized (store) {
            store.settings.addProperty(key, value);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/files/")) {
                byte[] f;
                synchronized (store) {
                    f = store.files.get(path.substring(7));
                }
                if (f == null) {
                    log(ex.getRequestMethod() + " " + path + " -> no such file");
                }
                send(ex, f == null ? 404 : 200, Store.contentType(path), f == null ? new byte[0] : f);
                return;
            }
            Req r = Req.parse(ex, store);
            String api = path.startsWith("/index.php/") ? path.substring(11) : path.substring(1);
            Object[] h = routes.get(api);
            JsonObject env = new JsonObject();
            Object data = null;
            String code = "0", msg = "ok";
            if (h == null) {
                code = "404";
                msg = "not implemented: " + api;
            } else {
                try {
                    synchronized (store) {
                        data = ((Method) h[1]).invoke(h[0], r);
                    }
                } catch (InvocationTargetException e) {
                    Throwable c = e.getCause();
                    if (c instanceof Fail) {
                        code = ((Fail) c).code;
                        msg = c.getMessage();
                    } else {
                        code = "500";
                        msg = "服务器错误: " + c;
                        log("error in " + api + ": " + c);
                        c.printStackTrace();
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            log(ex.getRequestMethod() + " " + path + " -> " + code + ("0".equals(code) ? "" : " " + msg));
            if (data instanceof Html) {
                send(ex, 200, "text/html; charset=utf-8", ((Html) data).text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            env.addProperty("errcode", code);
            env.addProperty("errmsg", msg);
            if (data != null) {
                env.add("data", data instanceof JsonElement ? (JsonElement) data : Store.G.toJsonTree(data));
            }
            send(ex, 200, "application/json; charset=utf-8", Store.G.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("bad request " + ex.getRequestURI() + ": " + e);
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[backend] seeded from " + System.getProperty("kxys.seed", "stubs/backend/seed.json")
                + "; SMS codes are printed here as they are sent");
    }

    /** A refusal: the envelope carries this errcode and errmsg. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply that is a web page instead of the JSON envelope. */
    static class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }
}
