/*
 * A dialog that routes its content, view lookup, menu, title and lifecycle calls through a
 * delegate object created on first use. Key events go through a helper along with a dispatcher
 * bound to this dialog, and the base class's own key handling stays reachable. A theme id of 0 is
 * replaced by the current theme's dialogTheme attribute.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.evnetor.gamingvpn.R;

public class DelegateDialog extends BaseDialog implements DelegateCallback {
    public androidx.appcompat.app.f delegate;
    /**
     * Built with this dialog at field initialization, before the constructor body runs.
     */
    public final KeyDispatcher dispatcher = new KeyDispatcher((androidx.appcompat.app.d) this);

    public DelegateDialog(@NonNull ContextThemeWrapper context, int i) {
        super(context, resolveDialogTheme(context, i));
        // When no id was given, the resolved theme id is stored, so the delegate gets the same
        // theme that the superclass constructor received; for example, 0 becomes the dialogTheme
        // resource id.
        i = i == 0 ? resolveDialogTheme(context, i) : i;
        androidx.appcompat.app.e delegate = getDelegate();
        ((androidx.appcompat.app.f) delegate).U = i;
        delegate.j();
    }

    // Falls back to the theme's dialogTheme attribute when no theme id is given.
    private static int resolveDialogTheme(@NonNull ContextThemeWrapper context, int i) {
        if (i == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            return typedValue.resourceId;
        }
        return i;
    }

    @Override
    public final void addContentView(@NonNull View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().c(view, layoutParams);
    }

    @NonNull
    public final androidx.appcompat.app.e getDelegate() {
        // Created on first access and then reused, so each dialog has one delegate, built with its
        // context, its window and the dialog itself twice.
        if (this.delegate == null) {
            androidx.appcompat.app.g.a delegateDefaults = androidx.appcompat.app.e.a_4;
            this.delegate = new androidx.appcompat.app.f(getContext(), getWindow(), this, this);
        }
        return this.delegate;
    }

    /**
     * Reaches the base class's key handling directly and skips the override below.
     */
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // The base dismissal runs first and the delegate is told afterwards.
        getDelegate().k();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return KeyEventHelper.dispatchKeyEvent(this.dispatcher, getWindow().getDecorView(), this, keyEvent);
    }

    @Override
    @Nullable
    public final <T extends View> T findViewById(int i) {
        return getDelegate().d(i);
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().h();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The delegate is called once before the base onCreate and once after it; this order is
        // kept on purpose.
        getDelegate().g();
        super.onCreate(bundle);
        getDelegate().j();
    }

    @Override
    public final void onStop() {
        super.onStop();
        getDelegate().l();
    }

    @Override
    public final void setContentView(int i) {
        getDelegate().o(i);
    }

    @Override
    public final void setTitle(int i) {
        super.setTitle(i);
        // A resource title is resolved to a string so that the delegate receives the same text
        // that the base dialog shows.
        getDelegate().r(getContext().getString(i));
    }

    @Override
    public final void setContentView(@NonNull View view) {
        getDelegate().p(view);
    }

    @Override
    public final void setContentView(@NonNull View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().q(view, layoutParams);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        getDelegate().r(charSequence);
    }
}
