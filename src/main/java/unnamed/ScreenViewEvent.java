/*
 * Lifecycle observer that registers itself on the fragment when constructed and logs a screen-view
 * event on resume. The sent flag is set on resume and cleared on stop, so a pause and resume
 * without a stop logs nothing new, while a stop followed by a resume logs again. On destroy it
 * removes itself from the lifecycle.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.data.base.BaseFragment;

/**
 * Logs a fragment's screen-view event once each time the fragment comes to the front (resumed
 * after a start).
 */
public final class ScreenViewEvent implements DefaultLifecycleObserver {
    public final BaseFragment fragment;
    public final String eventKey;
    public boolean sent = false;

    public ScreenViewEvent(BaseFragment fragment, String eventKey) {
        this.fragment = fragment;
        this.eventKey = eventKey;
        // Registering in the constructor means that creating the object is all a fragment needs to
        // do.
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        if (!sent) {
            // A fragment that is not attached passes a null context to the event builder.
            Analytics.newEventBuilder(fragment.isAdded() ? fragment.getContext() : null, eventKey).log();
            sent = true;
        }
    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
        sent = false;
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
