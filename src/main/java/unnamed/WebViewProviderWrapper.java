/*
 * Holds the WebView provider boundary interface it wraps, set once in the constructor.
 */
package unnamed;

import androidx.annotation.NonNull;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewProviderWrapper {
    public final WebViewProviderBoundaryInterface boundaryInterface;

    public WebViewProviderWrapper(@NonNull WebViewProviderBoundaryInterface wrapping) {
        boundaryInterface = wrapping;
    }
}
