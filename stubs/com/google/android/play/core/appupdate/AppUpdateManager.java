// Stand-in for Play Core in-app updates (com.google.android.play:app-update): AppUpdateManager. The store answers
// "no update" unless a test sets "update available" (setUpdateAvailableForTest); the update flow opens the app's
// store page for the caller's result.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppUpdateManager {
    private static volatile boolean updateAvailable = false;

    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    /** Only a test's own call changes the store's answer. */
    public static void setUpdateAvailableForTest(boolean available) {
        updateAvailable = available;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(context.getPackageName(),
                updateAvailable ? AppUpdateInfo.UPDATE_AVAILABLE : AppUpdateInfo.UPDATE_NOT_AVAILABLE));
    }

    /** Returns false when the info allows no update of this type, as the library does. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) return false;
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appUpdateInfo.packageName())), requestCode);
        return true;
    }
}
