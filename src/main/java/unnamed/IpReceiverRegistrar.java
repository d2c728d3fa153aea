/*
 * Registers the given receiver for the filter, passing flags value 2 as the third argument.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import com.bytedance.sdk.openadsdk.oem.IPBroadcastReceiver;

public final class IpReceiverRegistrar {
    public static void registerReceiver(Context context, IPBroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, 2);
    }
}
