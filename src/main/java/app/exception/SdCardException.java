/*
 * Checked exception for storage errors, with constructors for a message, a cause, or both.
 */
package app.exception;

public class SdCardException extends Exception {
    private static final long serialVersionUID = 178946465L;

    public SdCardException() {
    }

    /**
     * Returns a new instance whose message points to storage availability and the runtime write
     * permission.
     */
    public static SdCardException NOT_AVAILABLE() {
        return new SdCardException("SDCard isn't available, please check SD card and permission: WRITE_EXTERNAL_STORAGE, " +
                "and you must pay attention to Android6.0 RunTime Permissions!");
    }

    public SdCardException(String message) {
        super(message);
    }

    public SdCardException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdCardException(Throwable cause) {
        super(cause);
    }
}
