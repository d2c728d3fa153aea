package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main thread by BGNBroadcastProcessor (debug builds only): the ignore-purchases marker file exists, purchases are ignored.
 */
public final class IgnorePurchasesTask implements Runnable {
    public final Context context;
    public final int kind;

    public IgnorePurchasesTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Purchases are ignored (debug).", Toast.LENGTH_LONG).show();
    }
}
