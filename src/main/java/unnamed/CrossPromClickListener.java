/*
 * Keeps the adapter position of a card. On a tap it reads that item's package, logs an event named
 * from the variant code and the package's suffix, then opens the store page.
 */
package unnamed;

import android.view.View;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

/**
 * Action button of a promoted-app card: opens the app's store page.
 */
public final class CrossPromClickListener implements View.OnClickListener {
    public final AfterBoostAdapter adapter;
    public final int position;

    public CrossPromClickListener(AfterBoostAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The cast expects the item at this position to be an ItemModel, and the position is the
        // one fixed when the listener was built.
        String packageName = ((ItemModel) adapter.items.get(position)).packageName;
        Analytics.newEventBuilder(adapter.context,
                adapter.variantCode + AfterBoostAdapter.getSuffixForPackage(packageName) + "_click").log();
        AppNavigationUtils.openPlayStore(adapter.context, packageName);
    }
}
