package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main thread by BGNBroadcastProcessor (debug builds only): the ignore-purchases marker file was deleted.
 */
public final class ClearIgnoreTask implements Runnable {
    public final Context context;
    public final int kind;

    public ClearIgnoreTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Purchases are no longer ignored (debug).", Toast.LENGTH_LONG).show();
    }
}
