package com.syvano.core.provider;

import app.recycler.util.BgnUtils;

import model.PromotionRecord;

import android.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suppresses the lint check on passing getColumnIndex results, which may be -1, to cursor getters.
 */
@SuppressLint("Range")
public class CrossPromotionManager {

    /**
     * Packages that may call CPProvider. discoverTarget queries them in this order.
     */
    static final List<String> targetPackages = new ArrayList<>(Arrays.asList(
            "com.syvano.hypervpn",
            "com.valsalor.netoptimizer",
            "com.valsalor.gamebooster3",
            "com.martianmode.applock",
            "com.valsalor.dnschanger",
            "mobi.evnetor.launcher",
            "mobi.evnetor.gamingvpn",
            "photo.vault.hide.safe.secret.gallery"
    ));

    public interface Callback {
        /**
         * This method will be called with the cross promotion record which was found in the provider.
         *
         * @param targetingCurrent Boolean saying if the cross promotion record in the provider is targeting the current application or not.
         * @param record           The {@link PromotionRecord} object that was found in the provider, or null if none found.
         */
        void onTargetResult(boolean targetingCurrent, @Nullable PromotionRecord record);
    }

    /**
     * If a target package is already stored, the callback is notified right away with it. Otherwise this method
     * will query the available target applications and find the one which has the most recent
     * cross promotion record with current application as the target.
     *
     * @param context  The requesting application's context.
     * @param callback The {@link Callback} object that will be notified of the result.
     *                 When the target applications are queried, this callback will be executed on the main thread.
     */

    public static void fetchTarget(Context context, @Nullable Callback callback) {
        if (context == null) return;
        // A stored target skips all queries. The callback then runs on the calling thread with
        // targetingCurrent true and a synthetic record whose id is the time in seconds and whose
        // time is in milliseconds.
        if (!getStoredTargetPackage(context).isEmpty()) {
            PromotionRecord record = new PromotionRecord(System.currentTimeMillis() / 1000, getStoredTargetPackage(context), System.currentTimeMillis());
            if (callback != null) callback.onTargetResult(true, record);
            return;
        }
        // Otherwise the providers are queried off the main thread, and the callback is posted back
        // to the main thread.
        BgnUtils.runOffMainThread(() -> discoverTarget(context, callback));
    }

    public static String getCampaignSource(String packageName) {
        // Any other package maps to "organic". A null name throws NullPointerException in the
        // String switch.
        switch (packageName) {
            case "com.syvano.hypervpn":
                return "guardilla_vpn";
            case "com.valsalor.netoptimizer":
                return "net_optimizer";
            case "com.valsalor.gamebooster3":
                return "game_booster";
            case "com.martianmode.applock":
                return "applocker";
            case "com.valsalor.dnschanger":
                return "dns_changer";
            case "mobi.evnetor.launcher":
                return "bgn_launcher";
            case "mobi.evnetor.gamingvpn":
                return "gaming_vpn";
            case "photo.vault.hide.safe.secret.gallery":
                return "photo_vault";
            default:
                return "organic";
        }
    }

    public static String getStoredTargetPackage(Context context) {
        if (context == null) return "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no target has been stored.
        return preferences.getString("cp_target_package", "");
    }

    @Nullable
    private static PromotionRecord queryTargetRecord(Context context, String cpTargetApp) {
        PromotionRecord record = null;
        if (context == null) return null;
        // Only packages with a launch intent count as installed, so one without a launcher
        // activity is skipped.
        if (!isInstalled(context, cpTargetApp)) {
            // Target application is not installed on the device. Just skip.
            return null;
        }

        // try-with-resources closes the cursor and tolerates null. Any exception is logged and
        // yields whatever record was found before it.
        try (final Cursor cursor = context.getContentResolver().query(
                CPProvider.buildContentUri(cpTargetApp),
                null,
                null,
                null,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Move to first row is true.
                final int idIndex = cursor.getColumnIndex("_id");
                final int targetPackageIndex = cursor.getColumnIndex("target_package");
                final int utcTimeIndex = cursor.getColumnIndex("utc_time");

                do {
                    final long id = cursor.getLong(idIndex);
                    final String targetPackage = cursor.getString(targetPackageIndex);
                    final long time = cursor.getLong(utcTimeIndex);

                    // Check if target is current package name. Target is where the data is promoting to.
                    // The last matching row wins.
                    if (context.getPackageName().equals(targetPackage)) {
                        // The record names the package that holds the row, not the current
                        // package, and keeps the row's _id.
                        record = new PromotionRecord(id, cpTargetApp, time);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Log.e("CrossPromotionManager", "An error occurred while querying target application records.", e);
        }

        return record;
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) return false;
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }


    private static void notifyCallback(Callback callback, @Nullable PromotionRecord record) {
        if (callback != null)
            callback.onTargetResult(record != null, record);
    }

    private static void discoverTarget(Context context, @Nullable Callback callback) {
        PromotionRecord bestRecord = null;

        // Iteration order decides ties, because only a strictly newer utc_time replaces the best
        // record.
        for (String targetPackage : targetPackages) {
            // Skip current application as target.
            if (targetPackage.equals(context.getPackageName()))
                continue;

            PromotionRecord record = queryTargetRecord(context, targetPackage);
            if (record != null) {
                if (bestRecord == null || record.getUtcTime() > bestRecord.getUtcTime()) {
                    bestRecord = record;
                }
            }
        }


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (bestRecord != null) {
            // Cached so later fetchTarget calls answer without querying.
            preferences.edit().putString("cp_target_package", bestRecord.getTargetPackage()).apply();
        }

        PromotionRecord finalBestRecord = bestRecord;
        // The callback is posted even when nothing matched, with targetingCurrent false and a null
        // record.
        BgnUtils.runOnMainThread(() -> notifyCallback(callback, finalBestRecord));

        if (bestRecord != null) {
            // Once a target is found, rows aimed at this app are deleted from every listed
            // package, including this app's own entry. Each delete runs as a separate background
            // task.
            for (String targetPackage : targetPackages) {
                deleteDeepLinkDataAsync(context, targetPackage, context.getPackageName());
            }
        }

    }

    private static void deleteDeepLinkData(Context context, String targetPackageName, String appPackageName) {
        if (!isInstalled(context, targetPackageName)) {
            // Target application is not installed on the device. Just skip.
            return;
        }

        // Delete the records that target this application.
        try {
            // The package name is passed as a selection argument, not concatenated into the
            // clause.
            context.getContentResolver().delete(
                    CPProvider.buildContentUri(targetPackageName),
                    "target_package = ?",
                    new String[]{appPackageName});
        } catch (Exception e) {
            // Failures such as a missing or refusing provider are only logged.
            Log.e("CrossPromotionManager", "An error occurred while deleting deep link data.", e);
        }
    }

    /**
     * A null context is ignored. Otherwise the delete runs off the main thread.
     */
    public static void deleteDeepLinkDataAsync(Context context, String targetPackageName, String appPackageName) {
        if (context == null)
            return;

        BgnUtils.runOffMainThread(() -> deleteDeepLinkData(context, targetPackageName, appPackageName));
    }
}
