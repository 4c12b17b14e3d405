package app.network;

/**
 * An API error, posted on the EventBus by JsonCallback when the ErrorHandler's listener leaves the
 * error to the default handling. code is the server's error code, or the HTTP status when the body
 * has none, or -1 when no response arrived.
 */
public class ApiResult {
    private final int code;
    private final String message;

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * The server's message, the raw body, the HTTP reason phrase or the exception's message.
     */
    public String getMessage() {
        return message;
    }
}
