package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main thread by BGNBroadcastProcessor (debug builds only): the premium marker file exists, purchases count as premium.
 */
public final class ActivatePremiumTask implements Runnable {
    public final Context context;
    public final int kind;

    public ActivatePremiumTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Debug premium activated.", Toast.LENGTH_LONG).show();
    }
}
