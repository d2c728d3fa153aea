package app.recycler.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives the result of a task or an error.
 */
public interface Callback<T> {

    /**
     * Notify a task has completed with a result.
     *
     * @param result   result, may be null
     */
    void onResult(@Nullable T result);

    /**
     * Notify an error occurred.
     *
     * @param errorMessage error message
     * @param exception    exception, may be null
     */
    void onError(@NonNull String errorMessage, @Nullable Exception exception);
}
