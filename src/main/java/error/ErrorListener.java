package error;

/**
 * The global API-error hook. Returns true when it has handled the error, false to leave it to the
 * default handling.
 */
public interface ErrorListener {
    boolean onError(int code, String msg);
}
