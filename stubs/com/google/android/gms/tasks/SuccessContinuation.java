// Stand-in for Google Play services Tasks API: SuccessContinuation, maps a successful Task's result to the next Task.
package com.google.android.gms.tasks;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
