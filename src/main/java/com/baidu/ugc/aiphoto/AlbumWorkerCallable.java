/*
 * Runs an AlbumAsyncTask's doInBackground on a worker thread at background priority, after marking
 * the task invoked. If it throws, the task is marked cancelled and the throwable is rethrown.
 * Either way postFinish runs with the result, which is null after a failure.
 */
package com.baidu.ugc.aiphoto;

import android.os.Binder;

/**
 * Album Worker Task
 */
class AlbumWorkerCallable extends AlbumAsyncTask.WorkerCallable {

    final AlbumAsyncTask task;

    AlbumWorkerCallable(AlbumAsyncTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.taskInvoked.set(true);
        Object result = null;
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            result = task.doInBackground(params);
            // Flushes pending Binder commands before the background call returns.
            Binder.flushPendingCommands();
        } catch (Throwable tr) {
            task.cancelled.set(true);
            throw tr;
        } finally {
            AlbumAsyncTask.postFinish(task, result);
        }
        return result;
    }
}
