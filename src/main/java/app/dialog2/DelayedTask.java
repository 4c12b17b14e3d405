/*
 * Runs one action after a fixed delay on a Timer's background thread. Each new schedule cancels
 * the task still pending, so only the latest request fires. Actions run on the Timer thread, not
 * the main thread.
 */
package app.dialog2;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedTask {
    public Timer timer = new Timer();
    public long delayMillis;
    public TimerTask pendingTask;

    public interface ScheduledAction {
        void onExpired();
    }

    public DelayedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void cancel() {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    /**
     * Starts the thread after the delay. A Thread can only be started once, so each call needs a
     * new, unstarted thread.
     */
    public void scheduleThread(final Thread thread) {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        pendingTask = new TimerTask() {
            @Override
            public void run() {
                thread.start();
            }
        };
        timer.schedule(pendingTask, delayMillis);
    }

    public void execute(final ScheduledAction delayedStopAction) {
        if (pendingTask != null) {
            pendingTask.cancel();
        }

        pendingTask = new TimerTask() {
            @Override
            public void run() {
                delayedStopAction.onExpired();
            }
        };
        timer.schedule(pendingTask, delayMillis);
    }
}
