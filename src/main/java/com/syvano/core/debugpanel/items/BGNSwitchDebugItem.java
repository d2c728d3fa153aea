/*
 * Shows a titled on/off switch bound to a boolean preference. Binding restores the stored state,
 * and each change made while the switch is enabled is written under the key and passed through
 * setValue. Tapping anywhere on the row toggles the switch, which goes through the same change
 * listener.
 */
package com.syvano.core.debugpanel.items;

import app.debugpanel.DebugPanel;
import app.debugpanel.DebugScreenHandler;

import app.recycler.util.BgnUtils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.syvano.core.DebugItemViewIds;
import com.syvano.core.LayoutIds;

public class BGNSwitchDebugItem extends DebugPanelItem<Boolean> {
    private SwitchCompat switchView;

    public BGNSwitchDebugItem(@NonNull String key, @Nullable BgnUtils.Consumer<Boolean> consumer) {
        super(key, consumer);
    }

    private void onSwitchChanged(SharedPreferences preferences, CompoundButton button, boolean checked) {
        // Changes on a disabled switch are ignored, so they are neither stored nor reported.
        if (!button.isEnabled()) return;

        if (!TextUtils.isEmpty(key)) preferences.edit().putBoolean(key, checked).apply();

        setValue(checked);
    }

    private void onRowClick(View clickedView) {
        // toggle flips the checked state and so runs onSwitchChanged, including its enabled check.
        switchView.toggle();
    }

    @Override
    protected void unbindViews() {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(null);
        }

        switchView = null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.switchDebugItem;
    }

    @Override
    protected void bindViews(View itemView, SharedPreferences preferences) {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) itemView.findViewById(DebugItemViewIds.titleId)).setText(title);
        }

        switchView = itemView.findViewById(DebugItemViewIds.switchId);

        if (!TextUtils.isEmpty(key)) {
            // A key that has never been written reads as false.
            boolean checked = preferences.getBoolean(key, false);

            // The listener is removed before restoring the state, so setChecked neither writes the
            // stored value back nor reports it as a user change.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(checked);
        }

        switchView.setOnCheckedChangeListener((button, isChecked) -> this.onSwitchChanged(preferences, button, isChecked));

        DebugScreenHandler.setSwitchEnabled(switchView, key, DebugPanel.isAllowed(key));

        itemView.findViewById(DebugItemViewIds.switchRowId).setOnClickListener(this::onRowClick);
    }
}
