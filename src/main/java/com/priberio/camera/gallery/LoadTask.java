/*
 * Runs a subclass's doInBackground on a pool thread and sends its result back through one static
 * TaskHandler as a message, which leads to finish choosing onPostExecute or onCancelled. The
 * constructor wraps a worker in a FutureTask. The worker marks the task invoked and posts its own
 * result. The future's done hook posts only when the worker never ran, for example after a cancel
 * before start. Each instance runs once: executeOnExecutor moves the status from PENDING to
 * RUNNING, and finish sets it to FINISHED.
 */
package com.priberio.camera.gallery;

import android.os.Process;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A background task: doInBackground runs on a pool thread, onPreExecute before it and
 * onPostExecute (or onCancelled) after it on the thread that first used the class, through
 * TaskHandler.
 */
abstract class LoadTask {

    /**
     * Threads are named "LoadTask #1", "LoadTask #2" and so on, from one counter shared by every
     * task.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "LoadTask #" + count.getAndIncrement());
        }
    };

    /**
     * There are 5 core threads, and the queue holds 10 waiting tasks. Extra threads, up to 128,
     * start only once that queue is full, so a 16th task arriving while 15 are busy or waiting
     * starts a sixth thread. Extra threads end after 1 second idle.
     */
    static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), threadFactory);

    private static final TaskHandler handler = new TaskHandler();

    private volatile TaskStatus status = TaskStatus.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Tells done whether the worker already posted a result, so each task posts exactly one
     * message.
     */
    private final AtomicBoolean invoked = new AtomicBoolean();
    private final FutureTask<Object> future;

    LoadTask() {
        WorkerTask<Object, Object> worker = new WorkerTask<Object, Object>() {
            public Object call() {
                // Set before the work starts, so a cancel arriving during doInBackground does not
                // post a second, null result from done.
                invoked.set(true);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                return postResult(doInBackground());
            }
        };
        future = new FutureTask<Object>(worker) {
            @Override
            protected void done() {
                try {
                    // The future is complete here, so get returns at once. When the worker ran,
                    // invoked is true and nothing more is posted.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    // the result is posted by the worker
                } catch (ExecutionException e) {
                    // An exception thrown by doInBackground surfaces on the pool thread, wrapped.
                    throw new RuntimeException(e.getCause());
                } catch (CancellationException e) {
                    // Cancelled before the worker ran: null is posted so finish still runs and
                    // calls onCancelled.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }

    /** Progress is not reported by the loaders. */
    static void onProgressUpdate() {
    }

    final boolean isCancelled() {
        return cancelled.get();
    }

    /** Cancels the task; a running doInBackground finishes, but its result is not delivered. */
    final boolean cancel() {
        cancelled.set(true);
        // false means a running doInBackground is not interrupted. The cancelled flag alone makes
        // finish pick onCancelled.
        return future.cancel(false);
    }

    final LoadTask executeOnExecutor(Executor executor) {
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = TaskStatus.RUNNING;
        // Runs on the calling thread before the work is queued.
        onPreExecute();
        executor.execute(future);
        return this;
    }

    final void finish(Object result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        status = TaskStatus.FINISHED;
    }

    private void postResultIfNotInvoked(Object result) {
        if (!invoked.get()) {
            postResult(result);
        }
    }

    private Object postResult(Object result) {
        // Message code 1 carries the task with its result. Returning the result makes it the
        // future's value.
        handler.obtainMessage(1, new TaskMessage<Object>(this, result)).sendToTarget();
        return result;
    }
}
