/*
 * Static registry of debug flags and launcher for the debug panel activity. init must run first:
 * it does its setup once, opens the debug preferences, records whether the app is debuggable,
 * seeds default flag values and registers a receiver for three package-prefixed actions that set
 * flags or open the panel. Flags are read from preferences, falling back to the seeded overrides
 * and then to the debuggable state. Writes go through setFlag, which reports changes to the
 * application, and isAllowed decides which keys the panel treats as allowed.
 */
package app.debugpanel;

import app.recycler.util.BgnUtils;
import app.recycler.util.DeviceUtils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.syvano.core.BGNBaseActivity;
import com.syvano.core.BaseApplication;
import com.syvano.core.AbstractLifecycleCallbacks;
import com.syvano.core.LifecycleHost;
import com.syvano.core.debugpanel.items.DebugPanelItem;
import com.syvano.manifest.BGNDefaultPanelActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DebugPanel {
    /**
     * Text the panel's password field must match to unlock; stored as hex and turned into text by
     * decodeHex when the class loads.
     */
    public static final String key = decodeHex("6b696e67627572676572");
    /**
     * Keys that isAllowed accepts only on debuggable builds.
     */
    static final List<String> allowList = BgnUtils.listOf();
    /**
     * Keys that isAllowed accepts on any build.
     */
    static final List<String> enabledKeys = new ArrayList<>();
    /**
     * Custom items the panel screen inflates into its items container; filled through addItem.
     */
    public static final List<DebugPanelItem<?>> items = new ArrayList<>(0);
    /**
     * Per-flag fallback values used when preferences hold no entry; putDefault fills it only on
     * debuggable builds.
     */
    private static final Map<String, Boolean> overrides = new HashMap<>();
    private static final String tag = DebugPanel.class.getSimpleName();
    /**
     * Guards init so prefs is assigned and the receiver registered once, even with repeated or
     * concurrent calls.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Byte-encoded action suffixes; init appends each to the package name to form the three
     * broadcast actions.
     */
    private static final byte[] updateAction = new byte[]{95, 65, 67, 84, 73, 86, 65, 84, 69, 95, 84, 69, 83, 84, 95, 77, 79, 68, 69};
    private static final byte[] debugAction = new byte[]{95, 68, 69, 65, 67, 84, 73, 86, 65, 84, 69, 95, 84, 69, 83, 84, 95, 77, 79, 68, 69};
    private static final byte[] panelAction = new byte[]{95, 79, 80, 69, 78, 95, 68, 69, 66, 85, 71, 95, 80, 65, 78, 69, 76};
    /**
     * Assigned only by init.
     */
    private static SharedPreferences prefs;
    private static Class<? extends BGNBaseActivity> panelActivity = BGNDefaultPanelActivity.class;
    private static boolean debugBuild;
    /**
     * One counter shared by every view passed to setupTapListener; each call resets it, so taps on
     * different views add to the same total.
     */
    private static int tapCount = 0;

    private DebugPanel() {
    }

    public static void addItem(DebugPanelItem<?> item) {
        items.add(item);
    }

    @SuppressLint("RestrictedApi")
    public static void setupTapListener(LifecycleHost<?> host, View view) {
        tapCount = 0;
        // Clears the click listener when the host is released so the view no longer holds this
        // listener and, through it, the host.
        host.addLifecycleCallbacks(new AbstractLifecycleCallbacks() {
            @Override
            public void onRelease(@NonNull LifecycleHost owner) {
                view.setOnClickListener(null);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                // On the fifteenth tap the count restarts at zero and the panel opens with the
                // password prompt requested.
                if (tapCount >= 15) {
                    tapCount = 0;
                    openPanel(host);
                }
            }
        });
    }

    /**
     * Reads each pair of hex digits as one byte, high digit first, then decodes the bytes as
     * UTF-8; for example the digits 4 and 1 give (4 << 4) + 1 = 65. The input must have even
     * length, since an odd length makes charAt(i + 1) throw.
     */
    private static String decodeHex(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }

    }

    public static void init(Context context) {
        // compareAndSet lets exactly one call do the setup; later calls return without effect.
        if (initialized.compareAndSet(false, true)) {
            int flags = context.getApplicationInfo().flags;
            // Nonzero only when the app is marked debuggable; this drives isDebug and whether
            // defaults are recorded.
            int dbgMask = (flags & ApplicationInfo.FLAG_DEBUGGABLE);

            prefs = context.getSharedPreferences("com.example.analyticsmodule.debug_preferences", Context.MODE_MULTI_PROCESS);
            debugBuild = dbgMask != 0;

            Log.i(tag, "isDebug: " + dbgMask);

            // Defaults are seeded after debugBuild is set, because putDefault stores them only on
            // debuggable builds.
            putDefault("show_ads", false);
            // On debuggable builds test ads default to on for real devices and off on emulators.
            putDefault("test_ads", !DeviceUtils.isEmulator());
            putDefault("premium", false);

            // Prefixing the package name makes each action specific to this app.
            final String updateActionName = context.getPackageName() + BgnUtils.bytesToUtf8(updateAction);
            final String debugActionName = context.getPackageName() + BgnUtils.bytesToUtf8(debugAction);
            final String panelActionName = context.getPackageName() + BgnUtils.bytesToUtf8(panelAction);

            IntentFilter f = new IntentFilter(updateActionName);
            f.addAction(debugActionName);
            f.addAction(panelActionName);

            // On API level UPSIDE_DOWN_CAKE and above the receiver is registered with the
            // not-exported flag; below it, senders are limited by a package-specific permission
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        // The update action turns remote_config and test_ads on, the debug action
                        // turns both off, and the panel action opens the panel on the current
                        // activity without the password prompt.
                        if (updateActionName.equals(BgnUtils.getAction(intent))) {
                            // Resolves the application from the context captured at init, not the
                            // receiver's context; nothing happens when none is found.
                            BaseApplication app = BgnUtils.findContext(context, BaseApplication.class);
                            if (app != null) {
                                DebugPanel.setFlag(app, "remote_config", true);
                                DebugPanel.setFlag(app, "test_ads", true);
                            }
                        } else if (debugActionName.equals(BgnUtils.getAction(intent))) {
                            BaseApplication app = BgnUtils.findContext(context, BaseApplication.class);
                            if (app != null) {
                                DebugPanel.setFlag(app, "remote_config", false);
                                DebugPanel.setFlag(app, "test_ads", false);
                            }
                        } else if (panelActionName.equals(BgnUtils.getAction(intent))) {
                            BaseApplication app = BgnUtils.findContext(context, BaseApplication.class);
                            if (app != null) {
                                BGNBaseActivity activity = app.getCurrentActivity();
                                if (activity != null) {
                                    DebugPanel.launchPanel(activity, false);
                                }
                            }
                        }
                    }
                }, f, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Same dispatch as the branch above; the two differ only in how the receiver is
                // registered.
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {
                        if (updateActionName.equals(BgnUtils.getAction(intent))) {
                            BaseApplication app = BgnUtils.findContext(context, BaseApplication.class);
                            if (app != null) {
                                DebugPanel.setFlag(app, "remote_config", true);
                                DebugPanel.setFlag(app, "test_ads", true);
                            }
                        } else if (debugActionName.equals(BgnUtils.getAction(intent))) {
                            BaseApplication app = BgnUtils.findContext(context, BaseApplication.class);
                            if (app != null) {
                                DebugPanel.setFlag(app, "remote_config", false);
                                DebugPanel.setFlag(app, "test_ads", false);
                            }
                        } else if (panelActionName.equals(BgnUtils.getAction(intent))) {
                            BaseApplication app = BgnUtils.findContext(context, BaseApplication.class);
                            if (app != null) {
                                BGNBaseActivity activity = app.getCurrentActivity();
                                if (activity != null) {
                                    DebugPanel.launchPanel(activity, false);
                                }
                            }
                        }
                    }
                }, f, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    static boolean isDebug() {
        return debugBuild;
    }

    /**
     * A stored preference value wins; otherwise the seeded override for the flag; otherwise
     * whether the build is debuggable.
     */
    public static boolean readFlag(String flag) {
        return BgnUtils.mapOrDefault(prefs, false, prefs -> DebugPanel.readPreference(flag, prefs));
    }

    public static boolean isRemoteConfigOn() {
        ensureInitialized();
        return readFlag("remote_config");
    }

    public static boolean isShowAdsOn() {
        ensureInitialized();
        return readFlag("show_ads");
    }

    /**
     * For example, on a debuggable build with nothing stored, show_ads reads its seeded false,
     * while the unseeded remote_config reads true.
     */
    private static Boolean readPreference(String key, SharedPreferences prefs) {
        return prefs.getBoolean(key, BgnUtils.getOrDefault(overrides, key, isDebug()));
    }

    /**
     * The old value is read before writing so the application is notified only on an actual
     * change; apply updates the in-memory value at once and writes to disk later.
     */
    private static void writePreference(String key, boolean value, BaseApplication application, SharedPreferences prefs) {
        boolean oldVal = readFlag(key);
        prefs.edit().putBoolean(key, value).apply();

        if (oldVal != value) {
            application.onEventRecorded(key, oldVal, value);
        }
    }

    private static void ensureInitialized() {
        initialized.get();
    }

    /**
     * Entry point for all flag writes, from both the broadcast receiver and the panel switches.
     */
    public static void setFlag(BaseApplication application, String key, boolean value) {
        ensureInitialized();
        BgnUtils.consumeIfNonNull(prefs, prefs -> DebugPanel.writePreference(key, value, application, prefs));
    }

    /**
     * Only debuggable builds record defaults, so on other builds every flag without a stored value
     * reads false.
     */
    public static void putDefault(String flag, boolean isOn) {
        ensureInitialized();
        if (DebugPanel.isDebug()) {
            overrides.put(flag, isOn);
        }
    }

    private static void openPanel(LifecycleHost<?> host) {
        launchPanel(host, true);
    }

    /**
     * Starts the panel activity from the host's context; the boolean extra, named by decoding
     * passwordKey, tells the panel whether to show the password field.
     */
    private static void launchPanel(LifecycleHost<?> host, boolean askForPassword) {
        host.asContext().startActivity(new Intent(host.asContext(), panelActivity).putExtra(BgnUtils.bytesToUtf8(DebugScreenHandler.passwordKey), askForPassword));
    }

    /**
     * Null or empty keys are never allowed; keys in enabledKeys pass on any build, keys in
     * allowList only on debuggable builds.
     */
    public static boolean isAllowed(String key) {
        return !TextUtils.isEmpty(key) && (enabledKeys.contains(key) || isDebug() && allowList.contains(key));
    }
}
