// Stand-in for Google Play services Tasks API: Task, a small working future whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task here finishes only once, through trySetResult, and later calls return false. Each
 * listener is posted to the main thread's Handler, even when the task has already finished, as the
 * library does for listeners given no executor. Nothing sets an exception, so failure listeners
 * never run here, unlike the library, whose tasks can fail or be canceled.
 */
public class Task<TResult> {
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private final Object lock = new Object();
    private final List<Runnable> onComplete = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            Exception e = getException();
            if (e != null) {
                listener.onFailure(e);
            }
        });
        return this;
    }

    boolean trySetResult(TResult value) {
        return finish(value, null);
    }

    private boolean finish(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(onComplete);
            onComplete.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
        return true;
    }

    private void whenComplete(Runnable action) {
        Runnable dispatch = () -> MAIN_THREAD.execute(action);
        synchronized (lock) {
            if (!complete) {
                onComplete.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }
}
