package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server the app calls (account, history, bookmark and translation services,
 * the OData dictionary service, the translation engines, the update host). It is a plain JDK
 * HttpServer on a free 127.0.0.1 port that the app reaches as its HTTP proxy: start() sets
 * http.proxyHost and http.proxyPort, so requests arrive in absolute form and are dispatched on
 * host and path. Every answer is computed from the request and the data in Store and data/.
 */
public class StandInServer {

    /** The hosts that serve the app's /crfdmngr/ tree. */
    public static final String[] APP_HOSTS = {"mdict.dictionary.example", "dict.example", "api.dictionary.example"};

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final List<String> hosts;
        final String path;
        final boolean prefix;
        final Handler handler;

        Route(String[] hosts, String path, Handler handler) {
            this.hosts = java.util.Arrays.asList(hosts);
            this.prefix = path.endsWith("*");
            this.path = prefix ? path.substring(0, path.length() - 1) : path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Store store;
    private HttpServer server;

    public StandInServer() {
        store = new Store();
        new AccountApi(this, store);
        new ODataApi(this);
        new TranslateApi(this, store);
        new UpdateApi(this, store);
        new OrganApi(this, store);
        new FeedbackApi(this, store);
        new HistoryApi(this, store);
        new BookmarkApi(this, store);
        new ProfessionApi(this, store);
        new PicsApi(this);
    }

    public Store store() {
        return store;
    }

    /** Serves path (a trailing * matches any rest) on the given hosts. */
    public void on(String[] hosts, String path, Handler handler) {
        routes.add(new Route(hosts, path, handler));
    }

    /** Serves path ahead of the routes already there; a handler that answers null passes the call on. */
    public void first(String[] hosts, String path, Handler handler) {
        routes.add(0, new Route(hosts, path, handler));
    }

    /** Serves /crfdmngr/app/ + path on the app's hosts. */
    public void onApp(String path, Handler handler) {
        on(APP_HOSTS, "/crfdmngr/app/" + path, handler);
    }

    /** Starts on a free port and makes it the JVM's HTTP proxy. */
    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // requests are answered side by side, as a real server does, so a slow answer holds up no other
        server.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The requests received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            calls.add(call);
            reply = dispatch(call);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "stand-in error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Call call) throws Exception {
        for (Route route : routes) {
            if (!route.hosts.contains(call.host)) {
                continue;
            }
            if (route.prefix ? call.path.startsWith(route.path) : call.path.equals(route.path)) {
                call.rest = route.prefix ? call.path.substring(route.path.length()) : "";
                Reply reply = route.handler.handle(call);
                if (reply != null) {
                    return reply;
                }
            }
        }
        return Reply.status(404, "no such page: " + call.host + call.path);
    }

    /** One request: its method, host, path, parameters (query, then JSON body) and headers. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final String url;
        public final String body;
        /** The client's IP address. */
        public final String remote;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final JsonElement json;
        /** What a prefix route's * matched. */
        public String rest = "";

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = uri.getHost() != null ? uri.getHost() : hostHeader.replaceAll(":\\d+$", "");
            path = uri.getRawPath() == null ? "/" : URLDecoder.decode(uri.getRawPath(), "UTF-8");
            url = uri.toString();
            remote = exchange.getRemoteAddress().getAddress().getHostAddress();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonElement parsed = null;
            try {
                parsed = body.isEmpty() ? null : JsonParser.parseString(body);
            } catch (RuntimeException notJson) {
                parsed = null;
            }
            json = parsed;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The parameter from the query string, else from the JSON body; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (json != null && json.isJsonObject()) {
                JsonElement value = json.getAsJsonObject().get(name);
                if (value != null && !value.isJsonNull()) {
                    return value.isJsonPrimitive() ? value.getAsString() : value.toString();
                }
            }
            return null;
        }

        /** The parameter, or "" when absent. */
        public String text(String name) {
            String value = param(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            String text = value instanceof JsonElement ? value.toString() : new Gson().toJson(value);
            return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String contentType, String text) {
            return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** {"result":false,"message":message} */
        public static Reply fail(String message) {
            JsonObject o = new JsonObject();
            o.addProperty("result", false);
            o.addProperty("message", message);
            return json(o);
        }

        /** {"result":true} plus the given name/value pairs. */
        public static Reply ok(Object... pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            Gson gson = new Gson();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                o.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
            }
            return json(o);
        }
    }
}
