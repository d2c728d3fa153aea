/*
 * Drives a debug settings screen for a host activity, which must call onPreCreate and then
 * onCreate; the preCreated flag enforces that order. onCreate themes the window and derives a text
 * tint from the background brightness. It binds registered custom panel items and wires four
 * feature switches to DebugPreferences. It also mirrors the application's debug status into a
 * placeholder and gates the panel behind a password field that an intent extra can hide. The
 * placeholder and status views are looked up in onCreate, then updated by showStatus whenever the
 * observed status changes.
 */
package com.syvano.core.debugpanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import androidx.core.graphics.ColorUtils;

import com.syvano.analytics.AnalyticsEvents;
import com.syvano.core.BaseDebugActivity;
import com.syvano.core.LifecycleCallbacks;
import com.syvano.core.ScreenViewTracker;
import com.syvano.core.ThemeRes;
import com.syvano.core.ViewIds;
import com.syvano.core.debugpanel.items.DebugPanelItem;
import com.google.android.material.internal.TextWatcherAdapter;

import debugtools.DebugPanelSetup;

import utils.OptionalValue;
import utils.ThreadUtils;
import utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class BGNDebugPanelActivityHandler {
    private View placeholderView;
    private TextView statusText;

    /**
     * Host activity that supplies views, intent and theme, plus the core application used for
     * preferences and status.
     */
    private final BaseDebugActivity activity;
    private boolean preCreated = false;

    public BGNDebugPanelActivityHandler(BaseDebugActivity activity) {
        this.activity = activity;
    }

    // Intent extra key, stored as bytes.
    public static final byte[] extraKeyBytes = {115, 104, 111, 119, 80, 97, 115, 115, 119, 111, 114, 100};

    /**
     * Applied through the decor listener set in onCreate; views other than TextView are left
     * unchanged.
     */
    private static void tintTextView(int colorTint, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(colorTint);
        }
    }

    private void showStatus(String status) {
        DebugPanelSetup.init();

        // A null or empty status hides the placeholder; any other text is shown in it. Relies on
        // statusText and placeholderView having been found in onCreate first.
        if (!TextUtils.isEmpty(status)) {
            statusText.setText(status);
            ViewUtils.showView(placeholderView);
        } else {
            ViewUtils.hideView(placeholderView);
        }
    }

    private void setupSwitch(CompoundButton compoundButton, final String key) {
        // The listener is attached after the initial setChecked, so loading the stored value
        // neither logs nor saves anything.
        compoundButton.setChecked(DebugPreferences.isEnabled(key));
        compoundButton.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(key, buttonView, isChecked));

        ViewGroup parent = ((ViewGroup) compoundButton.getParent());

        setItemEnabled(compoundButton, key, DebugPreferences.isLocked(key));

        // Locked rows lose the row click and re-apply the stored value. In an unlocked row a click
        // toggles the switch, which goes through onSwitchChanged.
        if (DebugPreferences.isLocked(key)) {
            parent.setOnClickListener(null);
            compoundButton.setChecked(DebugPreferences.isEnabled(key));
        } else parent.setOnClickListener(view -> toggleOnClick(compoundButton, view));

    }

    /**
     * The row is the view's parent. Locking disables, unfocuses and dims it to half opacity,
     * unlocking restores full opacity, and an empty key leaves the row as it is.
     */
    public static void setItemEnabled(View view, String key, boolean isLocked) {
        if (TextUtils.isEmpty(key)) return;

        ViewGroup parent = ((ViewGroup) view.getParent());

        if (isLocked) {
            parent.setEnabled(false);
            parent.setClickable(false);
            parent.setFocusable(false);
            parent.setAlpha(0.5f);
        } else {
            parent.setEnabled(true);
            parent.setClickable(true);
            parent.setFocusable(true);
            parent.setAlpha(1.0f);
        }
    }

    private void onSwitchChanged(String key, CompoundButton compoundButton, boolean isChecked) {
        // Example: turning the test_ads switch off sends Debug_screen_test_ads_switch_off and then
        // saves false under that key.
        AnalyticsEvents.create(activity, "Debug_screen_" + key + "_switch_" + (isChecked ? "on" : "off")).send();
        DebugPreferences.setValue(activity.getCoreApplication(), key, isChecked);
    }

    private static void toggleOnClick(CompoundButton compoundButton, View view) {
        compoundButton.toggle();
    }

    private static void loadPanelItem(ViewGroup viewGroup, SharedPreferences sharedPreferences, DebugPanelItem debugPanelItem) {
        debugPanelItem.bind(viewGroup, sharedPreferences);
    }

    private static Boolean getPasswordFlag(Intent intent) {
        // The key string is built from extraKeyBytes; a missing extra reads as true, which keeps
        // the password field visible.
        return intent.getBooleanExtra(ThreadUtils.toKeyString(extraKeyBytes), true);
    }

    @SuppressLint("RestrictedApi")
    public void onCreate() {
        // onPreCreate sets this flag, so calling onCreate first fails here before any view work.
        if (!preCreated)
            throw new IllegalStateException("onPreCreate must be called before onCreate in debug activity from BGNDebugPanelActivityHandler.");

        DebugPanelSetup.init();

        activity.applyTheme(ThemeRes.themeStyle, false, new int[]{ViewIds.passwordPlaceholderId, ViewIds.colorSecondary});
        TypedValue typedValue = new TypedValue();

        // A background that can't be resolved falls back to 0xFFFAFAFA, whose luminance is about
        // 0.95. That is above 0.6, so it counts as light and text is tinted 0xFF363636. A dark
        // background gives white text.
        boolean isLightBackground = ColorUtils.calculateLuminance(activity.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true) ? typedValue.data : 0xFFFAFAFA) > 0.6;
        int windowStatusBarColor = isLightBackground ? 0xFF363636 : Color.WHITE;

        // System bar icons follow the same light or dark decision.
        ViewUtils.setLightSystemBars(activity.getWindow().getDecorView(), isLightBackground);

        placeholderView = activity.findViewById(ViewIds.placeholderId);
        statusText = activity.findViewById(ViewIds.statusTextId);

        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }

        if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }

        // Custom items are bound only when some are registered, each into the same container with
        // one private preferences file.
        List<DebugPanelItem> customPanelItems = DebugPreferences.debugItems;
        if (customPanelItems.size() > 0) {
            ViewGroup viewGroup = activity.findViewById(ViewIds.panelContainerId);
            SharedPreferences sharedPreferences = activity.getSharedPreferences("com.sampleco.analyticsmodule.debug_preferences", Context.MODE_PRIVATE);

            ThreadUtils.forEachItem(customPanelItems, item -> loadPanelItem(viewGroup, sharedPreferences, item));
        }

        ViewUtils.setDecorListener(activity.getWindow().getDecorView(), view -> tintTextView(windowStatusBarColor, view));

        setupSwitch((CompoundButton) activity.findViewById(ViewIds.showAdsId), "show_ads");
        setupSwitch((CompoundButton) activity.findViewById(ViewIds.testAdsId), "test_ads");
        setupSwitch((CompoundButton) activity.findViewById(ViewIds.remoteConfigId), "remote_config");
        setupSwitch((CompoundButton) activity.findViewById(ViewIds.premiumId), "premium");

        // Shows the current status immediately, then updates it on each change reported while the
        // activity observes.
        showStatus(activity.getCoreApplication().getDebugStatus());
        activity.getCoreApplication().observeDebugStatus(activity, status -> showStatus(status));

        final EditText textInput = activity.findViewById(ViewIds.passwordInputId);
        final View passwordPlaceholder = activity.findViewById(ViewIds.passwordPlaceholderId);

        // A null intent counts as true, so only an explicit false extra hides the password field
        // and logs that it was hidden.
        if (!OptionalValue.of(activity.getIntent())
                .map(value -> getPasswordFlag(value))
                .orElse(true)
        ) {
            passwordPlaceholder.setVisibility(View.GONE);
            AnalyticsEvents.create(activity, "Debug_screen_password_hidden").send();
        }

        textInput.addTextChangedListener(new TextWatcherAdapter() {
            // Latches after the first correct entry, so the keyboard hiding, collapse and
            // analytics run once even if the text changes again.
            private boolean entered = false;

            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);

                if (DebugPreferences.PASSWORD.equals(s.toString()) && !entered) {
                    entered = true;
                    final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    WeakReference<ResultReceiver> lockResultReceiverWeak = new WeakReference<ResultReceiver>(new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            // When the first hide request reports result code 0, hiding is
                            // requested once more.
                            if (resultCode == 0) {
                                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(),
                                        0);
                            }
                        }
                    });

                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0, lockResultReceiverWeak.get());

                    ViewUtils.collapseView(passwordPlaceholder);

                    AnalyticsEvents.create(activity, "Debug_screen_password_entered").send();
                }
            }
        });
    }

    /**
     * Must run before onCreate; it records the screen view and registers a lifecycle callback
     * before setting the flag.
     */
    public void onPreCreate() {
        ScreenViewTracker.trackScreenView(activity, "Debug_screen_view");

        activity.addLifecycleCallbacks(new LifecycleCallbacks<BaseDebugActivity>() {
            @Override
            public void onLifecycleEvent(BaseDebugActivity owner) {
            }
        });

        preCreated = true;
    }
}
