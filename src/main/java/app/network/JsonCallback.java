package app.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import net.sydalor.CallResult;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import app.prefs.SpUtils;
import app.util.Logger;
import error.ErrorHandler;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the given params with the request (GET and DELETE in the query, POST and PUT as a form),
 * with the signed-in user's token, and parses a successful body with Gson into T.
 * <p>
 * A response whose HTTP status is not 2xx is an error: its body may be
 * {"code": number, "message": text}, and the error's message then holds the code and the text (the
 * code checks it for "10004"). Every error (HTTP, parse or network) reaches onError; there the
 * ErrorHandler's listener sees it first, and unless it handles it, an ApiResult is posted on the
 * EventBus.
 */
public class JsonCallback<T> extends AbsCallback<T> {
    /**
     * Gson instances are thread-safe, so one is shared by all callbacks.
     */
    private static final Gson GSON = new Gson();

    private final Map<String, ?> params;
    private final Type type;

    public JsonCallback(Map<String, ?> params, Class<T> clazz) {
        this.params = params;
        this.type = clazz;
    }

    /**
     * For generic results, such as a TypeToken's type, which a Class cannot express.
     */
    public JsonCallback(Map<String, ?> params, Type type) {
        this.params = params;
        this.type = type;
    }

    @Override
    public void onStart(Request<T> request) {
        // LinkedHashMap keeps the caller's order. Null values stay null; others become text via
        // String.valueOf.
        Map<String, String> values = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                values.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        request.params(values);
        // Login stores the token type and the access token; they go as "Authorization: <type> <token>".
        String token = SpUtils.getString("access_token", "");
        if (!TextUtils.isEmpty(token)) {
            // trim() drops the leading space when no token type was stored, leaving only the
            // token.
            request.headers("Authorization", (SpUtils.getString("user_token_type", "") + " " + token).trim());
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // The body can be read only once, so its text is taken here and used by both branches.
        String text = body == null ? "" : body.string();
        if (!response.isSuccessful()) {
            int code = response.code();
            // Fallback when the body is not a JSON object: the body text, or the HTTP reason
            // phrase when it is empty.
            String message = TextUtils.isEmpty(text) ? response.message() : text;
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    if (object.has("code")) {
                        // A non-numeric code throws a RuntimeException and lands in the catch
                        // below. The HTTP status and fallback message then stay.
                        code = object.get("code").getAsInt();
                    }
                    if (object.has("message")) {
                        message = object.get("message").getAsString();
                    }
                }
            } catch (RuntimeException notJson) {
                // A body that is not JSON stays the message as it is.
            }
            // Thrown so the failure reaches onError like any other error.
            throw new ApiException(code, message);
        }
        // An empty successful body makes Gson return null.
        return GSON.fromJson(text, type);
    }

    @Override
    public void onError(CallResult<T> response) {
        super.onError(response);
        Throwable error = response.getError();
        // ApiException carries the code parsed from the body; any other error takes the code
        // CallResult reports.
        int code = error instanceof ApiException ? ((ApiException) error).code : response.getCode();
        // String.valueOf turns a null exception message into "null".
        String msg = error instanceof ApiException ? ((ApiException) error).msg
                : error != null ? String.valueOf(error.getMessage()) : response.getMessage();
        Logger.error("request failed: " + (response.getCall() == null ? "" : response.getCall().request().url())
                + " code " + code + ": " + msg);
        if (!ErrorHandler.handle(code, msg)) {
            EventBus.getDefault().post(new ApiResult(code, msg));
        }
    }

    /** The server's answer to a request that failed: its code and message. */
    static final class ApiException extends IOException {
        final int code;
        final String msg;

        ApiException(int code, String msg) {
            // The exception's message is "code: text", e.g. "401: Unauthorized".
            super(code + ": " + msg);
            this.code = code;
            this.msg = msg;
        }
    }
}
