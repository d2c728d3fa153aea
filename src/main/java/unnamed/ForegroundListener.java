/*
 * Updates its LocationObservable when the app state changes and, on entering the foreground,
 * refreshes the last location and publishes the current status.
 */
package unnamed;

import android.location.Location;

public final class ForegroundListener implements DataObserver {
    //region FIELDS
    public final LocationObservable owner;
    //endregion

    public ForegroundListener(LocationObservable owner) {
        this.owner = owner;
    }

    //region OBSERVING
    @Override
    public void onData(Object statusObj) {
        AppStateEvent status = (AppStateEvent) statusObj;
        // This is set first because findLastLocation returns null outside the foreground.
        owner.foreground = status.state == AppState.FOREGROUND;
        if (!owner.foreground) return;

        final Location newLastLocation = owner.findLastLocation();
        // A failed lookup keeps the previous location.
        if (newLastLocation != null) {
            owner.lastLocation = newLastLocation;
        }
        owner.publish(
                new LocationStatus(
                        owner.enabled, owner.permissionGranted, owner.lastLocation));
    }
    //endregion

}
