package unnamed;

import android.app.Application;

import androidx.annotation.Nullable;

import app.ui.Dismissible;

/**
 * Whether the application takes part in restoring subscriptions: only an application that
 * provides premium (Dismissible) and is enabled.
 */
public final class BillingPolicy {
    private BillingPolicy() {
    }

    public static boolean isEligible(@Nullable Application application) {
        return application instanceof Dismissible && ((Dismissible) application).isEnabled();
    }
}
