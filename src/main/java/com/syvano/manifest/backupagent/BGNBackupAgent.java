package com.syvano.manifest.backupagent;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import unnamed.AppLog;
import unnamed.BackupHost;
import unnamed.Base64Util;
import unnamed.GlobalState;
import unnamed.GsonHolder;
import unnamed.PrefsInitTask;
import unnamed.PurchaseOrderComparator;
import unnamed.RestoreFinishedTask;
import unnamed.SaveStringTask;
import unnamed.SetTypeToken;
import unnamed.SubscriptionState2;

/**
 * Custom backup agent for managing purchase backups. This backup agent will backup and restore all
 * previously acknowledged subscriptions.
 *
 * @see PurchaseInfo
 * @see BGNBackupAgent#init(Context)
 */
public class BGNBackupAgent extends BackupAgentHelper {
    /**
     * The lock object for modifying subscription related data.
     *
     * @see BGNBackupAgent#clearSubscriptions()
     * @see BGNBackupAgent#getSubscriptions()
     */
    public static final Object subscriptionLock = new Object();
    /**
     * The lock object on which the agent will wait until {@link BGNBackupAgent#init(Context)} has been called.
     *
     * @see BGNBackupAgent#waitForPrefs()
     * @see BGNBackupAgent#init(Context)
     * @see BGNBackupAgent#isEnabled()
     */
    public static final Object initLock = new Object();
    /**
     * The lock object for loading the cached keys.
     *
     * @see BGNBackupAgent#loadKeys()
     * @see BGNBackupAgent#cachedKeys
     */
    public static final Object keysLock = new Object();
    /**
     * The main GSON object used in parsing the signed purchases for the inner data class of
     * {@link BGNBackupAgent}.
     *
     * @see BGNBackupAgent#subscriptionLock
     */
    public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * The type of a list of purchases. Used when converting the JSON signed purchases from {@link BGNBackupAgent#prefs}
     * to {@link List} of purchase info objects and back.
     *
     * @see PurchaseInfo
     */
    public static final Type purchaseListType = new TypeToken<List<PurchaseInfo>>() {
    }.getType();
    /**
     * Set when a restore is requested and cleared only in restoreFinished, so at most one restore
     * request is pending at a time. If restoreFinished never arrives, every later restore request
     * is skipped.
     */
    public static final AtomicBoolean restoreInProgress = new AtomicBoolean(false);
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    /**
     * The set of order IDs currently associated with acknowledged local subscriptions. This is
     * synchronized as the agent is multithreaded.
     *
     * @see BGNBackupAgent#subscriptionLock
     */
    public static final Set<String> orderIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * The preferences where the signed purchases of local acknowledged subscriptions is kept.
     *
     * @see BGNBackupAgent#init(Context)
     * @see BGNBackupAgent#waitForPrefs()
     */
    public static SharedPreferences prefs;
    /**
     * The preferences editor where the successfully purchased subscriptions are saved.
     *
     * @see BGNBackupAgent#init(Context)
     * @see BGNBackupAgent#waitForPrefs()
     */
    public static SharedPreferences.Editor prefsEditor;
    /**
     * The set of keys located in the {@link BGNBackupAgent#prefs}, for faster and easier lookup.
     *
     * @see BGNBackupAgent#loadKeys()
     * @see BGNBackupAgent#keysLock
     */
    public static HashSet<String> cachedKeys;

    public static SubscriptionState2 billingState = SubscriptionState2.parseUnknown();

    /**
     * initStarted and initialized are set together under initLock in init(). waitForPrefs blocks
     * while initStarted is true and initDone is false, so whoever sets initDone must also call
     * initLock.notifyAll() or waiters never return.
     */
    public static boolean initStarted = false;
    public static boolean initDone = false;
    public static boolean initialized = false;
    /**
     * Empty until init() runs. While it is empty, isEnabled() is false and the public subscription
     * methods do nothing.
     */
    public static String packageName = "";

    /**
     * Always marks the data as changed. When state is true it also asks for a restore, unless one
     * is already pending. Any Throwable is swallowed, so a failed request gives no signal to the
     * caller.
     */
    public static void requestBackupRestore(boolean state) {
        try {
            // Notify the backup manager that the data has changed.
            BackupManager.dataChanged(packageName);

            // If requested, attempt to restore the backed up data.
            if (state) {
                // application is only set when init() received an Application context. getAndSet
                // claims the pending flag atomically, so two concurrent callers cannot both
                // request a restore.
                if (application != null && !restoreInProgress.getAndSet(true)) {
                    // Get backup manager instance.
                    BackupManager backupManager = new BackupManager(application);
                    // Request restore operation. The observer is only called when the request is
                    // accepted, so the pending flag is cleared here otherwise.
                    int result = -1;
                    try {
                    result = backupManager.requestRestore(new RestoreObserver() {
                        @Override
                        public void restoreStarting(int numPackages) {
                            super.restoreStarting(numPackages);
                            AppLog.log("BGNBackupAgent");
                        }

                        @Override
                        public void restoreFinished(int error) {
                            super.restoreFinished(error);
                            // Cleared whatever the error code is, so a failed restore still allows
                            // the next request.
                            restoreInProgress.set(false);
                            AppLog.log("BGNBackupAgent");
                        }

                        @Override
                        public void onUpdate(int nowBeingRestored, String currentPackage) {
                            super.onUpdate(nowBeingRestored, currentPackage);
                            Object[] loggedData = new Object[]{nowBeingRestored, currentPackage};
                            String.format(Locale.US, "Backup restore onUpdate called with state %1$d on package: %2$s", loggedData);
                            AppLog.log("BGNBackupAgent");
                        }
                    });
                    } finally {
                        if (result != 0) restoreInProgress.set(false);
                    }
                } else {
                    AppLog.log("BGNBackupAgent");
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        // The file name and the helper key "subscription_backup" define where backed-up data
        // lands. Changing either means data from earlier backups no longer restores into this
        // file.
        SharedPreferencesBackupHelper prefsBackup = new SharedPreferencesBackupHelper(getBaseContext(), "pref_subscription_data.xml");
        addHelper("subscription_backup", prefsBackup);
    }

    /**
     * This will clear all stored previous user subscriptions.
     * <br/><br/>
     * This can only be used when the package name is set and {@link BGNBackupAgent#init(Context)}
     * has been called.
     * <br/><br/>
     * <b>Blocking:</b> This can block the calling thread until the preferences have been loaded.
     *
     * @see BGNBackupAgent#isEnabled()
     * @see BGNBackupAgent#orderIds
     * @see BGNBackupAgent#prefsEditor
     * @see BGNBackupAgent#prefs
     * @see BGNBackupAgent#getSubscriptions()
     */
    public static void clearSubscriptions() {
        // If the caller is not enabled - skip.
        if (!isEnabled()) return;

        // The stack trace shows in debug logs which caller wiped the stored subscriptions.
        if (GlobalState.instance.debugMode) {
            Log.w("BGNBackupAgent", "clearSubscribeInformation: Called.", new Throwable());
        }

        // Clear the order IDs.
        orderIds.clear();
        // Wait for the shared preferences to initialize.
        waitForPrefs();
        // Save an empty string.
        saveString("a", null);
    }

    /**
     * This will load a list of all subscriptions signed previously and backed up.
     * <b>Note:</b> This will return an empty, non-null list of purchases if no purchases have been backed up
     * yet or any of the following conditions are maintained:
     * <br/><br/>
     * - The agent is not enabled (see {@link BGNBackupAgent#isEnabled()}).
     * <br/>
     * - Any of the stored purchases could not be parsed. In this case the stored purchases are cleared.
     * <br/><br/>
     * <b>Blocking:</b> This can block the calling thread until the preferences have been loaded.
     *
     * @return The list of subscriptions. Can be empty but not <code>NULL</code>.
     * @see BGNBackupAgent#subscriptionLock
     * @see BGNBackupAgent#isEnabled()
     * @see BGNBackupAgent#prefs
     * @see BGNBackupAgent#clearSubscriptions()
     */
    @NonNull
    public static List<Purchase> getSubscriptions() {
        // If the caller is not enabled - skip.
        if (!isEnabled()) {
            if (GlobalState.instance.debugMode) {
                Log.w("BGNBackupAgent", "getSubscriptions: Returning empty list from condition 1.");
            }
            return Collections.emptyList();
        }

        // Wait for prefs.
        waitForPrefs();

        // Initialize empty list of purchases.
        List<Purchase> purchases = new ArrayList<>();

        // Initialize empty purchase data to parse.
        String purchaseData;

        // Lock for getting the purchase data, ensure no backup/restore processes run in background.
        synchronized (subscriptionLock) {
            // Read under subscriptionLock so it never overlaps onBackup or onRestore, which hold
            // the same lock.
            purchaseData = prefs.getString("a", "");
        }

        // If no purchase data exists, return an empty list.
        if (TextUtils.isEmpty(purchaseData)) {
            if (GlobalState.instance.debugMode) {
                Log.w("BGNBackupAgent", "getSubscriptions: Returning empty list from condition 2.");
            }
            // This path returns a new mutable list. The other empty returns give
            // Collections.emptyList(), which rejects adds.
            return purchases;
        }

        // Parse the purchase data.
        List<BGNBackupAgent.PurchaseInfo> purchaseInfoList = gson.fromJson(Base64Util.decode(purchaseData), purchaseListType);

        // If no data could be obtained from gson, default to an empty list of purchase info objects.
        if (purchaseInfoList == null) {
            // Gson returns null when the decoded text is empty or the JSON literal null.
            purchaseInfoList = new ArrayList<>();
        }

        // Loop through the unique purchase info objects.
        for (BGNBackupAgent.PurchaseInfo purchaseInfo : new LinkedHashSet<>(purchaseInfoList)) {
            Purchase purchase;

            // Try to create a new purchase object using its JSON parameters and the signature.
            // If it fails, fall back to null.
            try {
                // Any entry whose originalJson fails to parse becomes null. A single null discards
                // the whole list below.
                purchase = new Purchase(purchaseInfo.originalJson, purchaseInfo.signature);
            } catch (JSONException e) {
                AppLog.log("BGNBackupAgent");
                purchase = null;
            }

            // Add the null or non-null purchase object to the main purchase list.
            purchases.add(purchase);
        }

        // If any of the purchases are null prior to the sorting operation, purchases list is invalid.
        if (purchases.contains(null)) {
            if (GlobalState.instance.debugMode) {
                Log.w("BGNBackupAgent", "getSubscriptions: Returning empty list from condition 3.");
            }
            // Clearing also empties orderIds. The stored list is rewritten through saveString, so
            // the write is handed to GlobalState.post and may not have landed yet.
            clearSubscriptions();
            return Collections.emptyList();
        }

        // Otherwise continue with the purchase sort.
        GlobalState.sort(purchases, new PurchaseOrderComparator());

        // If the main purchase list has no purchases on return, log this occurrence.
        if (purchases.size() == 0) {
            // Reached only when the stored list decoded to no entries, for example "[]".
            if (GlobalState.instance.debugMode) {
                Log.w("BGNBackupAgent", "getSubscriptions: Returning empty list from condition 4.");
            }
        }

        // Return the purchase list.
        return purchases;
    }

    /**
     * This will load all previously stored keys into {@link BGNBackupAgent#cachedKeys}.
     * <br/><br/>
     * <b>Blocking:</b> This can block the calling thread until the preferences have been loaded.
     *
     * @see BGNBackupAgent#keysLock
     * @see BGNBackupAgent#cachedKeys
     * @see BGNBackupAgent#prefs
     */
    public static void loadKeys() {
        // Lock for loading the keys and using the preferences.
        synchronized (keysLock) {
            // cachedKeys is built at most once under keysLock. If the decoded text is empty,
            // cachedKeys stays null and a later call tries again. Waiters are notified either way.
            String setStr;

            // Only load the keys if they have not been loaded yet.
            if (cachedKeys == null) {
                // Wait again for preferences to be loaded if needed.
                waitForPrefs();
                // Get the encoded JSON set of keys from shared preferences.
                setStr = prefs.getString("c", "");

                // If there are no keys saved in preferences, create a new key set.
                if (!TextUtils.isEmpty(setStr)) {
                    // Decode the string and parse it only if the result is not empty.
                    setStr = Base64Util.decode(setStr);
                    if (!TextUtils.isEmpty(setStr)) {
                        // Try to parse the key set from the JSON list. Parsing errors are ignored.
                        try {
                            // cachedKeys is assigned before addAll. If the JSON is the literal
                            // null, addAll throws, the catch swallows it, and cachedKeys is left
                            // as an empty set rather than null.
                            Set<String> keySet = GsonHolder.COMPACT_GSON.fromJson(setStr, new SetTypeToken().getType());
                            cachedKeys = new HashSet<>();
                            cachedKeys.addAll(keySet);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    cachedKeys = new HashSet<>();
                }

                // Notify the threads waiting on the key lock object.
                keysLock.notifyAll();
            }
        }
    }

    /**
     * This will check whether this agent is currently enabled. This will be considered enabled when:
     * <br/><br/>
     * <ul>
     * <li>The package name is set (package name has a non-null non-empty string value).</li>
     * <li>{@link BGNBackupAgent#init(Context)} has been called.</li>
     * </ul>
     *
     * @return <code>TRUE</code> if the above conditions are satisfied, <code>FALSE</code> otherwise.
     */
    public static boolean isEnabled() {
        // initialized turns true as soon as init() starts, before prefs are loaded. Being enabled
        // therefore does not mean prefs is non-null.
        return !TextUtils.isEmpty(packageName) && initialized;
    }

    /**
     * The write is dropped silently while prefsEditor is still null, that is, while prefs are
     * loading. Otherwise it is handed to GlobalState.post rather than written here.
     */
    public static void saveString(@NonNull String key, @Nullable String data) {
        // If the caller is not enabled or the editor is not ready - skip it.
        if (!isEnabled() || prefsEditor == null) return;

        GlobalState.post(new SaveStringTask(key, data), false);
    }

    /**
     * This will safely wait for the preferences to have been initialized, if <code>init()</code>
     * was called, using the init lock.
     *
     * @see BGNBackupAgent#initLock
     */
    public static void waitForPrefs() {
        // On the main thread this never blocks, even if prefs are not ready. Code after the call
        // may then see prefs as null.
        if (GlobalState.isMainThread()) {
            if (GlobalState.instance.debugMode)
                AppLog.error("BGNBackupAgent", "waitForPrefs called from main thread.", new Throwable());
        } else if (initStarted && !initDone) {
            synchronized (initLock) {
                // Checked again under the lock so a notifyAll that lands between the first check
                // and taking the lock is not missed. There is no loop and no timeout, so an
                // interrupt or spurious wakeup returns with prefs possibly still unset.
                if (initStarted && !initDone) {
                    try {
                        // Wait until the preferences loaded by init() are ready.
                        initLock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    /**
     * This will initialize the backup service, most importantly the preferences and their editors.
     *
     * @param context The context to initialize the preferences later.
     */
    @SuppressLint("CommitPrefEdits")
    public static void init(@NonNull Context context) {
        // Only an Application context is kept. With any other context, prefs are still set up, but
        // requestBackupRestore skips the restore request.
        if (context instanceof Application) {
            GlobalState.attach(context);

            // Application is needed in order to allow performing of backup restore requests.
            application = (Application) context;

            int flags = application.getApplicationInfo().flags;
        }

        // Skip if the initialization has already started or finished.
        synchronized (initLock) {
            // initStarted is never reset here, so init() takes effect at most once per process.
            if (initStarted) return;
            if (initDone) return;
            else {
                initStarted = true;
                if (context instanceof BackupHost) {
                    ((BackupHost) context).getClass();
                }
                initialized = true;
            }
        }

        // Only the application context is passed on, so PrefsInitTask never holds a shorter-lived
        // context.
        context = context.getApplicationContext() == context ? context : context.getApplicationContext();
        packageName = context.getPackageName();

        // Load the preferences and their editor if they have not been loaded yet.
        if (prefs == null || prefsEditor == null) {
            // Loading is handed off, so init() usually returns before prefs exist.
            GlobalState.post(new PrefsInitTask(context, 0), false);
        }

        // Load the keys into cache if the preferences have already been loaded.
        boolean done;
        synchronized (initLock) {
            done = initDone;
        }

        // If prefs are still loading, keys are not cached here and loadKeys() has to run later.
        if (done) {
            loadKeys();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onBackup(ParcelFileDescriptor oldSate, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        AppLog.log("BGNBackupAgent");
        // Lock for performing the backup operation, ensure no backup/restore processes run in background.
        synchronized (subscriptionLock) {
            // The lock is held for the whole helper backup, so getSubscriptions never reads
            // halfway through it.
            super.onBackup(oldSate, data, newState);
        }
        AppLog.log("BGNBackupAgent");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        AppLog.log("BGNBackupAgent");
        // Lock for performing the restore operation, ensure no backup/restore processes run in background.
        synchronized (subscriptionLock) {
            super.onRestore(data, appVersionCode, newState);
        }
        AppLog.log("BGNBackupAgent");
    }

    @Override
    public final void onRestoreFinished() {
        super.onRestoreFinished();
        AppLog.log("BGNBackupAgent");
        // Post-restore work is handed to GlobalState.post together with this agent.
        GlobalState.post(new RestoreFinishedTask(this, 0), false);
    }

    @Keep
    public static class PurchaseInfo {
        @Expose
        @SerializedName("originalJson")
        private String originalJson;

        @Expose
        @SerializedName("signature")
        private String signature;

        public PurchaseInfo(String originalJson, String signature) {
            this.originalJson = originalJson;
            this.signature = signature;
        }

        @Override
        @NonNull
        public String toString() {
            return gson.toJson(this);
        }
    }
}
