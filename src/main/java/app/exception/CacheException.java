/*
 * Checked exception for cache lookups; both factories put the given cache key into the message.
 */
package app.exception;

public class CacheException extends Exception {
    private static final long serialVersionUID = 845628123701073013L;

    public CacheException(String message) {
        super(message);
    }


    /**
     * Used when the server answers 304 but no usable cached entry exists for the key.
     */
    public static CacheException NON_AND_304(String k) {
        return new CacheException("the http response code is 304, but the cache with cacheKey = " + k + " is null or expired!");
    }

    public static CacheException NON_OR_EXPIRE(String k) {
        return new CacheException("cacheKey = " + k + " ,can't find cache by cacheKey, or cache has expired!");
    }

}
