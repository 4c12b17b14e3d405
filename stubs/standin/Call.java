// Part of the stand-in for the app's backend server (which does not exist here): one request as the
// handlers see it: method, path, path variables, params (query, and form or JSON body) and the
// signed-in user named by the "Authorization: <type> <token>" header.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {
    public final String method;
    /** The path without the leading "/", still URL-encoded. */
    public final String path;
    public final Map<String, String> vars = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    public final HttpExchange exchange;
    private final Store store;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod().toUpperCase();
        String p = exchange.getRequestURI().getRawPath();
        this.path = p.startsWith("/") ? p.substring(1) : p;
        this.body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (body.length > 0 && !isObjectRequest()) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } catch (RuntimeException notJson) {
                    // Not a JSON object: no params from the body.
                }
            } else {
                parseForm(text, params);
            }
        }
    }

    private boolean isObjectRequest() {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && (auth.startsWith("AWS ") || auth.startsWith("OBS "));
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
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

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String var(String name) {
        return vars.get(name);
    }

    public int varInt(String name) {
        return toInt(vars.get(name), name);
    }

    /** The param, or def when it is absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The param; a 422 error when it is absent or empty. */
    public String required(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError(422, "The " + name + " field is required.");
        }
        return v;
    }

    public int paramInt(String name, int def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : toInt(v, name);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    private static int toInt(String v, String name) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw new ApiError(422, "The " + name + " must be an integer.");
        }
    }

    /** The signed-in user, or null when the request carries no valid token. */
    public JsonObject user() {
        String auth = header("Authorization");
        if (auth == null) {
            return null;
        }
        String token = auth.trim();
        int space = token.lastIndexOf(' ');
        return store.userByToken(space < 0 ? token : token.substring(space + 1));
    }

    /** The signed-in user; a 401 error when there is none, error 257 when the user is disabled. */
    public JsonObject requireUser() {
        JsonObject user = user();
        if (user == null) {
            throw new ApiError(401, "Unauthenticated.");
        }
        if (Json.isTrue(user, "disabled")) {
            throw new ApiError(403, 257, "This account is disabled.");
        }
        return user;
    }

    /** Id of the signed-in user, or 0 when there is none. */
    public int userId() {
        JsonObject user = user();
        return user == null ? 0 : user.get("id").getAsInt();
    }
}
