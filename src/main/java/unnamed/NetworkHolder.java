package unnamed;

import androidx.annotation.Nullable;

/**
 * The billing connection in use; null until one is set, and then DefaultConnection answers.
 */
public final class NetworkHolder {
    @Nullable
    public static volatile Connection connection;

    private NetworkHolder() {
    }
}
