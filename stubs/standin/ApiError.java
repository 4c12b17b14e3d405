// Part of the stand-in for the app's backend server (which does not exist here): an error answer,
// sent as HTTP status with the body {"code": n, "message": "..."}.
package standin;

public class ApiError extends RuntimeException {
    public final int status;
    public final int code;

    public ApiError(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public ApiError(int status, String message) {
        this(status, status, message);
    }
}
