/*
 * Runs one of three deferred static library calls, chosen by type. The target and argument are
 * cast to the types each call needs. Type 0 and type 1 take their own branches, and any other
 * value takes the last one. A mismatched target or argument throws ClassCastException when run.
 */
package unnamed;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.io.Serializable;

public final class DispatchRunnable3 implements Runnable {
    public final int type;
    public final Object target;
    public final Serializable argument;

    public DispatchRunnable3(Object target, Serializable argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int type = this.type;
        Serializable argument = this.argument;
        Object target = this.target;
        switch(type) {
            case 0:
                UnityAds.d((IUnityAdsInitializationListener)target, (Throwable)argument);
                return;
            case 1:
                com.mbridge.msdk.setting.i.a((String)argument, (com.mbridge.msdk.setting.i)target);
                return;
            default:
                com.ironsource.sdk.controller.v.s.i((com.ironsource.sdk.controller.v.s)target, (String)argument);
        }
    }
}
