package listener;

import com.flurry.android.FlurryAgentListener;

/**
 * Flurry session listener: once the session has started the user id can be set.
 */
public interface UserIdListener extends FlurryAgentListener {
    void onUserIdReady();

    @Override
    default void onSessionStarted() {
        onUserIdReady();
    }
}
