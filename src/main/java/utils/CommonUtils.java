package utils;

import androidx.annotation.Nullable;

public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * The first value when it is not null, otherwise the fallback.
     */
    public static <T> T firstNonNullOf(@Nullable T value, T fallback) {
        return value != null ? value : fallback;
    }
}
