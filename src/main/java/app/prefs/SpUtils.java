/*
 * Wraps two SharedPreferences files behind static methods. Strings and the four primitive wrappers
 * go to FILE_NAME; any other value is encoded as a prefixed string in OBJECT_FILE_NAME. Each write
 * to one file removes the key from the other. get reads the object file first, so a key resolves
 * to whichever kind was written last. Every access goes through prefs(), which initialises lazily
 * from an application context when init was not called. The typed getters rely on get(key, def) to
 * convert the stored value to the type of def.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.valmevik.module_common.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.util.Logger;
import app.util2.AppContext;

/**
 * The app's preferences. Strings, booleans, ints, longs and floats are kept as they are; any other
 * object is kept in a second file, as Java serialization (Base64) or, for a class that is not
 * Serializable, as its class name and Gson text, so that it reads back after a restart. A key lives
 * in one of the two files at a time.
 */
public class SpUtils {
    public static final String FILE_NAME = "app_sp";
    public static final String OBJECT_FILE_NAME = "app_sp_object";
    public static final String SERIAL_PREFIX = "ser:";
    public static final String GSON_PREFIX = "gson:";

    /**
     * Static and shared by all callers. Both stay null until init runs, and prefs() checks for
     * that before every access.
     */
    public static SharedPreferences sp;
    public static SharedPreferences objectSp;
    public static SpUtils instance;
    public Context context;

    public SpUtils(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the first context passed is kept, and later calls return that same
     * object whatever their argument.
     */
    public static SpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        init(context);
    }

