package unnamed;

import androidx.annotation.Nullable;

/**
 * Started when a purchase screen attaches (PurchasesManager.startDispatchTimer): sends the
 * current purchases to the registered screens when it runs.
 */
public final class DispatchTimer extends BillingExecutable {
    public DispatchTimer(int id, boolean bypassRepetition, @Nullable Throwable creationStack) {
        super(id, bypassRepetition, creationStack);
    }

    @Override
    public void execute() {
        PurchasesManager.dispatchPurchases();
    }
}
