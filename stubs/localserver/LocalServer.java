package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (every API host of ApiConfig / DYHostAPI): a small HTTP server on
 * loopback that answers the endpoints the kept code calls in the envelope
 * {"error":0,"msg":"","data":...}, computed from a small in-memory data set ({@link DataSet}).
 *
 * How the app is pointed at it: the system property "rush.server" (app.config.ServerSetting.PROPERTY)
 * (e.g. "http://127.0.0.1:PORT", see {@link #url()}). When it is set, ApiConfig and DYHostAPI rewrite
 * every http(s) host they hold to it when they load and again in setDebugMode (run by
 * NetInitializer.init and NetInitHelper.init, i.e. RushLauncher.startRush), keeping each host's own
 * path; other clients with their own base URL use ServerSetting.rewrite/apply. So the server sees
 * "&lt;host path&gt;/&lt;endpoint path&gt;", e.g. "/lapi/authority/timestamp" or "/api/v1/set_userinfo".
 * In a test:
 * <pre>
 *   LocalServer server = LocalServer.start(0);             // 0 = a free loopback port
 *   System.setProperty(ServerSetting.PROPERTY, server.url());
 *   RushLauncher.startRush(app, new NetConfig());         // or the app's own init; then make calls
 *   server.received("/lapi/authority/timestamp")           // what the server got
 *   server.stop();
 * </pre>
 * Each part adds the endpoints its jobs call in its own file {@code <Part>Routes.java} (implementing
 * {@link Routes}) and registers it with one line in {@link #PARTS}.
 */
public class LocalServer {

    /** A part's endpoints. */
    public interface Routes {
        void register(LocalServer server);
    }

    /** The parts' route sets, one line each. */
    private static final Class<?>[] PARTS = {
            NetRoutes.class,
            CoreLibsRoutes.class,
            UserRoutes.class,
            ListsRoutes.class,
            RoomRoutes.class,
            WebShareRoutes.class,
            AdRoutes.class,
            SfrsRoutes.class,
            DanmuRoutes.class,
            UtilRoutes.class,
    };

    /** Answers one request; the returned object becomes the envelope's data (a {@link Raw} is sent as is). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A body sent without the envelope (for "no_code" endpoints, files and static JSON). */
    public static final class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, String body) {
            this.contentType = contentType;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(Object value) {
            return new Raw("application/json; charset=utf-8", value instanceof String ? (String) value : JSON.toJSONString(value));
        }
    }

    /** Thrown by a handler: answers {"error":code,"msg":msg,"data":data}. */
    public static final class Fail extends RuntimeException {
        public final int code;
        public final Object data;

        public Fail(int code, String msg) {
            this(code, msg, "");
        }

        public Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** Thrown by a handler: answers with this HTTP status and no envelope. */
    public static final class Status extends RuntimeException {
        public final int status;

        public Status(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    /** One received request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }

        /** A form field, else a query parameter. */
        public String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A header, by case-insensitive name. */
        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form;
        }
    }

    public final DataSet data = new DataSet();
    /** Paths (as {@link #route}) whose answers tell the app to keep an offline copy (header "dy-local-cache: sd"). */
    public final Set<String> offlineCopies = ConcurrentHashMap.newKeySet();
    /** While set, every endpoint answers 503 (an outage). */
    public volatile boolean down;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final HttpServer server;
    private final ExecutorService executor;

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "LocalServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        for (Class<?> part : PARTS) {
            try {
                ((Routes) part.getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts a server on the loopback port given (0 = a free port). */
    public static LocalServer start(int port) throws IOException {
        LocalServer s = new LocalServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the host setting: "http://127.0.0.1:PORT". */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /**
     * Adds an endpoint by path (leading "/" optional, matched without it, case-insensitively as the
     * app mixes "Livenc"/"livenc"); a path ending in "*" matches every path with that prefix.
     */
    public LocalServer route(String path, Handler handler) {
        String key = normalize(path);
        if (key.endsWith("*")) {
            prefixes.put(key.substring(0, key.length() - 1), handler);
        } else {
            exact.put(key, handler);
        }
        return this;
    }

    /** Every request received so far, in order. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received on this path. */
    public List<Request> received(String path) {
        String key = normalize(path);
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (normalize(r.path).equals(key)) {
                out.add(r);
            }
        }
        return out;
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p.toLowerCase();
    }

    private Handler find(String path) {
        String key = normalize(path);
        Handler h = exact.get(key);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseQuery(body) : new LinkedHashMap<String, String>();
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), form, headers, body);
            if (down) {
                received.add(request);
                send(exchange, 503, "text/plain", new byte[0]);
                return;
            }
            Handler handler = find(request.path);
            if (handler == null) {
                received.add(request);
                send(exchange, 404, "application/json; charset=utf-8", envelope(404, "no such endpoint: " + request.path, ""));
                return;
            }
            Object result;
            try {
                result = handler.handle(request);
            } catch (Fail f) {
                received.add(request);
                send(exchange, 200, "application/json; charset=utf-8", envelope(f.code, f.getMessage(), f.data));
                return;
            } catch (Status s) {
                received.add(request);
                send(exchange, s.status, "text/plain", new byte[0]);
                return;
            } catch (RuntimeException e) {
                received.add(request);
                throw e;
            }
            // recorded once its handler has run, so a test that sees the request also sees its effect
            received.add(request);
            if (offlineCopies.stream().anyMatch(p -> normalize(p).equals(normalize(request.path)))) {
                exchange.getResponseHeaders().set("dy-local-cache", "sd");
            }
            if (result instanceof Raw) {
                send(exchange, 200, ((Raw) result).contentType, ((Raw) result).body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", envelope(0, "", result));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The envelope {"error":code,"msg":msg,"data":data}; a null data is sent as "". */
    public static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error", code);
        map.put("msg", msg == null ? "" : msg);
        map.put("data", data == null ? "" : data);
        return JSON.toJSONString(map, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }
}
