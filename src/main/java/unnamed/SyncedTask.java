package unnamed;

/**
 * Running this blocks the executing thread until any holder of the shared lock releases it.
 */
public final class SyncedTask extends BillingExecutable {
	public SyncedTask(int id) {
		super(id);
	}

	@Override
	public final void execute() {
		// Only waits until the shared lock is free.
		synchronized (PurchasesManager.lock) {
		}
	}
}
