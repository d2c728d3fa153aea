package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.ui.suggestions.SuggestionsActivity;

public final class WindowInsetsListener implements Listeners.Consumer, ApplyInsetsListener {
    @Override
    public final WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
        int i = SuggestionsActivity.INITIAL_STATE;
        // Only top and bottom follow the insets; left and right keep the view's current padding.
        InsetValues insetValues = insets.impl.getInsets(135);
        view.setPadding(view.getPaddingLeft(), insetValues.top, view.getPaddingRight(), insetValues.bottom);
        // The insets are returned as given.
        return insets;
    }

    @Override
    public final void invoke(Object object) {
        ((EventListener) object).getClass();
    }
}
