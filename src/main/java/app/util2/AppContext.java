package app.util2;

import android.content.Context;

/**
 * Holds the application context for helpers that are called without one.
 */
public class AppContext {
    public static AppContext instance;
    public static Context context;

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public void setContext(Context ctx) {
        // The application context is kept rather than the given one, so no Activity is held past
        // its life. The given context serves only while no application context exists.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        // This is null until setContext has run.
        return context;
    }
}
