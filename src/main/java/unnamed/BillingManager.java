package unnamed;

import android.app.Application;

import androidx.annotation.Nullable;

/**
 * The shared billing manager PurchasesManager.getBillingManager hands out, bound to the
 * application known when it was made.
 */
public final class BillingManager {
    @Nullable
    public static volatile BillingManager instance;
    @Nullable
    public final Application application;

    public BillingManager(@Nullable Application application) {
        this.application = application;
    }
}
