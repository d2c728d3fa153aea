/*
 * Applies window insets as padding: the top and bottom insets of the requested type mask replace
 * the view's vertical padding, and horizontal padding is kept. The insets are returned unconsumed,
 * so later handlers still receive them. invoke only null-checks its argument.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import mobi.evnetor.gamingvpn.ui.suggestions.SuggestionsActivity;

public final class WindowInsetsListener implements Listeners.Consumer, OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int i = SuggestionsActivity.INITIAL_STATE;
        Insets insetValues = insets.getInsets(135);
        view.setPadding(view.getPaddingLeft(), insetValues.top, view.getPaddingRight(), insetValues.bottom);
        return insets;
    }

    @Override
    public final void invoke(Object object) {
        ((EventListener) object).getClass();
    }
}
