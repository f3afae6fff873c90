// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: runs a task on a worker thread and reports how it ended.
package com.talnero.easysdk.base.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public interface Task2 {
        void execute() throws Exception;

        /** Called after execute with its exception, or null when it ran through. */
        void callback(Exception exception);
    }

    public static void execute(final Task2 task) {
        POOL.execute(() -> {
            Exception failure = null;
            try {
                task.execute();
            } catch (Exception e) {
                failure = e;
            }
            task.callback(failure);
        });
    }
}
