/*
 * Runnable that closes the SubscriptionActivity passed to its constructor, by calling its finish
 * method when run.
 */
package mobi.evnetor.gamingvpn.ui.subscription;

class FinishActivityTask implements Runnable {
    private final SubscriptionActivity activity;

    FinishActivityTask(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
