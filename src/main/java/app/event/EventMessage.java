package app.event;

/**
 * EventBus message that carries a code and an optional payload. Codes are grouped by range:
 * 0-5 material chosen in a list (text, background, word art, brush, font, cut image), 25x user
 * and profile, 273 config refresh, 51x books and covers, 1024-1028 stickers, 128x web page.
 */
public class EventMessage {

    public final int code;
    public final Object data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unchecked cast. A wrong T fails only where the caller uses the result, with
     * ClassCastException. It is null when no payload was given.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }
}
