/*
 * Glide URL model whose equality also compares request headers: two instances match only when
 * their cache keys are equal and headersEqual finds no difference between their header maps.
 * hashCode mixes the cache key's hash with each non-null header value and keeps the result in
 * cachedHash.
 */
package app.image.transform;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;
import java.util.Map;

public class HeaderUrl extends GlideUrl {


    // Returns true when the two header maps differ
    public static boolean headersEqual(Map<String, String> headers1, Map<String, String> headers2) {

        // Both maps absent counts as no difference; only one absent counts as a difference.
        if (headers1 == null && headers2 == null) return false;
        if (headers1 == null || headers2 == null) return true;
        if (headers1.size() != headers2.size()) return true;

        for (Map.Entry<String, String> e : headers1.entrySet()) {
            String value1 = e.getValue() == null ? "" : e.getValue();
            // A null value and a key missing from headers2 both become "", so they compare as
            // equal.
            String value2 = headers2.get(e.getKey()) == null ? "" : headers2.get(e.getKey());
            if (!value1.equals(value2)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideUrl) {
            GlideUrl other = (GlideUrl) o;
            String stringUrl = getCacheKey();
            String otherStringUrl = other.getCacheKey();
            // headersEqual returns true on a difference, hence the negation here.
            return stringUrl.equals(otherStringUrl)
                    && !headersEqual(getHeaders(), other.getHeaders());
        }
        return false;
    }

    public int cachedHash;

    @Override
    public int hashCode() {
        // Zero doubles as "not yet computed", so a hash that really is 0 is recomputed on every
        // call.
        if (cachedHash == 0) {
            cachedHash = getCacheKey().hashCode() ;
            if (getHeaders() != null) {
                for (String key : getHeaders().keySet()) {
                    if (getHeaders().get(key) != null) {
                        // Header keys do not enter the hash, only the non-null values.
                        cachedHash = 31 * cachedHash + getHeaders().get(key).hashCode();
                    }
                }
            }
        }
        return cachedHash;
    }

    public HeaderUrl(URL url) {
        super(url);
    }

    public HeaderUrl(URL url, Headers map) {
        super(url, map);
    }

    public HeaderUrl(String url) {
        super(url);
    }

    public HeaderUrl(String url, Headers headers) {
        super(url, headers);
    }
}
