// Stand-in for Google Play services Tasks API: Tasks, makes finished Tasks and runs Callables as Tasks.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.trySetResult(result);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        Task<TResult> task = new Task<>();
        task.trySetException(e);
        return task;
    }

    /** Runs the callable on the main thread. */
    public static <TResult> Task<TResult> call(Callable<TResult> callable) {
        return call(Task.MAIN_THREAD, callable);
    }

    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        executor.execute(() -> {
            try {
                task.trySetResult(callable.call());
            } catch (Exception e) {
                task.trySetException(e);
            }
        });
        return task;
    }
}
