package unnamed;

import com.syvano.manifest.backupagent.BGNBackupAgent;

/**
 * Scheduled by PurchasesManager when the billing state changes: the backed-up subscription data
 * is marked as changed, so the next backup carries it.
 */
public final class StateNotifier implements Runnable {
    public final SubscriptionState2 state;
    public final int kind;

    public StateNotifier(SubscriptionState2 state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        BGNBackupAgent.requestBackupRestore(false);
    }
}
