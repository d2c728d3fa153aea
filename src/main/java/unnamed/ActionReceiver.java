/*
 * Handles two broadcast actions and ignores any other action or a null context, intent or action.
 * The first marks the shared ReceiverState as received. The second answers with a broadcast of its
 * own.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ActionReceiver extends BroadcastReceiver {

    /**
     * Set from outside; it may still be null when a broadcast arrives.
     */
    public ReceiverState stateHolder;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case "com.example.gamebooster3.GV_BROADCAST_RECEIVE_ACTION":
                // Read into a local so one value is checked and used. If none is attached yet, the
                // signal is dropped, not queued.
                ReceiverState stateHolder = this.stateHolder;
                if (stateHolder == null) break;
                stateHolder.received.set(true);
                break;
            case "mobi.evnetor.gamingvpn.GB_BROADCAST_ACTION":
                // Answer the ping so the sender knows this app is installed
                context.sendBroadcast(new Intent("mobi.evnetor.gamingvpn.GB_BROADCAST_RECEIVE_ACTION"));
                break;
        }
    }
}
