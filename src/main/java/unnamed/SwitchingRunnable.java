/*
 * Runs one of two actions chosen by caseIndex: 0 calls AppLovinFullscreenActivity.e with the
 * target and a Long argument; any other value delivers a ResultWrapper to a PingStatus and its
 * waiting listeners.
 */
package unnamed;

import com.applovin.adview.AppLovinFullscreenActivity;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class SwitchingRunnable implements Runnable {
    public final int caseIndex;
    public final Object target;
    public final Object argument;

    public SwitchingRunnable(int caseIndex, Object target, Object argument) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0: {
                AppLovinFullscreenActivity.e((AppLovinFullscreenActivity) this.target, (Long) this.argument);
                return;
            }

            default: {
                final PingStatus pingStatus = (PingStatus) this.target;

                final ResultWrapper responseWrapper = (ResultWrapper) this.argument;
                // Only a successful result replaces the stored list and sets hasResult; a failed
                // one leaves the earlier result in place.
                if (responseWrapper.status.isSuccessful()) {
                    pingStatus.updateResult((List) responseWrapper.data);
                    pingStatus.hasResult.set(true);
                }

                // Cleared before any listener runs, so listeners read false even after a failure.
                pingStatus.isLoading.set(false);
                synchronized (pingStatus.listeners) {

                    Collection resultListeners = pingStatus.listeners;
                    if (resultListeners != null) {
                        // A ConcurrentModificationException ends the loop quietly, so later
                        // listeners miss this result; all listeners are then cleared, so each
                        // hears at most one result.
                        try {

                            for (Object listener : resultListeners) {
                                if (listener != null)
                                    ((ResultListener) listener).onResult(responseWrapper);
                            }
                        } catch (ConcurrentModificationException ignore) {
                        }
                    }

                    pingStatus.listeners.clear();
                }

            }
        }
    }
}
