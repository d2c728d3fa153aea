// Stand-in for Play Core in-app updates (com.google.android.play:app-update): AppUpdateInfo, what the store answered.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    /** UpdateAvailability.UPDATE_NOT_AVAILABLE. */
    static final int UPDATE_NOT_AVAILABLE = 1;
    /** UpdateAvailability.UPDATE_AVAILABLE. */
    static final int UPDATE_AVAILABLE = 2;

    private final String packageName;
    private final int availability;

    AppUpdateInfo(String packageName, int availability) {
        this.packageName = packageName;
        this.availability = availability;
    }

    String packageName() {
        return packageName;
    }

    public int updateAvailability() {
        return availability;
    }

    /** Both update types (0 flexible, 1 immediate) are allowed whenever an update is available. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return availability == UPDATE_AVAILABLE && (appUpdateType == 0 || appUpdateType == 1);
    }
}
