/*
 * Checked exception for breakpoint-file problems; each static factory returns a new instance with
 * a fixed message for an expired file, a missing file or an unknown cause.
 */
package app.exception;

public class BreakpointException extends Exception {
    private static final long serialVersionUID = -8641198158155821498L;

    public BreakpointException(String message) {
        super(message);
    }

    public static BreakpointException BREAKPOINT_EXPIRED() {
        return new BreakpointException("breakpoint file has expired!");
    }

    public static BreakpointException BREAKPOINT_NOT_EXIST() {
        return new BreakpointException("breakpoint file does not exist!");
    }

    public static BreakpointException UNKNOWN() {
        return new BreakpointException("unknown exception!");
    }
}
