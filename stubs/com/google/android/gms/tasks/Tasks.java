// Stand-in for Google Play services Tasks API: Tasks, makes finished Tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.trySetResult(result);
        return task;
    }
}
