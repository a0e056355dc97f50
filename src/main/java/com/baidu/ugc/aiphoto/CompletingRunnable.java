package com.baidu.ugc.aiphoto;

/**
 * Runs the wrapped runnable, then lets the executor schedule the next one
 */
class CompletingRunnable implements Runnable {

    final AlbumAsyncTask.SerialExecutor executor;
    final Runnable runnable;

    CompletingRunnable(AlbumAsyncTask.SerialExecutor executor, Runnable r) {
        this.executor = executor;
        this.runnable = r;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
