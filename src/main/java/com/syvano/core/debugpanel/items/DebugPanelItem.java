/*
 * Base for debug panel rows that hold one value of type Data. inflateInto inflates the subclass
 * layout into the parent and calls bindViews. Once the row is attached, it is fixed to full width;
 * once detached, releaseViews runs and ends in unbindViews. Subclasses push user input through
 * setValue, which drops repeats and then notifies the listener and, for Boolean values, the
 * application if it implements EventCallback.
 */
package com.syvano.core.debugpanel.items;

import app.recycler.util.BgnUtils;
import app.recycler.util.ViewUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.syvano.core.EventCallback;

public abstract class DebugPanelItem<Data> {

    private EventCallback host;
    private View itemView;
    private SharedPreferences preferences;
    private Data value;
    protected String title;

    private final BgnUtils.Consumer<Data> listener;
    protected final String key;


    DebugPanelItem(@Nullable String key, @Nullable BgnUtils.Consumer<Data> listener) {
        this.listener = listener;
        this.key = key;
    }

    private void releaseViews() {
        itemView = null;
        preferences = null;

        unbindViews();
    }

    /**
     * Reassigning the same params object makes the view apply the changed width and height. A view
     * with no params is left alone.
     */
    private static void fitWidthWrapHeight(View view) {
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            view.setLayoutParams(view.getLayoutParams());
        }
    }

    /**
     * The event passes the negation of the current Boolean as the previous value; for example, a
     * switch turned on reports false then true. Other value types reach only the listener.
     */
    final void notifyValueChanged() {
        if (host != null && !TextUtils.isEmpty(key)) {
            if (value instanceof Boolean) {
                host.onEventRecorded(key, !(Boolean) value, (Boolean) value);
            }
        }

        if (listener != null) listener.accept(value);
    }

    public void inflateInto(ViewGroup parent, SharedPreferences preferences) {
        Context context = parent.getContext();
        final View itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);

        parent.addView(itemView);

        this.itemView = itemView;
        this.preferences = preferences;

        bindViews(this.itemView, preferences);

        ViewUtils.runWhenAttached(itemView, () -> fitWidthWrapHeight(itemView));
        ViewUtils.runWhenDetached(itemView, true, this::releaseViews);

        Context app = context.getApplicationContext();
        if (app instanceof EventCallback) {
            host = (EventCallback) app;
        }
    }

    final void setValue(Data value) {
        if (BgnUtils.areEqual(this.value, value)) return;

        this.value = value;

        notifyValueChanged();
    }

    /**
     * The title is read only during bindViews, so it must be set before inflateInto to appear.
     */
    public DebugPanelItem<Data> setTitle(String title) {
        this.title = title;
        return this;
    }

    protected abstract void unbindViews();

    protected abstract int getLayoutId();

    protected abstract void bindViews(View itemView, SharedPreferences preferences);
}
