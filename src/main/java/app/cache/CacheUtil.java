package app.cache;

/**
 * The text being typed in a text editor (page text sticker or note text), kept while the app runs
 * so that reopening the editor on empty text brings it back; editors clear it when the text is
 * used or the edit is left.
 */
public class CacheUtil {

    /**
     * Never null, because the setter turns null into "". It is static, so it lasts only while the
     * process runs.
     */
    public static String cachedText = "";

    public static void setCachedText(String text) {
        cachedText = text == null ? "" : text;
    }

    public static String getCachedText() {
        return cachedText;
    }
}
