/*
 * A debug panel screen whose onCreate drives setup through a DebugHelper. It registers lifecycle
 * callbacks, marks the helper as pre-created before super.onCreate and checks that mark
 * afterwards. When the mark holds, it inflates the panel, optionally edge to edge with inset
 * handling. It picks a text color from the theme background's luminance, binds any registered
 * extra entries and four switches to named keys, and hides the password container when an intent
 * extra says so. The password field gets a watcher holding the helper and the container. When the
 * mark does not hold, DevChecks.fail is called and no layout is set.
 */
package com.syvano.manifest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;
import com.syvano.core.InsetsListener;

import java.util.List;

import app.debugpanel.DebugPanel;

import mobi.evnetor.gamingvpn.R;

import unnamed.ActivityCallback;
import unnamed.AppFlags;
import unnamed.DebugEntryBinder;
import unnamed.DebugHelper;
import unnamed.DebugLifecycleCallback;
import unnamed.DebugPanelInit;
import unnamed.DebugPasswordWatcher;
import unnamed.DevChecks;
import unnamed.GlobalState;
import unnamed.OptionalValue;
import unnamed.PanelCreateCallback;
import unnamed.TextColorSetter;
import unnamed.ViewUtils;

/**
 * The default debug panel activity.
 */
public class BGNDefaultPanelActivity extends BGNBaseActivity {
    public final DebugHelper debugHelper = new DebugHelper(this);

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        DebugHelper helper = this.debugHelper;
        BGNDefaultPanelActivity activity = helper.activity;
        Analytics.checkInitialized();
        new DebugPanelInit(activity);
        activity.addLifecycleCallbacks(new PanelCreateCallback());
        // Set before super.onCreate and read right after it returns, so code that runs during
        // super.onCreate sees it set and can change it.
        helper.preCreated = true;
        super.onCreate(savedInstanceState);
        // The activity is read from the helper again after super.onCreate.
        activity = helper.activity;
        if (helper.preCreated) {
            // These two views get the window insets through InsetsListener in the edge-to-edge
            // path.
            int[] insetViewIds = {R.id.com_valsalor_analyticsmodule_passwordViewContainer,
                    R.id.com_valsalor_analyticsmodule_scrollView};
            if (AppFlags.drawBehindSystemBars) {
                View panelView = activity.getLayoutInflater().inflate(R.layout.com_syvano_core_debug_panel, null, false);
                panelView.setFitsSystemWindows(true);
                ViewUtils.setSystemUiVisibility(1280, panelView);
                activity.setContentView(panelView);
                View rootView = panelView.getRootView();
                panelView.setOnApplyWindowInsetsListener(new InsetsListener(activity, false, panelView, insetViewIds, rootView));
                // Asks for insets once the content view is attached, so the listener runs with the
                // current window insets.
                panelView.requestApplyInsets();
            } else {
                activity.setContentView(R.layout.com_syvano_core_debug_panel);
            }
            TypedValue value = new TypedValue();
            boolean isLightBackground;
            // Uses the theme's colorBackground when it resolves, and otherwise a fixed fallback
            // color. A luminance above 0.6 counts as a light background.
            if (ColorUtils.calculateLuminance(activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true) ? value.data : -328966)
                    > 0.6) {
                isLightBackground = true;
            } else {
                isLightBackground = false;
            }
            // Light backgrounds get the first color. Dark ones get -1, which as an ARGB int is
            // opaque white.
            int textColor = isLightBackground ? -13224394 : -1;
            ViewUtils.setLightSystemBars(activity.getWindow().getDecorView(), isLightBackground);
            helper.extraInfoContainer = activity.findViewById(R.id.com_valsalor_analyticsmodule_extraDebugInfoContainer);
            helper.extraInfoText = (TextView) activity.findViewById(R.id.com_valsalor_analyticsmodule_extraDebugInfoTextView);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            // Extra entries are bound only when registered. Their values live in a private
            // preferences file (mode 0), the one DebugPanel.readFlag reads.
            List entries = DebugPanel.items;
            if (entries.size() > 0) {
                ViewGroup container = (ViewGroup) activity.findViewById(R.id.mainContainer);
                SharedPreferences preferences = activity.getSharedPreferences("com.example.analyticsmodule.debug_preferences",
                        0);
                GlobalState.forEach(entries, new DebugEntryBinder(container, preferences));
            }
            // Runs after the entries are bound, so views added to mainContainer above are in the
            // decor tree and also get the text color.
            ViewUtils.applyToViews(activity.getWindow().getDecorView(), new TextColorSetter(textColor));
            // Each switch is tied to one key: show_ads, test_ads, remote_config and premium.
            helper.bindSwitch((CompoundButton) activity.findViewById(R.id.com_valsalor_analyticsmodule_showAdsSwitch), "show_ads");
            helper.bindSwitch((CompoundButton) activity.findViewById(R.id.com_valsalor_analyticsmodule_testAdsSwitch), "test_ads");
            helper.bindSwitch((CompoundButton) activity.findViewById(R.id.com_valsalor_analyticsmodule_remoteConfigSwitch), "remote_config");
            helper.bindSwitch((CompoundButton) activity.findViewById(R.id.com_valsalor_analyticsmodule_premiumSwitch), "premium");
            // Show the extra debug info container only when there is text to show.
            if (!TextUtils.isEmpty(null)) {
                helper.extraInfoText.setText(null);
                ViewUtils.setVisibility(0, helper.extraInfoContainer);
            } else {
                ViewUtils.hide(helper.extraInfoContainer);
            }
            ActivityCallback callback = new DebugLifecycleCallback();
            // The lifecycle callback is registered in its inactive state.
            callback.active = false;
            activity.addLifecycleCallbacks(callback);
            EditText passwordEditText = (EditText) activity.findViewById(R.id.com_valsalor_analyticsmodule_passwordEditText);
            View passwordContainer = activity.findViewById(R.id.com_valsalor_analyticsmodule_passwordViewContainer);
            Intent intent = activity.getIntent();
            OptionalValue showPassword;
            if (intent != null) {
                // The extra defaults to true when it is absent. With no intent, showPassword is
                // EMPTY and its null value falls back to TRUE, so the password container is hidden
                // only when the extra is explicitly false.
                Boolean extra = intent.getBooleanExtra(GlobalState.stringOf(DebugHelper.showPasswordKey), true);
                showPassword = new OptionalValue<>(extra);
            } else {
                showPassword = OptionalValue.EMPTY;
            }
            Object defaultValue = Boolean.TRUE;
            Object passwordShown = showPassword.value;
            if (!(Boolean) (passwordShown != null ? passwordShown : defaultValue)) {
                passwordContainer.setVisibility(View.GONE);
                // The analytics event is logged on each create in which the password is hidden.
                Analytics.newEventBuilder(activity, "Debug_screen_password_hidden").log();
            }
            passwordEditText.addTextChangedListener(new DebugPasswordWatcher(helper, passwordEditText, passwordContainer));
            return;
        }
        // Reached only when preCreated is false after super.onCreate. No layout is set and no
        // views are bound.
        DevChecks.fail("onPreCreate must be called before onCreate in debug activity from BGNDebugPanelActivityHandler.");
    }
}
