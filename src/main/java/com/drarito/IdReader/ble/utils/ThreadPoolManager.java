package com.drarito.IdReader.ble.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads. Tasks block (polls, sleeps, waits on other tasks), so the pool
 * grows as needed instead of queueing; its threads are daemons and do not keep the process alive.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager mInstance;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ThreadPoolManager");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized ThreadPoolManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPoolManager();
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
