package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmevik.module_main.bean.UserBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import app.network.ServerSetting;
import app.prefs.SpUtils;

/**
 * A test class that runs against the backend stand-in: the server starts before the class's tests
 * (each class runs in a JVM of its own) and the app's hosts point at it; it stops after them.
 */
public abstract class StandInTest {
    public static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = new StandInServer();
        server.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in the guest of that device on the stand-in and stores what LoginViewModel stores. */
    public static UserBean signIn(String deviceId) {
        JsonObject login = server.signInGuest(deviceId);
        JsonObject auth = login.getAsJsonObject("auth");
        UserBean user = new Gson().fromJson(login.get("user"), UserBean.class);
        SpUtils.put("user_is_login", true);
        SpUtils.put("user_token_type", auth.get("token_type").getAsString());
        SpUtils.put("access_token", auth.get("access_token").getAsString());
        SpUtils.put("user_token", auth.get("token").getAsString());
        SpUtils.put("user_info_bean", user);
        return user;
    }
}
