package sync;

import android.app.Activity;

import com.valmevik.module_main.ui.activity.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Started by MainActivity each time the network comes back and stopped when MainActivity ends.
 * For a signed-in user it does what waited for the network, as the home screen does at start: a
 * kept purchase verification is sent again, the user's info and the book list are refreshed.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    private WeakReference<Activity> activity;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Activity activity) {
        this.activity = new WeakReference<>(activity);
        if (activity instanceof MainActivity && ((MainActivity) activity).isLoggedIn()) {
            ((MainActivity) activity).verifyKeptPurchaseAndRefreshUser();
            ((MainActivity) activity).refreshBookList(true);
        }
    }

    public synchronized void stop() {
        activity = null;
    }
}
