package app.util2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The activities alive in the process, in creation order; App adds and removes them from its
 * lifecycle callbacks.
 */
public class ActivityStack {
    public static ActivityStack instance;
    public final Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Stack<Activity> getActivities() {
        // This is the live stack, not a copy, so it changes as activities come and go.
        return activities;
    }

    /**
     * The most recently created activity of the class, or null.
     */
    public synchronized Activity findActivity(Class<?> cls) {
        // The search runs from the top, so the newest instance wins. Only the exact class matches;
        // subclasses do not count.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(cls)) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * Finishes the activities above the newest one of the class; that one stays. With none of the
     * class alive, nothing is finished.
     */
    public synchronized void finishToActivity(Class<?> cls) {
        // Without this check, the loop below would collect every activity and finish them all.
        if (findActivity(cls) == null) {
            return;
        }
        List<Activity> above = new ArrayList<>();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                break;
            }
            above.add(activity);
        }
        // The activities are collected first and finished afterwards, so the stack does not change
        // while it is being walked.
        for (Activity activity : above) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public synchronized void finishAll() {
        // The stack is copied and cleared first, so a later removeActivity for these activities
        // finds nothing to remove.
        List<Activity> all = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : all) {
            // Activities that are already finishing are not finished a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