    /**
     * Synchronized so that concurrent lazy initialisations from prefs() do not interleave. Calling
     * it again replaces both handles with those of the given context.
     */
    public static synchronized void init(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        objectSp = context.getSharedPreferences(OBJECT_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isInitialized() {
        return sp != null && objectSp != null;
    }

    /**
     * Used before init: falls back to the application context that AppContext or BaseApplication
     * hold.
     */
    public static SharedPreferences prefs() {
        if (!isInitialized()) {
            Context context = AppContext.getContext() != null ? AppContext.getContext() : BaseApplication.appContext;
            if (context == null) {
                throw new IllegalStateException("SpUtils.init(Context) has not been called");
            }
            init(context);
        }
        return sp;
    }

    public static SharedPreferences objectPrefs() {
        // Called only so that both files get initialised; its return value is ignored.
        prefs();
        return objectSp;
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        // The editor is opened before the type check but applied only for the five plain kinds.
        // Any other value leaves through putObject without this editor being applied.
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Returns at once, because putObject writes the object file and clears the plain file
            // itself.
            putObject(key, value);
            return;
        }
        editor.apply();
        // Removes any older encoded value under the same key; otherwise get would return that one
        // ahead of this one.
        objectPrefs().edit().remove(key).apply();
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        // encode returns null when it fails. Then nothing is written, and any earlier value under
        // the key stays in place.
        String text = encode(value);
        if (text == null) {
            return;
        }
        objectPrefs().edit().putString(key, text).apply();
        prefs().edit().remove(key).apply();
    }

    /**
     * The stored value of any kind, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        // The object file wins. Stored text that no longer decodes gives null and does not fall
        // back to the plain file.
        String text = objectPrefs().getString(key, null);
        if (text != null) {
            return (T) decode(text);
        }
        // The value comes back in the wrapper type it was stored with: String, Boolean, Integer,
        // Long or Float.
        return (T) prefs().getAll().get(key);
    }

    public static <T> T getObject(String key) {
        return get(key);
    }

    /**
     * The stored value, or def when the key is absent or holds a value that does not fit def's
     * type. A stored string is parsed when def is a boolean or a number (server config values come
     * as strings).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = get(key);
        if (value == null) {
            return def;
        }
        // A null def accepts any value. Otherwise a value that is an instance of def's class is
        // returned as is, e.g. a stored Integer 3 with def 0 gives 3.
        if (def == null || def.getClass().isInstance(value)) {
            return (T) value;
        }
        try {
            if (value instanceof String) {
                // Trimmed, so " 42 " parses as 42. For a Boolean def, true or false in any case, 1
                // or 0 are accepted, and anything else gives def.
                String s = ((String) value).trim();
                if (def instanceof Boolean) {
                    if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                        return (T) Boolean.TRUE;
                    }
                    if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                        return (T) Boolean.FALSE;
                    }
                    return def;
                }
                if (def instanceof Integer) {
                    return (T) Integer.valueOf(s);
                }
                if (def instanceof Long) {
                    return (T) Long.valueOf(s);
                }
                if (def instanceof Float) {
                    return (T) Float.valueOf(s);
                }
            }
            // A String def turns a number or boolean into text, e.g. a stored Integer 5 with def
            // "" gives "5".
            if (def instanceof String && (value instanceof Number || value instanceof Boolean)) {
                return (T) String.valueOf(value);
            }
            // Converts between numeric kinds by narrowing or widening, e.g. a stored Float 2.7
            // read with an Integer def gives 2.
            if (value instanceof Number) {
                Number n = (Number) value;
                if (def instanceof Integer) {
                    return (T) Integer.valueOf(n.intValue());
                }
                if (def instanceof Long) {
                    return (T) Long.valueOf(n.longValue());
                }
                if (def instanceof Float) {
                    return (T) Float.valueOf(n.floatValue());
                }
            }
        } catch (NumberFormatException e) {
            // Unparseable text is logged with its key and the method falls through to def, e.g.
            // "abc" with def 0 gives 0.
            Logger.error("SpUtils " + key + ": " + e.getMessage());
        }
        return def;
    }

    public static <T> T getValue(String key, T def) {
        return get(key, def);
    }

    public static <T> T getOrDefault(String key, T def) {
        return get(key, def);
    }

    /**
     * The int def is boxed to Integer, so stored strings and other numbers are converted as in
     * get(key, def).
     */
    public static Integer getInt(String key, int def) {
        return get(key, def);
    }

    public static Boolean getBoolean(String key, Boolean def) {
        return get(key, def);
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static boolean contains(String key) {
        // Both files are checked because the key may live in either one.
        return prefs().contains(key) || objectPrefs().contains(key);
    }

    /**
     * Both files are cleared, so callers need not know which one holds the key.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
        objectPrefs().edit().remove(key).apply();
    }

    public static String encode(Object value) {
        try {
            // Serializable is tried first, so a class that both serialization and Gson could
            // handle is stored with Java serialization.
            if (value instanceof Serializable) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                // NO_WRAP keeps the Base64 on one line; decode reads it back with the same flag.
                return SERIAL_PREFIX + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            }
            // Class names contain no newline, so decode finds the class name before the first
            // newline and the JSON after it.
            return GSON_PREFIX + value.getClass().getName() + "\n" + new Gson().toJson(value);
        } catch (Exception e) {
            Logger.error("SpUtils cannot store " + value.getClass().getName() + ": " + e);
            return null;
        }
    }

    /**
     * Null when the text cannot be read back, e.g. after the class changed.
     */
    public static Object decode(String text) {
        try {
            if (text.startsWith(SERIAL_PREFIX)) {
                byte[] bytes = Base64.decode(text.substring(SERIAL_PREFIX.length()), Base64.NO_WRAP);
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            }
            if (text.startsWith(GSON_PREFIX)) {
                int newline = text.indexOf('\n');
                // The stored class name must still load; a renamed or removed class throws here,
                // and decode then returns null.
                Class<?> cls = Class.forName(text.substring(GSON_PREFIX.length(), newline));
                return new Gson().fromJson(text.substring(newline + 1), cls);
            }
        } catch (Exception e) {
            Logger.error("SpUtils cannot read a stored object: " + e);
        }
        // Text with neither prefix also ends here with null.
        return null;
    }
}
