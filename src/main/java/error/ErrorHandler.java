package error;

/**
 * Holds the one global ErrorListener; JsonCallback hands every failed request to it.
 */
public class ErrorHandler {
    private static volatile ErrorListener listener;

    public static void setListener(ErrorListener errorListener) {
        listener = errorListener;
    }

    /** False when no listener is set or the listener leaves the error to the default handling. */
    public static boolean handle(int code, String msg) {
        ErrorListener current = listener;
        return current != null && current.onError(code, msg);
    }
}
