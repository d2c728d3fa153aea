/*
 * Drives the debug panel screen for a host activity. onPreCreate must run before onCreate, which
 * otherwise throws. onCreate sets the layout, adapts text and status bar colours to the theme
 * background, inflates custom panel items, binds four flag switches to DebugPanel, shows the
 * provider key status and wires the password field. Typing the panel key once hides the keyboard
 * and fades the password overlay, and launches that ask for no password hide the overlay at once.
 */
package app.debugpanel;

import app.recycler.util.BgnUtils;
import app.recycler.util.Optional;
import app.recycler.util.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.syvano.analytics.Analytics;
import com.syvano.core.ActivityEventTask;
import com.syvano.core.BGNBaseActivity;
import com.syvano.core.DebugItemViewIds;
import com.syvano.core.LayoutIds;
import com.syvano.core.AbstractLifecycleCallbacks;
import com.syvano.core.debugpanel.items.DebugPanelItem;
import com.google.android.material.internal.TextWatcherAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class DebugScreenHandler {
    /**
     * Byte-encoded name of the boolean intent extra that says whether to show the password
     * overlay; DebugPanel writes it and readPasswordExtra reads it.
     */
    public static final byte[] passwordKey = new byte[]{115, 104, 111, 119, 80, 97, 115, 115, 119, 111, 114, 100};
    private final BGNBaseActivity activity;
    private TextView statusText;
    private View passwordLayout;
    /**
     * Set by onPreCreate; onCreate refuses to run while it is false.
     */
    private boolean created = false;

    public DebugScreenHandler(BGNBaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Shows the stored flag and routes user toggles to setFlag with an analytics event. For an
     * allowed key the row gets no click listener; otherwise tapping the row toggles the switch,
     * which fires the same change listener.
     */
    private void bindSwitch(CompoundButton id, String key) {
        id.setChecked(DebugPanel.readFlag(key));

        id.setOnCheckedChangeListener((bt, selected) -> {
            onSwitchChanged(key, bt, selected);
        });
        // The switch's direct parent is the row that setSwitchEnabled styles and that receives the
        // click listener.
        View parent = (ViewGroup) id.getParent();
        setSwitchEnabled(id, key, DebugPanel.isAllowed(key));

        if (DebugPanel.isAllowed(key)) {
            parent.setOnClickListener(null);
            id.setChecked(DebugPanel.readFlag(key));
            return;
        }

        parent.setOnClickListener((v) -> toggleButton(id, v));
    }

    public static void setSwitchEnabled(View bt, String key, boolean enabled) {
        // Leaves the row untouched when key is null or empty.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        View parent = ((ViewGroup) bt.getParent());
        if (enabled) {
            parent.setEnabled(false);
            parent.setClickable(false);
            parent.setFocusable(false);
            parent.setAlpha(0.5f);
        } else {
            parent.setEnabled(true);
            parent.setClickable(true);
            parent.setFocusable(true);
            parent.setAlpha(1f);
        }
    }

    /**
     * The event name embeds the key and new state, so turning show_ads on logs
     * Debug_screen_show_ads_switch_on before the flag is written.
     */
    private void onSwitchChanged(String key, CompoundButton bt, boolean isSelected) {
        Analytics.newEventBuilder(activity, "Debug_screen_" + key + "_switch_" + (isSelected ? "on" : "off")).log();
        DebugPanel.setFlag(activity.getBgnApplication(), key, isSelected);
    }

    private static void toggleButton(CompoundButton bt, View v) {
        bt.toggle();
    }

    private static void bindPanelItem(ViewGroup parent, SharedPreferences prefs, DebugPanelItem<?> item) {
        item.inflateInto(parent, prefs);
    }

    private static void setTextColorIfText(int txtColor, View v) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(txtColor);
        }
    }

    /**
     * A missing extra defaults to true, so a launch without it still shows the password overlay.
     */
    private static Boolean readPasswordExtra(Intent it) {
        return it.getBooleanExtra(BgnUtils.bytesToUtf8(passwordKey), true);
    }

    /**
     * A non-empty value is shown in the status text and its container made visible; null or empty
     * hides the container. Also registered as the application's language callback, so later
     * updates redraw it.
     */
    private void showStatus(String config) {
        DebugPrefs.reset();

        if (!TextUtils.isEmpty(config)) {
            statusText.setText(config);
            ViewUtils.setVisible(passwordLayout);
            return;
        }

        ViewUtils.setGone(passwordLayout);
    }

    @SuppressLint("RestrictedApi")
    public void onCreate() {
        // Enforces the required call order.
        if (!created) {
            throw new IllegalStateException("" +
                    "onPreCreate must be called before onCreate in debug activity from BGNDebugPanelActivityHandler.");
        }

        DebugPrefs.reset();
        activity.setLayoutAsync(LayoutIds.fourthLayout, false, DebugItemViewIds.passwordContainer, DebugItemViewIds.contentContainer);

        // Setup status bar.
        TypedValue tv = new TypedValue();
        Resources.Theme theme = this.activity.getTheme();
        // Falls back to a near-white background when the theme lacks colorBackground; a luminance
        // above 0.6 counts as light and selects dark text and a light status bar, otherwise white
        // text.
        int colorBackground = theme.resolveAttribute(android.R.attr.colorBackground, tv, true) ? tv.data : 0xFFFAFAFA;
        boolean isLight = ColorUtils.calculateLuminance(colorBackground) > 0.6;
        int txtColor = isLight ? 0xFF363636 : 0xFFFFFFFF;
        ViewUtils.setLightStatusBar(activity.getWindow().getDecorView(), isLight);

        passwordLayout = activity.findViewById(DebugItemViewIds.statusContainer);
        statusText = activity.findViewById(DebugItemViewIds.statusText);

        // Both action bar kinds are checked because the activity may have either one or neither.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }

        if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }

        // Setup custom debug panel items if there are any.
        List<DebugPanelItem<?>> items = DebugPanel.items;
        // Custom items receive preferences from the same file name DebugPanel opens, so they see
        // the flags it stores.
        if (items.size() > 0) {
            ViewGroup container = activity.findViewById(DebugItemViewIds.itemsContainer);
            SharedPreferences prefs = activity.getSharedPreferences("com.example.analyticsmodule.debug_preferences", Context.MODE_PRIVATE);
            BgnUtils.forEachSafe(items, item -> bindPanelItem(container, prefs, item));
        }

        // Runs after the custom items are inflated so their text views are already in the tree
        // passed here.
        ViewUtils.applyToDescendants(activity.getWindow().getDecorView(), v -> setTextColorIfText(txtColor, v));

        // Panel switches general binder
        bindSwitch(activity.findViewById(DebugItemViewIds.showAdsSwitch), "show_ads");
        bindSwitch(activity.findViewById(DebugItemViewIds.testAdsSwitch), "test_ads");
        bindSwitch(activity.findViewById(DebugItemViewIds.remoteConfigSwitch), "remote_config");
        bindSwitch(activity.findViewById(DebugItemViewIds.premiumSwitch), "premium");
        // Shows the current provider key now and registers showStatus so the status is redrawn
        // whenever the application reports a new one.
        showStatus(activity.getBgnApplication().getProviderKey());
        activity.getBgnApplication().setLanguageCallback(activity, this::showStatus);

        EditText passwordText = activity.findViewById(DebugItemViewIds.passwordInput);
        View passwordWrapper = activity.findViewById(DebugItemViewIds.passwordContainer);

        // Reads the password extra only when the activity has an intent; with no intent or no
        // extra the overlay stays visible.
        boolean shouldShowPassword = Optional.ofNullable(activity.getIntent()).map(DebugScreenHandler::readPasswordExtra).orElse(Boolean.TRUE);
        if (!shouldShowPassword) {
            passwordWrapper.setVisibility(View.GONE);
            Analytics.newEventBuilder(activity, "Debug_screen_password_hidden").log();
        }

        passwordText.addTextChangedListener(new TextWatcherAdapter() {
            // Per-watcher latch so the unlock runs only the first time the text matches, even if
            // it later changes and matches again.
            private boolean unlocked = false;

            @Override
            public void afterTextChanged(@NonNull Editable s) {
                super.afterTextChanged(s);
                // Compares the whole field text to DebugPanel.key exactly, case included.
                if (DebugPanel.key.equals(s.toString()) && !unlocked) {
                    unlocked = true;
                    InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The result receiver runs on the main thread and hides the keyboard again
                    // when it reports it was already shown and left unchanged.
                    Reference<ResultReceiver> keyboardListener = new WeakReference<>(new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                                keyboard.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
                            }
                        }
                    });

                    keyboard.hideSoftInputFromWindow(passwordText.getWindowToken(), 0, keyboardListener.get());
                    ViewUtils.fadeOut(passwordWrapper);
                    Analytics.newEventBuilder(activity, "Debug_screen_password_entered").log();
                }
            }
        });
    }

    /**
     * Must be called before onCreate; besides marking the handler ready it logs a screen-view
     * event and attaches a release callback with an empty body.
     */
    public void onPreCreate() {
        ActivityEventTask.sendActivityEvent(activity, "Debug_screen_view");
        activity.addLifecycleCallbacks(new AbstractLifecycleCallbacks<BGNBaseActivity>() {
            @Override
            public void onRelease(@NonNull BGNBaseActivity activity) {

            }
        });
        created = true;
    }
}
