/*
 * Wraps one of two calls in a Runnable, chosen by kind, with both arguments stored as Object. Kind
 * 0 casts them to an EventDispatcher and EventData and passes the data through the dispatcher's
 * listener; any other kind hands them to LevelPlayNativeAd's static f. The arguments must match
 * these casts, or run throws ClassCastException.
 */
package unnamed;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class DispatchRunnable5 implements Runnable {
    public final int kind;
    public final Object first, second;
    public DispatchRunnable5(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final EventDispatcher dispatcher = (EventDispatcher) first;
                final EventData data = (EventData) second;
                final com.google.android.exoplayer2.j.b listener = dispatcher.listener;
                final int value = PlayerUtil.value;
                listener.this$0.r.u(data);
                break;
            default:
                LevelPlayNativeAd.f((LevelPlayNativeAd) first, (AdInfo) second);
        }

    }
}
