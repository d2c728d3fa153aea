/*
 * Pairs request settings with an optional callback as an immutable RequestRegistry entry; callback
 * may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class RequestConfig implements RequestRegistry.Entry {
    public final @Nullable RequestCallback callback;
    public final RequestSettings config;

    public RequestConfig(RequestSettings config, @Nullable RequestCallback callback) {
        this.config = config;
        this.callback = callback;
    }
}
