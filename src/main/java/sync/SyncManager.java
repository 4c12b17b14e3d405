package sync;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Started by MainActivity each time the network comes back and stopped when MainActivity ends.
 * Nothing in the sources says what it syncs, so it only keeps the activity (weakly) while running.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    private WeakReference<Activity> activity;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public synchronized void stop() {
        activity = null;
    }
}
