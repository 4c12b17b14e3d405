/*
 * Per-request option holder in which enabled starts true unless a caller clears it.
 */
package app.request;

public class RequestOptions {
    public boolean enabled = true;
}
