/*
 * Runnable that calls finish on its SubscriptionActivity when run; its body matches
 * FinishActivityTask's.
 */
package mobi.evnetor.gamingvpn.ui.subscription;

class FinishDelayedTask implements Runnable {
    private final SubscriptionActivity activity;

    FinishDelayedTask(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
