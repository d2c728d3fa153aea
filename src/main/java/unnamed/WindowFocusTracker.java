/*
 * Logs one analytics event per visible stint of an activity (mode 0) or a fragment (mode 1),
 * driven by lifecycle callbacks the target delivers. onCreate marks whether the host was restored
 * from saved state, onStart and onVisibilityChanged log the event when the host shows focus or
 * becomes visible in the foreground, and onStop clears the sent and restored flags so the next
 * start can log again. The three booleans are the only state shared between callbacks, and the
 * logging branches cast this to ActivityTracker or FragmentTracker, so concrete instances must be
 * of the matching subclass.
 */
package unnamed;

import android.os.Bundle;

import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;
import com.syvano.manifest.BGNDefaultPanelActivity;

import mobi.evnetor.gamingvpn.data.base.BaseFragment;

public abstract class WindowFocusTracker implements FragmentLifecycleCallback {
    // 0 tracks an activity, 1 tracks a fragment.
    public final int mode;
    /**
     * analyticsSent stops a second event until the next stop; restored blocks logging after a
     * saved-state creation until the next stop; hasFocus holds the last seen focus or visibility.
     */
    public boolean analyticsSent, hasFocus, restored;
    public final Object target;

    public WindowFocusTracker(BaseFragment target) {
        mode = 1;
        analyticsSent = false;
        hasFocus = false;
        restored = false;
        this.target = target;
        // Removing first keeps a repeated registration of the same tracker from adding a duplicate
        // callback.
        target.lifecycleCallbacks.remove(this);
        target.lifecycleCallbacks.add(this);
    }

    @Override
    public final void onStart(LifecycleHost host) {
        switch (mode) {
            case 0: {
                BGNBaseActivity baseActivity = ((BGNBaseActivity) host);
                // Logs only when not restored, with the window focused, and if nothing was sent
                // since the last stop.
                if (!restored && baseActivity.hasWindowFocus() && !analyticsSent) {
                    ActivityTracker tracker = ((ActivityTracker) this);
                    Analytics.ensureInitialized();
                    BGNDefaultPanelActivity target = ((BGNDefaultPanelActivity) tracker.target);
                    // A finishing or destroyed activity is passed as a null context instead.
                    Analytics.newEventBuilder(target.isFinishing() || target.isDestroyed() ? null : target, tracker.eventKey).log();
                    analyticsSent = true;
                }
                hasFocus = baseActivity.hasWindowFocus();
                return;
            }
            default: {
                LifecycleCallbackHost callbackHost = ((LifecycleCallbackHost) host);
                if (!restored && callbackHost.hasWindowFocus() && !analyticsSent) {
                    FragmentTracker tracker = ((FragmentTracker) this);
                    Analytics.ensureInitialized();
                    BaseFragment fragment = ((BaseFragment) tracker.target);
                    // A fragment that is no longer added passes a null context.
                    Analytics.newEventBuilder(fragment.isAdded() ? fragment.getContext() : null, tracker.eventKey).log();
                    analyticsSent = true;
                }
                hasFocus = callbackHost.hasWindowFocus();
                return;
            }
        }
    }

    @Override
    public final void onFocusChanged(LifecycleHost host) {
        switch (mode) {
            case 0:
                // Focus changes only update the recorded state and never log.
                hasFocus = ((BGNBaseActivity) host).hasWindowFocus();
                return;
            default:
                hasFocus = ((LifecycleCallbackHost) host).hasWindowFocus();
                return;
        }
    }

    @Override
    public final void onStop(LifecycleHost host) {
        switch (mode) {
            case 0: {
                BGNBaseActivity baseActivity = ((BGNBaseActivity) host);
                analyticsSent = false;
                restored = false;
                hasFocus = baseActivity.hasWindowFocus();
                return;
            }
            default: {
                LifecycleCallbackHost callbackHost = ((LifecycleCallbackHost) host);
                analyticsSent = false;
                restored = false;
                hasFocus = callbackHost.hasWindowFocus();
                return;
            }
        }
    }

    @Override
    public final void onVisibilityChanged(LifecycleHost host, boolean visible) {
        switch (mode) {
            case 0: {
                BGNBaseActivity baseActivity = ((BGNBaseActivity) host);
                // Covers a host that becomes visible in the foreground without having had focus,
                // for example when onStart saw no focus, so the event still goes out once.
                if (visible && !hasFocus && !restored && baseActivity.isInForeground() && !analyticsSent) {
                    ActivityTracker tracker = ((ActivityTracker) this);
                    Analytics.ensureInitialized();
                    BGNDefaultPanelActivity target = ((BGNDefaultPanelActivity) tracker.target);
                    Analytics.newEventBuilder(target.isFinishing() || target.isDestroyed() ? null : target, tracker.eventKey).log();
                    analyticsSent = true;
                }
                // Visibility is stored as the focus state, so another visible call right after
                // this one will not log.
                hasFocus = visible;
                return;
            }
            default: {
                LifecycleCallbackHost callbackHost = ((LifecycleCallbackHost) host);
                if (visible && !hasFocus && !restored && callbackHost.isInForeground() && !analyticsSent) {
                    FragmentTracker tracker = ((FragmentTracker) this);
                    Analytics.ensureInitialized();
                    BaseFragment fragment = ((BaseFragment) tracker.target);
                    Analytics.newEventBuilder(fragment.isAdded() ? fragment.getContext() : null, tracker.eventKey).log();
                    analyticsSent = true;
                }
                hasFocus = visible;
                return;
            }
        }
    }

    @Override
    public final void onDetach(LifecycleHost host) {
        switch (mode) {
            case 0:
                ((BGNBaseActivity) host).removeLifecycleCallbacks(this);
                return;
            default:
                ((LifecycleCallbackHost) host).removeLifecycleCallbacks(this);
                return;
        }
    }

    @Override
    public final void onCreate(LifecycleHost host, Bundle savedState) {
        switch (mode) {
            case 0: {
                BGNBaseActivity baseActivity = ((BGNBaseActivity) host);
                // restored stays true until onStop, so a host recreated from saved state logs
                // nothing until it has been stopped and started again.
                restored = savedState != null;
                return;
            }
            default: {
                LifecycleCallbackHost callbackHost = ((LifecycleCallbackHost) host);
                restored = savedState != null;
                return;
            }
        }
    }

    public WindowFocusTracker(BGNDefaultPanelActivity target) {
        mode = 0;
        analyticsSent = false;
        hasFocus = false;
        restored = false;
        this.target = target;
        // Unlike the fragment constructor, this adds without removing first.
        target.addLifecycleCallbacks(this);
    }
}
