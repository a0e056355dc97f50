package com.baidu.ugc.aiphoto;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that names its threads "AsyncTask #n" with an increasing number
 */
final class AsyncTaskThreadFactory
        implements ThreadFactory {

    /**
     * Starts at 1. getAndIncrement is atomic, so threads created concurrently still get distinct
     * numbers.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
    }

}
