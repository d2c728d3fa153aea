/*
 * Has two actions chosen by type. Type 0 returns a module call's result for a Context and a String
 * key. Any other type passes key to c on the lifecycle object held in context and returns ns6.a.
 * Constructor arguments must match the chosen type's casts.
 */
package unnamed;

import android.content.Context;

import com.unity3d.services.core.di.UnityAdsModule;

public final class UnityAdsInitSupplier implements Supplier {
    public final Object context;
    public final int type;
    public final Object key;

    public UnityAdsInitSupplier(int type, Object context, Object key) {
        this.type = type;
        this.context = context;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Object key = this.key;
        Object context = this.context;
        switch (type) {
            case 0:
                return UnityAdsModule.c((Context) context, (String) key);
            default:
                ((androidx.lifecycle.e) context).c((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.i0) key);
                return ns6.a;
        }
    }
}
