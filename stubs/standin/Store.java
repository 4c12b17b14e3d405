// Part of the stand-in for the app's backend server and its object storage (neither exists here):
// the data kept in memory while the server runs. Records are JSON objects in named tables, with
// the field names of the app's beans; stored objects are bytes under bucket and key. start() fills
// it from the seed catalogue in stubs/standin/seed/; tests may add records, objects and purchase
// tokens of their own through the public methods.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class Store {
    /** Seed data files, read from the class path (standin/seed/...) or from this folder. */
    public static final String SEED_PROPERTY = "standin.seed";
    public static final String SEED_DIR = "stubs/standin/seed";
    static final String[] SEED_FILES = {"config.json", "covers.json", "templates.json", "materials.json", "vip.json"};

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Map<String, StoredObject>> buckets = new LinkedHashMap<>();
    private final Map<String, String> purchaseTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** One stored object of the object-storage stand-in. */
    public static final class StoredObject {
        public final byte[] data;
        public final String contentType;
        public final long lastModified;
        public final String etag;
        public final Map<String, String> metadata;

        StoredObject(byte[] data, String contentType, Map<String, String> metadata) {
            this.data = data;
            this.contentType = contentType == null ? "application/octet-stream" : contentType;
            this.lastModified = System.currentTimeMillis();
            this.etag = "\"" + md5(data) + "\"";
            this.metadata = metadata;
        }
    }

    // ---------------------------------------------------------------- tables

    /** The live list of a table (created empty on first use); lock the store to walk it. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a record; a record without "id" gets the next number of its table. Returns it. */
    public synchronized JsonObject insert(String table, JsonObject record) {
        int last = lastIds.getOrDefault(table, 0);
        if (record.has("id") && !record.get("id").isJsonNull()) {
            try {
                last = Math.max(last, record.get("id").getAsInt());
            } catch (RuntimeException notNumber) {
                // A non-numeric id does not move the counter.
            }
        } else {
            record.addProperty("id", ++last);
        }
        lastIds.put(table, last);
        table(table).add(record);
        return record;
    }

    /** The record of the table whose id (number or text) equals id, or null. */
    public synchronized JsonObject find(String table, Object id) {
        String want = String.valueOf(id);
        for (JsonObject o : table(table)) {
            if (o.has("id") && want.equals(o.get("id").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The records that match, in table order (a copy). */
    public synchronized List<JsonObject> select(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (filter.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized boolean remove(String table, JsonObject record) {
        return table(table).remove(record);
    }

    public synchronized int removeIf(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = table(table);
        int before = list.size();
        list.removeIf(filter);
        return before - list.size();
    }

    // ---------------------------------------------------------------- users and tokens

    /** Issues a new access token for the user. */
    public synchronized String issueToken(int userId) {
        String token = randomHex(20);
        tokens.put(token, userId);
        return token;
    }

    public synchronized JsonObject userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : find("users", id);
    }

    public synchronized void revokeTokens(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    // ---------------------------------------------------------------- purchases

    /**
     * Registers a purchase token as paid for the product: only a token registered here (by a
     * test's own call) passes pay/googlePayPurchaseVerify, and each one once.
     */
    public synchronized void registerPurchaseToken(String purchaseToken, String productId) {
        purchaseTokens.put(purchaseToken, productId);
    }

    /** Takes a registered token for the product away and returns true, or returns false. */
    synchronized boolean consumePurchaseToken(String purchaseToken, String productId) {
        String product = purchaseTokens.get(purchaseToken);
        if (product == null || !product.equals(productId)) {
            return false;
        }
        purchaseTokens.remove(purchaseToken);
        return true;
    }

    // ---------------------------------------------------------------- objects

    public synchronized void putObject(String bucket, String key, byte[] data, String contentType, Map<String, String> metadata) {
        buckets.computeIfAbsent(bucket, b -> new LinkedHashMap<>()).put(key, new StoredObject(data, contentType, metadata));
    }

    public synchronized StoredObject getObject(String bucket, String key) {
        Map<String, StoredObject> objects = buckets.get(bucket);
        return objects == null ? null : objects.get(key);
    }

    public synchronized boolean deleteObject(String bucket, String key) {
        Map<String, StoredObject> objects = buckets.get(bucket);
        return objects != null && objects.remove(key) != null;
    }

    public synchronized boolean hasBucket(String bucket) {
        return buckets.containsKey(bucket);
    }

    public synchronized void createBucket(String bucket) {
        buckets.computeIfAbsent(bucket, b -> new LinkedHashMap<>());
    }

    /** The object of that key in the first bucket that holds one (public URLs lose the bucket host). */
    public synchronized StoredObject findObject(String key) {
        for (Map<String, StoredObject> objects : buckets.values()) {
            StoredObject o = objects.get(key);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    /** The keys stored in the bucket, in the order they were stored. */
    public synchronized List<String> keys(String bucket) {
        Map<String, StoredObject> objects = buckets.get(bucket);
        return objects == null ? new ArrayList<>() : new ArrayList<>(objects.keySet());
    }

    // ---------------------------------------------------------------- seed

    /**
     * Loads the seed catalogue: each file's top-level arrays become tables ("_"-prefixed keys are
     * comments), and every file under seed/objects/<bucket>/ becomes an object of that bucket.
     */
    public synchronized void loadSeed() {
        for (String file : SEED_FILES) {
            JsonElement json = JsonParser.parseString(readSeedText(file));
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (e.getKey().startsWith("_") || !e.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    insert(e.getKey(), item.getAsJsonObject().deepCopy());
                }
            }
        }
        Path objects = seedDir().resolve("objects");
        if (Files.isDirectory(objects)) {
            try (Stream<Path> files = Files.walk(objects)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    Path rel = objects.relativize(f);
                    String bucket = rel.getName(0).toString();
                    String key = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                    putObject(bucket, key, Files.readAllBytes(f), contentTypeOf(key), new HashMap<>());
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read seed objects in " + objects, e);
            }
        }
    }

    static Path seedDir() {
        return Paths.get(System.getProperty(SEED_PROPERTY, SEED_DIR));
    }

    private static String readSeedText(String file) {
        try {
            InputStream in = Store.class.getResourceAsStream("/standin/seed/" + file);
            if (in == null) {
                return new String(Files.readAllBytes(seedDir().resolve(file)), StandardCharsets.UTF_8);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[8192];
                int n;
                while ((n = r.read(buf)) > 0) {
                    sb.append(buf, 0, n);
                }
                return sb.toString();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + file + " (set -D" + SEED_PROPERTY
                    + "=<folder> when not run from the project folder)", e);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A page of items in the shape the list beans read: current_page, last_page, per_page, total, data. */
    public static JsonObject page(List<JsonObject> items, int page, int perPage) {
        int size = Math.max(1, perPage);
        int lastPage = Math.max(1, (items.size() + size - 1) / size);
        int current = Math.max(1, page);
        JsonArray data = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) {
            data.add(items.get(i).deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("current_page", current);
        out.addProperty("last_page", lastPage);
        out.addProperty("per_page", size);
        out.addProperty("total", items.size());
        out.add("data", data);
        return out;
    }

    /** {"data": [items]} */
    public static JsonObject dataOf(List<JsonObject> items) {
        JsonArray data = new JsonArray();
        for (JsonObject o : items) {
            data.add(o.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentTypeOf(String key) {
        String k = key.toLowerCase(Locale.US);
        if (k.endsWith(".png")) {
            return "image/png";
        } else if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (k.endsWith(".json")) {
            return "application/json";
        } else if (k.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
