/*
 * Edits a string in the debug panel. Each text change is saved under the key in the preferences
 * passed at bind time, then forwarded through setValue, which reports only values that differ from
 * the last one.
 */
package com.syvano.core.debugpanel.items;

import app.recycler.util.BgnUtils;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.syvano.core.DebugItemViewIds;
import com.syvano.core.LayoutIds;

public class BGNEditTextDebugItem extends DebugPanelItem<String> implements TextWatcher {
    private EditText editText;
    private SharedPreferences preferences2;

    public BGNEditTextDebugItem(@Nullable String key, @Nullable BgnUtils.Consumer<String> consumer) {
        super(key, consumer);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString();
        // Writes are skipped once the view is unbound, since preferences2 is cleared then, and
        // also when the key is null or empty.
        if (preferences2 != null && !TextUtils.isEmpty(key)) {
            preferences2.edit().putString(key, value).apply();
        }
        setValue(s.toString());
    }

    @Override
    protected void unbindViews() {
        if (editText != null) {
            editText.removeTextChangedListener(this);
        }

        editText = null;
        preferences2 = null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.editTextDebugItem;
    }

    @Override
    protected void bindViews(View itemView, SharedPreferences preferences) {
        this.preferences2 = preferences;

        editText = itemView.findViewById(DebugItemViewIds.editTextId);

        // The field starts from the title, not from the saved preference. The watcher is attached
        // only below, so this text is neither saved nor reported.
        if (!TextUtils.isEmpty(title)) {
            editText.setText(title);
        }

        // Removing the watcher first keeps this item from being registered twice on the same
        // field.
        editText.removeTextChangedListener(this);
        editText.addTextChangedListener(this);
    }
}
