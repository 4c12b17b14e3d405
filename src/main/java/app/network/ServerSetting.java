package app.network;

import okhttp3.HttpUrl;

/**
 * The one setting that sends the app's hosts to the server stand-in on this machine.
 * <p>
 * The app names placeholder hosts under the reserved ".example" domain (api.journal-app.example,
 * api.example, diary.example, the cdn hosts and others), the object-storage hosts under
 * ".example.com" (LocalPaths) and diary.valmevik.cn. Every request to one
 * of them goes to http://ADDRESS with its path and query unchanged, where ADDRESS is the Java system
 * property {@code diary.server} ("host:port", default "127.0.0.1:8760"), read here and nowhere
 * else, on each request.
 */
public final class ServerSetting {
    public static final String PROPERTY = "diary.server";
    public static final String DEFAULT_ADDRESS = "127.0.0.1:8760";

    private ServerSetting() {
    }

    public static String address() {
        // Read on every call, so a changed property applies from the next request.
        return System.getProperty(PROPERTY, DEFAULT_ADDRESS);
    }

    public static boolean isAppHost(String host) {
        // Suffix test: "api.example" and "cdn.example.com" match, while "example.com" itself does
        // not.
        return host.endsWith(".example") || host.endsWith(".example.com") || host.equals("diary.valmevik.cn");
    }

    /** The URL as sent to the stand-in, or the URL itself when its host is not one of the app's. */
    public static HttpUrl redirect(HttpUrl url) {
        if (!isAppHost(url.host())) {
            return url;
        }
        String address = address();
        // Without a colon the address is a bare host on port 80. A non-numeric port throws
        // NumberFormatException.
        int colon = address.lastIndexOf(':');
        return url.newBuilder()
                .scheme("http")
                .host(colon < 0 ? address : address.substring(0, colon))
                .port(colon < 0 ? 80 : Integer.parseInt(address.substring(colon + 1)))
                .build();
    }
}
