/*
 * Runs each runnable on one shared cached pool, which reuses idle threads and creates new ones
 * when all are busy.
 */
package com.cyravel.android.inpno.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class ThreadPoolUtil {

    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    public static void executeCachedThread(Runnable runnable) {
        CACHED.execute(runnable);
    }
}
