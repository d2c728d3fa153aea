/*
 * Data provider of LocationStatus built from the enabled, permission and foreground flags plus the
 * last known location. Each new subscriber gets a background task that refreshes the location and
 * sends it the current status. ForegroundListener shares these fields and publishes to all
 * observers when the app returns to the foreground. destroy also detaches that listener from the
 * app-state provider.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationObservable extends DataProvider<LocationStatus> {

    //region FIELDS
    public ForegroundListener foregroundListener;
    public AppStateProvider lifecycle;
    public boolean permissionGranted;
    public Location lastLocation;
    public boolean enabled;
    public boolean foreground;
    //endregion

    //region OBSERVERS
    @Override
    public final void destroy() {
        super.destroy();
        lifecycle.unsubscribe(foregroundListener);
    }

    @Override
    public final void subscribe(final DataObserver<LocationStatus> observer) {
        super.subscribe(observer);
        runTask(new BackgroundTask() {
            @Override
            public void execute() {
                final Location newLastLocation = findLastLocation();
                if (newLastLocation != null) {
                    lastLocation = newLastLocation;
                }
                LocationStatus currentStatus = new LocationStatus(enabled, permissionGranted, lastLocation);
                observer.onData(currentStatus);
            }
        });
    }
    //endregion

    //region UTIL
    @SuppressLint("MissingPermission")
    public final Location findLastLocation() {
        // Nothing is looked up while disabled or in the background, and the caller keeps its old
        // location.
        if (!enabled || !foreground) return null;

        if (!Permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                !Permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Neither permission is held, so later statuses report permission as not granted.
            permissionGranted = false;
            return null;
        }

        // Fine permission selects the passive provider; coarse permission alone selects the
        // network provider.
        final String locationProvider = Permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ?
                LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER;
        permissionGranted = true;

        LocationManager locationManager =
                (LocationManager) AppGlobals.context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.getLastKnownLocation(locationProvider);
        } else {
            return null;
        }
    }
    //endregion
}
