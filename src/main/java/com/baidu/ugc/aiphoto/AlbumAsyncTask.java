package com.baidu.ugc.aiphoto;

import android.os.AsyncTask;

import com.baidu.ugc.utils.SafeHandler;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The album scan's own AsyncTask: doInBackground runs on the given executor through
 * AlbumWorkerCallable, and the task is marked FINISHED on the main thread once it has returned.
 */
public abstract class AlbumAsyncTask<Params, Progress, Result> {

    private static final ExecutorService THREAD_POOL_EXECUTOR =
            Executors.newCachedThreadPool(new AsyncTaskThreadFactory());

    final AtomicBoolean taskInvoked = new AtomicBoolean();
    final AtomicBoolean cancelled = new AtomicBoolean();
    private final WorkerCallable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;
    private volatile AsyncTask.Status mStatus = AsyncTask.Status.PENDING;

    @SuppressWarnings("unchecked")
    public AlbumAsyncTask() {
        mWorker = new AlbumWorkerCallable(this);
        mFuture = new FutureTask<>(mWorker);
    }

    protected abstract Result doInBackground(Params... params);

    public final AsyncTask.Status getStatus() {
        return mStatus;
    }

    /** Runs the task once on exec; a second call throws, as AsyncTask's does. */
    @SafeVarargs
    public final AlbumAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        switch (StatusSwitchMap.CASE_BY_ORDINAL[mStatus.ordinal()]) {
            case 1:
                throw new IllegalStateException("Cannot execute task: the task is already running.");
            case 2:
                throw new IllegalStateException("Cannot execute task: the task has already been executed");
            default:
                break;
        }
        mStatus = AsyncTask.Status.RUNNING;
        mWorker.params = params;
        exec.execute(mFuture);
        return this;
    }

    /** Posts the end of the task to the main thread, where it becomes FINISHED. */
    static void postFinish(final AlbumAsyncTask task, Object result) {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                task.mStatus = AsyncTask.Status.FINISHED;
            }
        });
    }

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /** Runs the runnables given to it one at a time, in order, on the task thread pool. */
    static class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        private Runnable mActive;

        @Override
        public synchronized void execute(Runnable r) {
            mTasks.offer(new CompletingRunnable(this, r));
            if (mActive == null) {
                scheduleNext();
            }
        }

        synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
}
