package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * A Handler on the main looper for an unnamed-family host (as com.syvano.core.LifecycleHandler is for
 * the core family): once its host is no longer alive, messages are dropped and the queue is cleared.
 */
public final class LifecycleRegistrar extends Handler {

    private final LifecycleCallbackHost<?> host;

    public LifecycleRegistrar(LifecycleCallbackHost<?> host) {
        super(Looper.getMainLooper());
        this.host = host;
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        if (host.isAlive()) {
            super.dispatchMessage(msg);
        } else {
            removeCallbacksAndMessages(null);
        }
    }
}
