package unnamed;

import android.view.View;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

/**
 * Close button of the after-boost header: hands over to the screen's listener, which closes it.
 */
public final class ConnectionClickListener implements View.OnClickListener {
    public final AfterBoostAdapter adapter;

    public ConnectionClickListener(AfterBoostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Analytics.newEventBuilder(adapter.context, adapter.variantCode + "_close_click").log();
        if (adapter.listener != null) {
            adapter.listener.onAction();
        }
    }
}
