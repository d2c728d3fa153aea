/*
 * Keeps one SdkInstance per config key in the shared registry map. It creates the instance on the
 * first request for a key and adds each caller's callback to it, so a later call with the same key
 * reuses that instance. Afterward it notifies any registered global init listener, even when
 * config is null.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public final class CachedInitializer implements SdkInitializer {
    public final void initialize(Context context, SdkConfig config, SdkInitializer.Callback callback) {
        ConcurrentHashMap<String, SdkInstance> cachedInstances = InitializerRegistry.instances;
        // Locking on the registry class makes the lookup and put atomic, so two threads asking for
        // the same key cannot create two instances.
        synchronized (InitializerRegistry.class) {
            if (config != null) {
                ConcurrentHashMap instances = InitializerRegistry.instances;
                SdkInstance instance = (SdkInstance) instances.get(config.getKey());
                if (instance == null) {
                    instance = new SdkInstance(context, config);
                    instances.put(config.getKey(), instance);
                    config.getLabel();
                    config.getKey();
                }
                instance.addCallback(callback);
                config.getLabel();
                config.getKey();
            }
        }
        InitListener listener = SdkGlobals.initListener;
        if (listener != null) {
            ((DefaultInitListener) listener).onInitialized();
        }
    }

}
