// Stand-in for the app's backend server and for its object storage (Huawei OBS), neither of which
// exists here. It runs on the JDK's HTTP server in the same process as the tests (start/stop) or
// alone (main). The app's hosts reach it through app.network.ServerSetting (property diary.server,
// default 127.0.0.1:8760).
//
// Backend: success is a 2xx answer whose whole body is the bean's JSON; an error is a non-2xx
// answer with {"code": n, "message": "..."}. GET/DELETE params come in the query, POST/PUT params
// as a form (or JSON) body; the signed-in user is named by "Authorization: <type> <token>".
// Handlers compute every answer from the Store; the seed catalogue fills it at start.
//
// Object storage: the OBS client with an IP endpoint addresses objects path-style,
// /<bucket>/<url-encoded key>, signed with "AWS <ak>:<sig>" (not checked here): PUT stores, GET
// returns, HEAD gives the metadata, DELETE removes. A public object URL
// (https://<bucket>.obs.example.com/<key>) arrives redirected as GET /<key>, found in any bucket.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.LocalPaths;
import app.network.ServerSetting;

public class StandInServer {

    /** A handler computes the answer (a bean-shaped object, turned into JSON) from the call. */
    public interface Handler {
        Object handle(Call call);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(Call call, String[] path) {
            if (!method.equals(call.method) || path.length != parts.length) {
                return false;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String seg = Call.decode(path[i]);
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), seg);
                } else if (!parts[i].equals(seg)) {
                    return false;
                }
            }
            call.vars.putAll(vars);
            return true;
        }
    }

    private static final Gson GSON = new Gson();

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private ExecutorService executor;
    private boolean seeded;

    public StandInServer() {
        AccountEndpoints.register(this);
        ContentEndpoints.register(this);
        MaterialEndpoints.register(this);
        PayEndpoints.register(this);
        SettingsEndpoints.register(this);
    }

    /** Runs the stand-in alone on the address of ServerSetting (or the port given) until killed. */
    public static void main(String[] args) throws InterruptedException {
        String address = ServerSetting.address();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        StandInServer server = new StandInServer();
        server.start(port);
        System.out.println("stand-in server on http://" + server.address());
        // The server's threads are daemons (they must not keep a test JVM alive): wait here.
        Thread.currentThread().join();
    }

    /**
     * Loads the seed catalogue and starts listening on 127.0.0.1:port (0 picks a free port; then
     * point the app at it with System.setProperty(ServerSetting.PROPERTY, server.address())).
     */
    public synchronized void start(int port) {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        if (!seeded) {
            store.loadSeed();
            seeded = true;
        }
        for (String bucket : new String[]{LocalPaths.HAND_BUCKET, LocalPaths.HAND_TEST_BUCKET, LocalPaths.NOTE_BUCKET, LocalPaths.NOTE_TEST_BUCKET}) {
            store.createBucket(bucket);
        }
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public synchronized int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:<port>", the value for the diary.server property. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** The data of this server: tests add records, objects and purchase tokens through it. */
    public Store store() {
        return store;
    }

    /**
     * Signs in the guest of that device id as user/login does (creating the user when new) and
     * returns the LoginBean JSON: "user" and "auth" (token_type, access_token, token) for the
     * app's preferences user_token_type, access_token and user_token.
     */
    public JsonObject signInGuest(String deviceId) {
        synchronized (store) {
            return AccountEndpoints.guestLogin(store, deviceId, "", "");
        }
    }

    /** "METHOD path?query" of every request served so far. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** Adds an endpoint; the pattern is the path without leading "/", with {name} for a variable segment. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange, store);
            String query = exchange.getRequestURI().getRawQuery();
            requestLog.add(call.method + " " + call.path + (query == null ? "" : "?" + query));
            String auth = call.header("Authorization");
            String[] path = call.path.split("/");
            if (auth != null && (auth.startsWith("AWS ") || auth.startsWith("OBS ")) || store.hasBucket(Call.decode(path[0]))) {
                serveObject(call, path);
                return;
            }
            for (Route route : routes) {
                if (route.matches(call, path)) {
                    Object answer;
                    synchronized (store) {
                        answer = route.handler.handle(call);
                    }
                    send(exchange, 200, "application/json; charset=utf-8",
                            (answer == null ? "{}" : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if ("GET".equals(call.method) || "HEAD".equals(call.method)) {
                Store.StoredObject object = store.findObject(Call.decode(call.path));
                if (object != null) {
                    sendObject(exchange, object, "HEAD".equals(call.method));
                    return;
                }
            }
            throw new ApiError(404, "Not found: " + call.method + " /" + call.path);
        } catch (ApiError e) {
            sendError(exchange, e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendError(exchange, 500, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void serveObject(Call call, String[] path) throws IOException {
        HttpExchange exchange = call.exchange;
        String bucket = Call.decode(path[0]);
        String key = path.length < 2 ? "" : Call.decode(call.path.substring(call.path.indexOf('/') + 1));
        if (key.isEmpty()) {
            // Bucket requests: HEAD (exists), PUT (create), GET ?storageinfo.
            if ("PUT".equals(call.method)) {
                store.createBucket(bucket);
                send(exchange, 200, null, new byte[0]);
            } else if (!store.hasBucket(bucket)) {
                sendObsError(exchange, 404, "NoSuchBucket", "The specified bucket does not exist");
            } else if ("GET".equals(call.method)) {
                long size = 0;
                List<String> keys = store.keys(bucket);
                for (String k : keys) {
                    size += store.getObject(bucket, k).data.length;
                }
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetBucketStorageInfoResult><Size>" + size
                        + "</Size><ObjectNumber>" + keys.size() + "</ObjectNumber></GetBucketStorageInfoResult>";
                send(exchange, 200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
            } else {
                // Any other request on an existing bucket, a DELETE among them, gets 200 and
                // changes nothing, unlike OBS, which deletes an empty bucket.
                send(exchange, 200, null, new byte[0]);
            }
            return;
        }
        switch (call.method) {
            case "PUT": {
                Map<String, String> metadata = new HashMap<>();
                for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    String name = h.getKey().toLowerCase(Locale.US);
                    if (name.startsWith("x-amz-meta-") || name.startsWith("x-obs-meta-")) {
                        metadata.put(name.substring(11), h.getValue().get(0));
                    }
                }
                store.putObject(bucket, key, call.body, call.header("Content-Type"), metadata);
                exchange.getResponseHeaders().set("ETag", store.getObject(bucket, key).etag);
                send(exchange, 200, null, new byte[0]);
                return;
            }
            case "GET":
            case "HEAD": {
                Store.StoredObject object = store.getObject(bucket, key);
                if (object == null) {
                    sendObsError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    sendObject(exchange, object, "HEAD".equals(call.method));
                }
                return;
            }
            case "DELETE":
                store.deleteObject(bucket, key);
                send(exchange, 204, null, null);
                return;
            default:
                sendObsError(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private static void sendObject(HttpExchange exchange, Store.StoredObject object, boolean headOnly) throws IOException {
        Headers h = exchange.getResponseHeaders();
        h.set("ETag", object.etag);
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        h.set("Last-Modified", http.format(new Date(object.lastModified)));
        for (Map.Entry<String, String> m : object.metadata.entrySet()) {
            h.set("x-amz-meta-" + m.getKey(), m.getValue());
        }
        h.set("Content-Type", object.contentType);
        if (headOnly) {
            h.set("Content-Length", String.valueOf(object.data.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            send(exchange, 200, null, object.data);
        }
    }

    private static void sendObsError(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>stand-in</RequestId></Error>";
        send(exchange, status, "application/xml", "HEAD".equals(exchange.getRequestMethod()) ? null : xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
