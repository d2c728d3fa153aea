package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main thread by BGNBroadcastProcessor (debug builds only): the premium marker file could not be created.
 */
public final class ActivateFailedTask implements Runnable {
    public final Context context;
    public final int kind;

    public ActivateFailedTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Debug premium could not be activated.", Toast.LENGTH_LONG).show();
    }
}
