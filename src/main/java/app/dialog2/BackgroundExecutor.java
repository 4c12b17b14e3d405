/*
 * Wraps one lazily created thread pool that runs submitted Runnables off the calling thread. Its
 * threads are named "Thread #1", "Thread #2" and so on.
 */
package app.dialog2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.NonNull;

/**
 * 后台任务执行器（单例）
 */
public final class BackgroundExecutor {
    public final ExecutorService executorService;

    public BackgroundExecutor() {
        ThreadFactory threadFactory = new ThreadFactory()
        {
            public final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull final Runnable r) {
                return new Thread(r, "Thread #" + mCount.getAndIncrement());
            }
        };
        // With no core threads and an unbounded queue, ThreadPoolExecutor starts a thread only
        // when none is running. Tasks therefore run one after another on a single worker that ends
        // after 60 s idle, and the Integer.MAX_VALUE maximum is never reached.
        executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), threadFactory);
    }

    /**
     * The holder class is initialised on first access, so INSTANCE is built once, lazily, under
     * the JVM's class-initialisation locking.
     */
    public static final class InstanceHolder {
        public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

        public static BackgroundExecutor getInstance() {
            return INSTANCE;
        }
    }

    public static BackgroundExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void execute(Runnable runnable) {
        // After shutdown the task is dropped silently rather than rejected.
        if (!executorService.isShutdown()) {
            executorService.execute(runnable);
        }
    }
}
