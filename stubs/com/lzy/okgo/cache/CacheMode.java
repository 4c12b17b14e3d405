// Replaces OkGo 3's com.lzy.okgo.cache.CacheMode (com.lzy.net:okgo, served by no registry): the
// cache modes the code asks for.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Only the network; nothing is cached. The default of every request. */
    NO_CACHE,
    /**
     * The network first; each successful body is kept under the request's cache key, and when the
     * request fails the kept body is served through onCacheSuccess instead of onError.
     */
    REQUEST_FAILED_READ_CACHE
}
