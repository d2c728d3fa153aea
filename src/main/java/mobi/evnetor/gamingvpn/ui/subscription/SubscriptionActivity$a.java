/*
 * Runnable that finishes the SubscriptionActivity it was built with each time it runs.
 */
package mobi.evnetor.gamingvpn.ui.subscription;

public final class SubscriptionActivity$a implements Runnable {

	public final SubscriptionActivity activity;

	public SubscriptionActivity$a(SubscriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
