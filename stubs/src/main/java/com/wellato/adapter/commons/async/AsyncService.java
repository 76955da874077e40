/* Stands in for the adapter host's API: runs adapter work on the host's worker threads. */
package com.wellato.adapter.commons.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AsyncService {

    private static final AsyncService INSTANCE = new AsyncService();

    private final Worker worker = new Worker();

    private AsyncService() {
    }

    public static AsyncService getInstance() {
        return INSTANCE;
    }

    public Worker getWorker() {
        return worker;
    }

    public static final class Worker {

        // Daemon threads, so unfinished work does not keep the JVM alive.
        private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "adapter-worker");
            thread.setDaemon(true);
            return thread;
        });

        public <T> Future<T> executeCallableForFutureTask(Callable<T> task) {
            return pool.submit(task);
        }
    }
}
