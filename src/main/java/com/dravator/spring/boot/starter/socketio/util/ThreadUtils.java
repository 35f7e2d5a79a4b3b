/*
 * Runs observation tasks off the caller's thread, on one static pool of eight fixed workers used
 * by the connect, disconnect and event listeners.
 */
package com.dravator.spring.boot.starter.socketio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ThreadUtils {
    private static final Logger log = LogManager.getLogger(ThreadUtils.class);
    /**
     * A fixed pool queues extra tasks in an unbounded queue, so bursts wait rather than being
     * rejected.
     */
    private static ExecutorService observationExecutorService = Executors.newFixedThreadPool(8);

    public static void asyncObservations(Runnable runnable) {
        // execute can still throw, for example if the pool has been shut down. The task is then
        // dropped and only logged.
        try {
            observationExecutorService.execute(runnable);
        } catch (Throwable throwable) {
            log.error("ThreadUtils-asyncObservations error {} ", throwable.getMessage(), throwable);
        }
    }
}
