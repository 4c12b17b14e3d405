/*
 * Holds one static, bounded thread pool sized from the CPU count, reached through a lazily created
 * singleton whose execute method submits tasks to it. Threads are named "Thread #1", "Thread #2"
 * and so on.
 */
package app.util2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.NonNull;

/**
 * 线程池工具类（单例）
 */
public final class ThreadPoolUtils {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(32);
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "Thread #" + mCount.getAndIncrement());
        }
    };
    /**
     * Up to CORE_POOL_SIZE threads start first, and further tasks queue until 32 are waiting.
     * After that, extra threads start up to MAXIMUM_POOL_SIZE, and beyond that the default policy
     * throws RejectedExecutionException. On 4 CPUs that gives 5 core and 9 maximum threads; the
     * extra threads end after 3 s idle.
     */
    public static final ExecutorService threadPoolExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 3, TimeUnit.SECONDS,
            workQueue, threadFactory);

    public static final class InstanceHolder {
        public static final ThreadPoolUtils INSTANCE = new ThreadPoolUtils();

        public static ThreadPoolUtils getInstance() {
            return INSTANCE;
        }
    }

    public ThreadPoolUtils() {
    }

    public static ThreadPoolUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    public void execute(Runnable runnable) {
        // Once the pool is shut down, tasks are dropped silently.
        if (!threadPoolExecutor.isShutdown()) {
            threadPoolExecutor.execute(runnable);
        }
    }
}
