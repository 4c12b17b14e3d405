package bridge;

/**
 * The native side of the web pages' JS bridge (JSBridgeCore): messages from the page arrive in
 * onJsMessage, sendToWeb hands a message back to the page.
 */
public interface JsBridge {
    /**
     * Called on the main thread with every message JsBridgeHandler does not turn into an event.
     */
    void onJsMessage(String msg);

    void sendToWeb(String msg);
}
