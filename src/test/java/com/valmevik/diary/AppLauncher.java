package com.valmevik.diary;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import app.network.ServerSetting;
import standin.StandInServer;

/**
 * Starts the app: the server stand-in, then AppHost under Robolectric, which starts the manifest's
 * launcher activity, prints the screen it reaches and draws it to target/start.png.
 * Argument: the stand-in's port (default: a free one).
 */
public class AppLauncher {
    public static void main(String[] args) {
        StandInServer server = new StandInServer();
        // Port 0 lets the server pick any free port. A non-numeric argument throws
        // NumberFormatException before anything starts.
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // This must be set before AppHost runs, so the app already finds the server's address when
        // it starts.
        System.setProperty(ServerSetting.PROPERTY, server.address());
        System.out.println("stand-in server on http://" + server.address());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("requests served: " + server.requestLog());
        System.out.println(result.wasSuccessful() ? "app started" : "app failed");
        // The server stops before the exit below, which would otherwise cut it off.
        server.stop();
        // Robolectric leaves non-daemon threads behind: without exit, exec:java would wait forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
