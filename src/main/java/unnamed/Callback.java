/*
 * Receives the outcome of a pending call: either a failure throwable or a server response.
 */
package unnamed;

public interface Callback<T> {
    void onFailure(PendingCall<T> call, Throwable th);

    void onResponse(PendingCall<T> call, ServerResponse<T> response);
}
