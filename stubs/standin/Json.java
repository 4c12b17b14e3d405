// Part of the stand-in for the app's backend server (which does not exist here): small helpers to
// build and read the JSON records.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Json {
    private Json() {
    }

    /** An object of key, value pairs; values are numbers, booleans, strings, JSON elements or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], value(kv[i + 1]));
        }
        return o;
    }

    static JsonElement value(Object v) {
        if (v == null) {
            return com.google.gson.JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o.deepCopy());
        }
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException notNumber) {
            return 0;
        }
    }

    static boolean isTrue(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return false;
        }
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : num(o, key) != 0;
    }

    /** Parses a param that holds a JSON value (array or object). */
    static JsonElement parse(String text, String name) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new ApiError(422, "The " + name + " must be valid JSON.");
        }
    }

    /** Sets the value of a param the caller sent: a number when it is one, else the text. */
    static void setParam(JsonObject o, String key, String v) {
        if (v != null && v.matches("-?(0|[1-9]\\d{0,8})")) {
            o.addProperty(key, Integer.parseInt(v));
        } else {
            o.addProperty(key, v);
        }
    }

    static List<JsonObject> sorted(List<JsonObject> items, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(order);
        return out;
    }
}
