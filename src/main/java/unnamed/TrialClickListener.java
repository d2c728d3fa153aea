/*
 * Click handler for an after-boost list item. It opens the premium slides screen from the
 * adapter's context and passes the adapter's redirectAction as the redirectSubscription extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

/**
 * Trial card of the after-boost list: opens the premium slides, tagged with this screen.
 */
public final class TrialClickListener implements View.OnClickListener {
    public final AfterBoostAdapter adapter;
    public final int kind;

    public TrialClickListener(AfterBoostAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The adapter supplies both the context and the redirect value, and redirectAction is read
        // on each click, not when the listener is built.
        adapter.context.startActivity(new Intent(adapter.context, PremiumSlidesActivity.class)
                .putExtra("redirectSubscription", adapter.redirectAction));
    }
}
