package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main thread by BGNBroadcastProcessor (debug builds only): the ignore-purchases marker file could not be created.
 */
public final class IgnoreFailedTask implements Runnable {
    public final Context context;
    public final int kind;

    public IgnoreFailedTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Purchases could not be ignored (debug).", Toast.LENGTH_LONG).show();
    }
}
