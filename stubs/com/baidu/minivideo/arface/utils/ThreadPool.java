package com.baidu.minivideo.arface.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Stand-in for the AR SDK's shared thread pool: io() runs tasks on background threads. */
public class ThreadPool {
    private static final ExecutorService IO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool-io");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Executor io() {
        return IO;
    }
}
