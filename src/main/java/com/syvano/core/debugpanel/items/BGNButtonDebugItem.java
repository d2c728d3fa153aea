/*
 * Shows a single button in the debug panel and forwards each click to the consumer given at
 * construction. The item has no preference key and its value stays null, so each click passes null
 * to that consumer.
 */
package com.syvano.core.debugpanel.items;

import app.recycler.util.BgnUtils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.syvano.core.DebugItemViewIds;
import com.syvano.core.LayoutIds;

public class BGNButtonDebugItem extends DebugPanelItem<Void> {
    private Button button;

    public BGNButtonDebugItem(@Nullable BgnUtils.Consumer<Void> consumer) {
        super(null, consumer);
    }

    /**
     * Calls notifyValueChanged directly instead of setValue, because the value is always null and
     * setValue drops an unchanged value, so no click would reach the consumer.
     */
    private void onButtonClick(View view) {
        notifyValueChanged();
    }

    @Override
    protected void unbindViews() {
        if (button != null) {
            button.setOnClickListener(null);
        }

        button = null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.buttonDebugItem;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void bindViews(View itemView, SharedPreferences preferences) {
        button = itemView.findViewById(DebugItemViewIds.buttonId);

        if (!TextUtils.isEmpty(title)) {
            button.setText(title);
        } else {
            button.setText("null");
        }

        button.setOnClickListener(this::onButtonClick);
    }
}
