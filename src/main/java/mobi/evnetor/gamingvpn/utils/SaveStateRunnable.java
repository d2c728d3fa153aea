package mobi.evnetor.gamingvpn.utils;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * One tracking pass of {@link PermissionStateTracker}: checks the usage-stats and overlay states,
 * releases the tracking flag and calls the callback.
 */
class SaveStateRunnable implements Runnable {

    private final Context context;
    private final boolean isUserAction;
    private final boolean deferredCheck;
    @Nullable
    private final PermissionStateTracker.TrackCallback callback;

    SaveStateRunnable(Context context, boolean isUserAction, boolean deferredCheck,
                      @Nullable PermissionStateTracker.TrackCallback callback) {
        this.context = context;
        this.isUserAction = isUserAction;
        this.deferredCheck = deferredCheck;
        this.callback = callback;
    }

    @Override
    public void run() {
        PermissionStateTracker.trackStates(context, isUserAction, deferredCheck, callback);
    }
}
