package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main thread by BGNBroadcastProcessor (debug builds only): the premium marker file was deleted.
 */
public final class DeactivatePremiumTask implements Runnable {
    public final Context context;

    public DeactivatePremiumTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Debug premium deactivated.", Toast.LENGTH_LONG).show();
    }
}
