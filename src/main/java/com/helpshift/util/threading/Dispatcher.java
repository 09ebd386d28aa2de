package com.helpshift.util.threading;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the support component's work in order on one background thread.
 */
public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    private volatile Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Returns once every task posted before this call has run. On the dispatcher's own thread it
     * returns at once, since waiting there would never end.
     */
    public void awaitPendingTasks() {
        if (Thread.currentThread() == thread) return;
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // The empty task cannot fail.
        }
    }

    public void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the task on the calling thread once every task posted before it has run, so it sees
     * their results and can touch the caller's views.
     */
    public void runSync(Runnable runnable) {
        awaitPendingTasks();
        runnable.run();
    }
}
