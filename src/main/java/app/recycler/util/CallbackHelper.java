package app.recycler.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Neither method calls the given Callback, so onResult and onError are never invoked through this
 * class.
 */
public final class CallbackHelper {
    /**
     * No-op hook for a result.
     *
     * @param result   result, may be null
     */
    public static void notifyResult(final Callback callback, @Nullable final Object result) {
    }

    /**
     * No-op hook for an error.
     *
     * @param exception exception, may be null
     */
    public static void notifyError(Callback callback, @NonNull String errorMessage, @Nullable Exception exception) {
    }
}
