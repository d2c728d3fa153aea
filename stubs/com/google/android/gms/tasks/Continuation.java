// Stand-in for Google Play services Tasks API: Continuation, maps a completed Task to the next result.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
