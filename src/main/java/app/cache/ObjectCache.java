/*
 * Caches arbitrary objects as serialized bytes in the cache table. save overwrites any entry with
 * the same key through the DAO's replace strategy. load deserializes the entry, or yields null
 * when nothing is stored.
 */
package app.cache;

import app.serial.SerializeUtils;

public class ObjectCache {

    public static <T> void save(String key, T body) {
        CacheEntry cache;
        cache = new CacheEntry();
        cache.key = key;
        cache.data = SerializeUtils.serialize(body);
        AppDatabase.getInstance().cacheDao().insert(cache);
    }

    /**
     * Room deletes by primary key, so only key matters here; the serialized model is not compared.
     */
    public static <T> void remove(String key, T model) {
        CacheEntry cache;
        cache = new CacheEntry();
        cache.key = key;
        cache.data = SerializeUtils.serialize(model);
        AppDatabase.getInstance().cacheDao().delete(cache);
    }

    /**
     * Returns a plain Object that callers must cast. It is null when the key is absent or the
     * entry has no data.
     */
    public static Object load(String key) {
        CacheEntry cache = AppDatabase.getInstance().cacheDao().findByKey(key);
        if (cache != null && cache.data != null) {
            return SerializeUtils.deserialize(cache.data);
        }
        return null;
    }

}
