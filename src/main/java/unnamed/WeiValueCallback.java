/*
 * Value callback that casts each received value to String and passes it to a static helper.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.mbridge.msdk.config.component.wei.WeiCpt;

public final class WeiValueCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        WeiCpt.h((String) obj);
    }
}
