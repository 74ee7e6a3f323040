/*
 * Runs background work in sequence: one daemon thread takes tasks from an unbounded queue in the
 * order they were given.
 */
package com.galmetix.sdk.library.core.walker.async;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one at a time, in order, on a background thread.
 */
public final class TaskRunner {
    /**
     * Core and maximum size 1 make tasks run one after another. The daemon thread does not keep
     * the process alive.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "TaskRunner");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Drops the task if it has not started yet. */
    public void remove(Runnable task) {
        // ThreadPoolExecutor.remove only takes out a task still waiting in the queue. A task that
        // is running or done is left alone, and the boolean result is ignored.
        executor.remove(task);
    }
}
